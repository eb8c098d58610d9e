// Stand-in for the report engine SDK (not served by any registry): a formula field.
package com.dranetor.sdk.occa.report.data;

public interface IFormulaField extends IField, IFormula
{
}
