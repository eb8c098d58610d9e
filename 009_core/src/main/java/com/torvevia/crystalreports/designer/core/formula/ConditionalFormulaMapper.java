package com.torvevia.crystalreports.designer.core.formula;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

/**
 * Maps the designer's formatting properties to the names the engine gives their condition formulas.
 */
final class ConditionalFormulaMapper
{
	private ConditionalFormulaMapper()
	{
	}

	/**
	 * The engine names a condition formula after its property, with the first letter upper case:
	 * backgroundColor has the condition formula BackgroundColor.
	 * 
	 * @return the engine's name of the property's condition formula
	 */
	static String getJRCConditionFormulaPropertyName( PropertyIdentifier property )
	{
		String name = property.getInternalName();
		// A null or empty internal name is returned as it is.
		if ( name == null || name.length() == 0 )
			return name;
		// Only the first character changes; the rest of the name keeps its case.
		return Character.toUpperCase( name.charAt( 0 ) ) + name.substring( 1 );
	}
}
