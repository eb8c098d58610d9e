// Stand-in for the report engine SDK (not served by any registry): the function of formatting formulas that keeps the attribute's own value.
package com.crystalreports.reportformulacomponent.formulafunctions.formatting;

public final class DefaultAttributeFunctionFactory
{
	public static final FormattingFunction defaultAttributeFunction = new FormattingFunction("DefaultAttribute", 0);

	private DefaultAttributeFunctionFactory()
	{
	}
}
