// Stand-in for the report engine SDK (not served by any registry): a formula as the formula service sees it: its text (in its info) and its result type.
package com.dranetor.reports.formulas;

import java.util.Set;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;

public interface FormulaDefinition extends OperandField
{
	FormulaInfo getFormulaInfo();

	boolean isCustomFunction();

	FormulaValueType getRequiredFormulaValueType();

	FormulaValueType getFormulaValueType();

	Set<FormulaValueType> getAllowedFormulaValueTypes();

	void compile(FormulaContext context) throws FormulaException;

	void formulaInfoUpdated();

	FormulaValue evaluate(FormulaContext context);
}
