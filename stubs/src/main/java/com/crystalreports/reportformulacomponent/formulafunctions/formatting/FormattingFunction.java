// Stand-in for the report engine SDK (not served by any registry): a constant function of formatting formulas: its name and the value it stands for.
package com.crystalreports.reportformulacomponent.formulafunctions.formatting;

public final class FormattingFunction
{
	private final String name;
	private final int value;

	FormattingFunction(String name, int value)
	{
		this.name = name;
		this.value = value;
	}

	/** The name as written in formulas. */
	public String getName()
	{
		return name;
	}

	/** The name in lower case, as parsed names are compared. */
	public String getIdentifier()
	{
		return name.toLowerCase();
	}

	public int getValue()
	{
		return value;
	}

	static FormattingFunction find(FormattingFunction[] functions, String identifier)
	{
		for (FormattingFunction f : functions)
			if (f.getIdentifier().equals(identifier == null ? null : identifier.toLowerCase()))
				return f;
		return null;
	}

	static String text(FormattingFunction[] functions, int value)
	{
		for (FormattingFunction f : functions)
			if (f.value == value)
				return f.name;
		return null;
	}
}
