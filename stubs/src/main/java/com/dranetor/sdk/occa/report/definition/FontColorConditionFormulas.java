// Stand-in for the report engine SDK (not served by any registry): the condition formulas of a font colour.
package com.dranetor.sdk.occa.report.definition;

public class FontColorConditionFormulas extends ConditionFormulas<FontColorConditionFormulaType>
{
}
