// Stand-in for the report engine SDK (not served by any registry): the colour constants of formatting formulas, and Color (r, g, b) for the others.
package com.crystalreports.reportformulacomponent.formulafunctions.formatting;

import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.formulas.FormulaInfo;

public final class ColourFunctionFactory
{
	private static final String[] NAMES = { "Black", "Maroon", "Green", "Olive", "Navy", "Purple", "Teal", "Gray", "Silver", "Red", "Lime", "Yellow",
		"Blue", "Fuchsia", "Aqua", "White", "NoColor" };

	private ColourFunctionFactory()
	{
	}

	/** The name of the colour's constant, or null when the colour has none. */
	public static String getCrColourFunctionName(ColourValue colour)
	{
		for (int i = 0; i < ColourValue.NAMED.length; i++)
			if (ColourValue.NAMED[i].equals(colour))
				return NAMES[i];
		return null;
	}

	/** The colour as formula text: its constant, or Color (r, g, b). */
	public static String makeFormulaTextForColour(ColourValue colour, FormulaInfo.Syntax syntax)
	{
		String name = getCrColourFunctionName(colour);
		return name != null ? name : "Color (" + colour.getRed() + ", " + colour.getGreen() + ", " + colour.getBlue() + ")";
	}

	/** The colour of the constant (lower-case name), or null. */
	public static ColourValue getValueFromIdentifier(String identifier)
	{
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(identifier))
				return ColourValue.NAMED[i];
		return null;
	}
}
