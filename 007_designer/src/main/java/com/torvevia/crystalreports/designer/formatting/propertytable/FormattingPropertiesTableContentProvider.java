/*
 * Builds the table's rows as new SimplePropertyValue objects created from the input's property
 * map. A FormattingPropertiesInput maps every entry to null when it has no statement, so each of
 * its rows is then empty until the cell modifier seeds a default. Any other kind of input produces
 * no rows at all.
 */
package com.torvevia.crystalreports.designer.formatting.propertytable;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.SimplePropertyValue;
import com.torvevia.crystalreports.designer.propertytable.IPropertiesTableInput;
import com.torvevia.crystalreports.designer.propertytable.PropertiesTableContentProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Provides one SimplePropertyValue per property of the table input, holding
 * the input's value for that property or null if it has none.
 */
class FormattingPropertiesTableContentProvider extends PropertiesTableContentProvider
{
	protected Collection<IPropertyValue> createPropertyValues(Object newInput)
	{
		final List<IPropertyValue> values = new ArrayList<IPropertyValue>();
		
		Map<? extends IPropertyIdentifier, IPropertyValue> properties;
		IPropertyValue propValue;
		
		if (newInput instanceof IPropertiesTableInput)
		{
			properties = ((IPropertiesTableInput)newInput).getProperties();
			
			// Row order follows the map's key order, which for the HashMap that
			// FormattingPropertiesInput returns is not fixed.
			for (IPropertyIdentifier identifier : properties.keySet()) 
			{
				propValue = properties.get(identifier);
				// A null entry still produces a row, keyed by its identifier, so every property
				// stays visible whether or not it has a value.
				if (propValue != null)
					values.add(SimplePropertyValue.createValue(identifier, propValue.getValue()));
				else
					values.add(SimplePropertyValue.createValue(identifier, null));	
			}
		}

		return values;
	}
}
