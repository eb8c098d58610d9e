// Stand-in for the report engine SDK (not served by any registry): the ISectionAreaFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface ISectionAreaFormat extends IClone
{
	boolean getEnableSuppress();

	void setEnableSuppress(boolean value);

	boolean getEnableKeepTogether();

	void setEnableKeepTogether(boolean value);

	boolean getEnableNewPageAfter();

	void setEnableNewPageAfter(boolean value);

	boolean getEnableNewPageBefore();

	void setEnableNewPageBefore(boolean value);

	boolean getEnablePrintAtBottomOfPage();

	void setEnablePrintAtBottomOfPage(boolean value);

	boolean getEnableResetPageNumberAfter();

	void setEnableResetPageNumberAfter(boolean value);

	ConditionFormulas<SectionAreaFormatConditionFormulaType> getConditionFormulas();
}
