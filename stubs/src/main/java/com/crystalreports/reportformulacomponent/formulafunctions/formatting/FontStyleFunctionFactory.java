// Stand-in for the report engine SDK (not served by any registry): the font style constants of formatting formulas (codes of the font styles).
package com.crystalreports.reportformulacomponent.formulafunctions.formatting;

import com.dranetor.reports.formulas.FormulaInfo;

public final class FontStyleFunctionFactory
{
	static final FormattingFunction[] FUNCTIONS = { new FormattingFunction("RegularFont", 0), new FormattingFunction("ItalicFont", 1),
		new FormattingFunction("BoldFont", 2), new FormattingFunction("BoldItalicFont", 3) };

	private FontStyleFunctionFactory()
	{
	}

	/** The constant's name for the font style code, or null. */
	public static String makeFormulaText(int value, FormulaInfo.Syntax syntax)
	{
		return FormattingFunction.text(FUNCTIONS, value);
	}

	/** The font style code of the constant (lower-case name), or null. */
	public static Integer getValueFromIdentifier(String identifier)
	{
		FormattingFunction f = FormattingFunction.find(FUNCTIONS, identifier);
		return f == null ? null : Integer.valueOf(f.getValue());
	}
}
