// Stand-in for the report engine SDK (not served by any registry): the line style constants of formatting formulas (codes of the line styles).
package com.crystalreports.reportformulacomponent.formulafunctions.formatting;

import com.dranetor.reports.formulas.FormulaInfo;

public final class LineStyleFunctionFactory
{
	static final FormattingFunction[] FUNCTIONS = { new FormattingFunction("NoLine", 0), new FormattingFunction("SingleLine", 1),
		new FormattingFunction("DoubleLine", 2), new FormattingFunction("DashedLine", 3), new FormattingFunction("DottedLine", 4) };

	private LineStyleFunctionFactory()
	{
	}

	public static String makeFormulaText(int value, FormulaInfo.Syntax syntax)
	{
		return FormattingFunction.text(FUNCTIONS, value);
	}

	public static Integer getValueFromIdentifier(String identifier)
	{
		FormattingFunction f = FormattingFunction.find(FUNCTIONS, identifier);
		return f == null ? null : Integer.valueOf(f.getValue());
	}
}
