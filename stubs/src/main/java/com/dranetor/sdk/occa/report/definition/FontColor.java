// Stand-in for the report engine SDK (not served by any registry): the FontColor class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;
import java.awt.Color;

public class FontColor extends ModelObject implements IFontColor
{
	private Color color;
	private IFont iFont = new Font();
	private FontColorConditionFormulas conditionFormulas = new FontColorConditionFormulas();

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color value)
	{
		this.color = value;
	}

	public IFont getIFont()
	{
		return iFont;
	}

	public void setIFont(IFont value)
	{
		this.iFont = value;
	}

	public FontColorConditionFormulas getConditionFormulas()
	{
		return conditionFormulas;
	}
}
