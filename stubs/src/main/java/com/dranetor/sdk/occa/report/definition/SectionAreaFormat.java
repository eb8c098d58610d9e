// Stand-in for the report engine SDK (not served by any registry): the SectionAreaFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public abstract class SectionAreaFormat extends ModelObject implements ISectionAreaFormat
{
	private boolean enableSuppress;
	private boolean enableKeepTogether;
	private boolean enableNewPageAfter;
	private boolean enableNewPageBefore;
	private boolean enablePrintAtBottomOfPage;
	private boolean enableResetPageNumberAfter;
	private ConditionFormulas<SectionAreaFormatConditionFormulaType> conditionFormulas = new ConditionFormulas<>();

	public boolean getEnableSuppress()
	{
		return enableSuppress;
	}

	public void setEnableSuppress(boolean value)
	{
		this.enableSuppress = value;
	}

	public boolean getEnableKeepTogether()
	{
		return enableKeepTogether;
	}

	public void setEnableKeepTogether(boolean value)
	{
		this.enableKeepTogether = value;
	}

	public boolean getEnableNewPageAfter()
	{
		return enableNewPageAfter;
	}

	public void setEnableNewPageAfter(boolean value)
	{
		this.enableNewPageAfter = value;
	}

	public boolean getEnableNewPageBefore()
	{
		return enableNewPageBefore;
	}

	public void setEnableNewPageBefore(boolean value)
	{
		this.enableNewPageBefore = value;
	}

	public boolean getEnablePrintAtBottomOfPage()
	{
		return enablePrintAtBottomOfPage;
	}

	public void setEnablePrintAtBottomOfPage(boolean value)
	{
		this.enablePrintAtBottomOfPage = value;
	}

	public boolean getEnableResetPageNumberAfter()
	{
		return enableResetPageNumberAfter;
	}

	public void setEnableResetPageNumberAfter(boolean value)
	{
		this.enableResetPageNumberAfter = value;
	}

	public ConditionFormulas<SectionAreaFormatConditionFormulaType> getConditionFormulas()
	{
		return conditionFormulas;
	}
}
