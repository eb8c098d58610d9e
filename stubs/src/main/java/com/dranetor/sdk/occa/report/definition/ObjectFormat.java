// Stand-in for the report engine SDK (not served by any registry): the ObjectFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ObjectFormat extends ModelObject implements IObjectFormat
{
	private boolean enableCanGrow;
	private boolean enableCloseAtPageBreak;
	private boolean enableKeepTogether;
	private boolean enableSuppress;
	private boolean enableRepeatOnHorizontalPages;
	private String cssClass = ""; // the engine gives a new object no CSS class as an empty name
	private Alignment horizontalAlignment = Alignment.useDefault;
	private String hyperlinkText;
	private HyperlinkType hyperlinkType = HyperlinkType.undefined;
	private TextRotationAngle textRotationAngle = TextRotationAngle.rotate0;
	private String toolTipText;
	private ConditionFormulas<ObjectFormatConditionFormulaType> conditionFormulas = new ConditionFormulas<>();

	public boolean getEnableCanGrow()
	{
		return enableCanGrow;
	}

	public void setEnableCanGrow(boolean value)
	{
		this.enableCanGrow = value;
	}

	public boolean getEnableCloseAtPageBreak()
	{
		return enableCloseAtPageBreak;
	}

	public void setEnableCloseAtPageBreak(boolean value)
	{
		this.enableCloseAtPageBreak = value;
	}

	public boolean getEnableKeepTogether()
	{
		return enableKeepTogether;
	}

	public void setEnableKeepTogether(boolean value)
	{
		this.enableKeepTogether = value;
	}

	public boolean getEnableSuppress()
	{
		return enableSuppress;
	}

	public void setEnableSuppress(boolean value)
	{
		this.enableSuppress = value;
	}

	public boolean getEnableRepeatOnHorizontalPages()
	{
		return enableRepeatOnHorizontalPages;
	}

	public void setEnableRepeatOnHorizontalPages(boolean value)
	{
		this.enableRepeatOnHorizontalPages = value;
	}

	public String getCssClass()
	{
		return cssClass;
	}

	public void setCssClass(String value)
	{
		this.cssClass = value;
	}

	public Alignment getHorizontalAlignment()
	{
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(Alignment value)
	{
		this.horizontalAlignment = value;
	}

	public String getHyperlinkText()
	{
		return hyperlinkText;
	}

	public void setHyperlinkText(String value)
	{
		this.hyperlinkText = value;
	}

	public HyperlinkType getHyperlinkType()
	{
		return hyperlinkType;
	}

	public void setHyperlinkType(HyperlinkType value)
	{
		this.hyperlinkType = value;
	}

	public TextRotationAngle getTextRotationAngle()
	{
		return textRotationAngle;
	}

	public void setTextRotationAngle(TextRotationAngle value)
	{
		this.textRotationAngle = value;
	}

	public String getToolTipText()
	{
		return toolTipText;
	}

	public void setToolTipText(String value)
	{
		this.toolTipText = value;
	}

	public ConditionFormulas<ObjectFormatConditionFormulaType> getConditionFormulas()
	{
		return conditionFormulas;
	}
}
