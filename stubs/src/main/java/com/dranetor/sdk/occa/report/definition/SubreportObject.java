// Stand-in for the report engine SDK (not served by any registry): the SubreportObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public class SubreportObject extends ReportObject implements ISubreportObject
{
	private String subreportName;
	private boolean enableOnDemand;
	private String onDemandCaption;
	private String previewTabCaption;
	private boolean suppressBlankSubreport;
	private IFontColor fontColor = new FontColor();
	private ConditionFormulas<SubreportObjectConditionFormulaType> subreportObjectConditionFormulas = new ConditionFormulas<>();
	private SubreportLinks subreportLinks = new SubreportLinks();

	public String getSubreportName()
	{
		return subreportName;
	}

	public void setSubreportName(String value)
	{
		this.subreportName = value;
	}

	public boolean getEnableOnDemand()
	{
		return enableOnDemand;
	}

	public void setEnableOnDemand(boolean value)
	{
		this.enableOnDemand = value;
	}

	public String getOnDemandCaption()
	{
		return onDemandCaption;
	}

	public void setOnDemandCaption(String value)
	{
		this.onDemandCaption = value;
	}

	public String getPreviewTabCaption()
	{
		return previewTabCaption;
	}

	public void setPreviewTabCaption(String value)
	{
		this.previewTabCaption = value;
	}

	public boolean getSuppressBlankSubreport()
	{
		return suppressBlankSubreport;
	}

	public void setSuppressBlankSubreport(boolean value)
	{
		this.suppressBlankSubreport = value;
	}

	public IFontColor getFontColor()
	{
		return fontColor;
	}

	public void setFontColor(IFontColor value)
	{
		this.fontColor = value;
	}

	public ConditionFormulas<SubreportObjectConditionFormulaType> getSubreportObjectConditionFormulas()
	{
		return subreportObjectConditionFormulas;
	}

	public SubreportLinks getSubreportLinks()
	{
		return subreportLinks;
	}

	public void setSubreportLinks(SubreportLinks value)
	{
		this.subreportLinks = value;
	}

	public SubreportObject()
	{
		super(ReportObjectKind.subreport);
		// a new subreport's name shows in the engine's default font
		fontColor.getIFont().setName("Arial");
		fontColor.getIFont().setSize(10);
	}
}
