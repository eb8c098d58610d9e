package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.dranetor.reports.common.dblogoninfo.UIControlType;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The logon properties of a connection explorer as the default properties table shows them: in
 * the order of the pages, the radio buttons of a page joined into one choice.
 */
public class DefaultPropertiesUIHelper
{
	/**
	 * Linked maps keep the explorer's order of properties, which the table shows page by page.
	 */
	private final Map<IPropertyIdentifier, IPropertyValue> properties = new LinkedHashMap<IPropertyIdentifier, IPropertyValue>();
	private final ConnectionPropertySorter sorter = new ConnectionPropertySorter();

	public DefaultPropertiesUIHelper(DatabaseConnectionExplorer explorer)
	{
		// Keyed by page, so each page holds at most one radio group.
		Map<String, ConnectionRadioPropertyValue> radioGroups = new LinkedHashMap<String, ConnectionRadioPropertyValue>();
		for (ConnectionPropertyValue value : explorer.getProperties())
		{
			String page = value.getDescriptor().getCategory();
			UIControlType type = UIPropertyHelper.getControlType(UIPropertyHelper.findUIPropertyChild("PropInfo_UiControlType", value.getProperty())); //$NON-NLS-1$
			AbstractConnectionPropertyValue shown = value;
			if (type == UIControlType.radioButton)
			{
				// The first radio button of a page makes the group that stands for the whole page.
				// Later buttons of that page join it and add no row of their own.
				ConnectionRadioPropertyValue group = radioGroups.get(page);
				if (group != null)
				{
					group.addProperty(value);
					continue;
				}
				// The group is keyed and named by its page.
				group = new ConnectionRadioPropertyValue(page, page);
				group.addProperty(value);
				radioGroups.put(page, group);
				shown = group;
			}
			// The sorter learns descriptors in the same order as the map, one per shown row.
			sorter.add(shown.getDescriptor());
			properties.put(shown.getDescriptor(), shown);
		}
	}

	public Map<IPropertyIdentifier, IPropertyValue> getProperties()
	{
		return properties;
	}

	/**
	 * @return the order of the properties in their pages
	 */
	public Comparator<IPropertyIdentifier> getPropertySorter()
	{
		return sorter;
	}
}
