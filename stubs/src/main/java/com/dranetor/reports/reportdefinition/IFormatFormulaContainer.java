// Stand-in for the report engine SDK (not served by any registry): the formatting formulas of a report's objects.
package com.dranetor.reports.reportdefinition;

public interface IFormatFormulaContainer
{
	/** The formula of the object's property (its name with a capital first letter), or null when the object has no such property. */
	FormatFormulaFieldDefinition getFormattingFormula(String objectName, String propertyName);
}
