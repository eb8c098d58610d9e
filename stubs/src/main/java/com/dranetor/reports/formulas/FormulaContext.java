// Stand-in for the report engine SDK (not served by any registry): what a formula is compiled and evaluated against.
package com.dranetor.reports.formulas;

public interface FormulaContext
{
	/** The field of the formula form, or null when the context does not know it. */
	OperandField findField(String formulaForm);
}
