// Stand-in for the report engine SDK (not served by any registry): the IBooleanFieldFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IBooleanFieldFormat extends IClone
{
	BooleanOutputFormat getOutputFormat();

	void setOutputFormat(BooleanOutputFormat value);

	ConditionFormulas<BooleanFieldFormatConditionFormulaType> getConditionFormulas();
}
