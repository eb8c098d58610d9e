// Stand-in for the report engine SDK (not served by any registry): the ICommonFieldFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface ICommonFieldFormat extends IClone
{
	boolean getEnableSuppressIfDuplicated();

	void setEnableSuppressIfDuplicated(boolean value);

	boolean getEnableSystemDefault();

	void setEnableSystemDefault(boolean value);

	ConditionFormulas<CommonFieldFormatConditionFormulaType> getConditionFormulas();
}
