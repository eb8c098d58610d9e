/*
 * Copies saved preference values into a viewer model's properties. The two public methods differ
 * only in the key prefix: page viewer or part viewer. The shared worker looks up the prefix plus
 * each property-map key in the plugin's preferences and converts any string it finds to the
 * property's type.
 */
package com.torvevia.integration.rad.crviewer.preferences;

import com.torvevia.integration.capabilities.librarycomponents.ILibraryComponentModel;
import com.torvevia.integration.capabilities.librarycomponents.model.Property;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyType;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class ViewerPreferenceCore 
{
	public static void populatePageViewerModelFromPreference(ILibraryComponentModel model)
	{
		populatePageViewerModelFromPreference(model,"PROPERTIES.PAGEVIEWER.");
	}

	public static void populatePartViewerModelFromPreference(ILibraryComponentModel model)
	{
		populatePageViewerModelFromPreference(model,"PROPERTIES.PARTVIEWER.");
	}
	
	private static void populatePageViewerModelFromPreference(ILibraryComponentModel model, String prefix)
	{
		IPreferencesService prefs = Platform.getPreferencesService();
		Map modelPropSet = model.getPropertiesMap();
		Iterator iterator = modelPropSet.entrySet().iterator();
		while(iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			Property p = (Property) entry.getValue();
			// A null default leaves properties with no saved value unchanged; for example, part
			// viewer key foo is read from PROPERTIES.PARTVIEWER.foo.
			String value = prefs.getString(CrystalReportsViewerPreferencesPlugin.PLUGIN_ID,prefix+key,null,null);
			if (value !=null)
			{
				setPropertyValue(p,value);
			}
		}
	}	
	
	private static void setPropertyValue(Property property,String value)
	{
		if (property.getType()== PropertyType.booleanType)
		{
			// Boolean.valueOf yields true only for "true", ignoring case; any other text sets
			// false.
			property.setCurrentValue(Boolean.valueOf(value));
		}
		else
		{
			if (property.getType()== PropertyType.integerType)
			{
				// A value that does not parse as an integer is dropped, and the current value
				// stays.
				try
				{
					property.setCurrentValue(new Integer(value));
				}
				catch (Exception e) {}
			}
			else
			{
				// Every other type, multi-value included, takes the raw string.
				property.setCurrentValue(value);
			}
		}
		
	}
	
}
