// Stand-in for the report engine SDK (not served by any registry): a field a formula refers to, by its formula form.
package com.dranetor.reports.formulas;

public interface OperandField
{
	String getFormulaForm();
}
