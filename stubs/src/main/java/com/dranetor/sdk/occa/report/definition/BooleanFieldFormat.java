// Stand-in for the report engine SDK (not served by any registry): the BooleanFieldFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class BooleanFieldFormat extends ModelObject implements IBooleanFieldFormat
{
	private BooleanOutputFormat outputFormat = BooleanOutputFormat.trueOrFalse;
	private ConditionFormulas<BooleanFieldFormatConditionFormulaType> conditionFormulas = new ConditionFormulas<>();

	public BooleanOutputFormat getOutputFormat()
	{
		return outputFormat;
	}

	public void setOutputFormat(BooleanOutputFormat value)
	{
		this.outputFormat = value;
	}

	public ConditionFormulas<BooleanFieldFormatConditionFormulaType> getConditionFormulas()
	{
		return conditionFormulas;
	}
}
