// Stand-in for the report engine SDK (not served by any registry): a value a formula computes.
package com.dranetor.reports.common.value;

public interface FormulaValue extends CrystalValue
{
	FormulaValueType getFormulaValueType();
}
