// Stand-in for the report engine SDK (not served by any registry): the Border class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;
import java.awt.Color;

public class Border extends ModelObject implements IBorder
{
	private Color backgroundColor;
	private Color borderColor;
	private LineStyle topLineStyle = LineStyle.noLine;
	private LineStyle bottomLineStyle = LineStyle.noLine;
	private LineStyle leftLineStyle = LineStyle.noLine;
	private LineStyle rightLineStyle = LineStyle.noLine;
	private boolean enableTightHorizontal;
	private boolean hasDropShadow;
	private int topMargin;
	private int bottomMargin;
	private int leftMargin;
	private int rightMargin;
	private ConditionFormulas<BorderConditionFormulaType> conditionFormulas = new ConditionFormulas<>();

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(Color value)
	{
		this.backgroundColor = value;
	}

	public Color getBorderColor()
	{
		return borderColor;
	}

	public void setBorderColor(Color value)
	{
		this.borderColor = value;
	}

	public LineStyle getTopLineStyle()
	{
		return topLineStyle;
	}

	public void setTopLineStyle(LineStyle value)
	{
		this.topLineStyle = value;
	}

	public LineStyle getBottomLineStyle()
	{
		return bottomLineStyle;
	}

	public void setBottomLineStyle(LineStyle value)
	{
		this.bottomLineStyle = value;
	}

	public LineStyle getLeftLineStyle()
	{
		return leftLineStyle;
	}

	public void setLeftLineStyle(LineStyle value)
	{
		this.leftLineStyle = value;
	}

	public LineStyle getRightLineStyle()
	{
		return rightLineStyle;
	}

	public void setRightLineStyle(LineStyle value)
	{
		this.rightLineStyle = value;
	}

	public boolean getEnableTightHorizontal()
	{
		return enableTightHorizontal;
	}

	public void setEnableTightHorizontal(boolean value)
	{
		this.enableTightHorizontal = value;
	}

	public boolean getHasDropShadow()
	{
		return hasDropShadow;
	}

	public void setHasDropShadow(boolean value)
	{
		this.hasDropShadow = value;
	}

	public int getTopMargin()
	{
		return topMargin;
	}

	public int getBottomMargin()
	{
		return bottomMargin;
	}

	public int getLeftMargin()
	{
		return leftMargin;
	}

	public int getRightMargin()
	{
		return rightMargin;
	}

	public ConditionFormulas<BorderConditionFormulaType> getConditionFormulas()
	{
		return conditionFormulas;
	}
}
