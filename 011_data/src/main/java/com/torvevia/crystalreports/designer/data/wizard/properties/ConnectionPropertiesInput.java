/*
 * Wraps a map of property identifiers and values as the input for a properties table. Cell editors
 * are found by looking up the matching descriptor in a ConnectionPropertyWrapper built over the
 * same map.
 */
package com.torvevia.crystalreports.designer.data.wizard.properties;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.propertytable.IPropertiesTableInput;

import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class ConnectionPropertiesInput implements IPropertiesTableInput
{
	private final Map<IPropertyIdentifier, IPropertyValue>	input;
	private final Composite									parent;
	private final ConnectionPropertyWrapper					wrapper;

	/**
	 * @param input the properties to display.
	 * @param parent the parent to add the cell editor to.
	 */
	public ConnectionPropertiesInput(final Map<IPropertyIdentifier, IPropertyValue> input, final Composite parent)
	{
		this.input = input;
		this.parent = parent;
		// This must follow the assignment of input, because the wrapper's constructor reads
		// getProperties().
		wrapper = new ConnectionPropertyWrapper(this);
	}

	public CellEditor getCellEditor(IPropertyIdentifier propID)
	{
		for (IPropertyDescriptor desc : wrapper.getPropertyDescriptors())
		{
			// Identifiers are matched by reference, not by equals(). If no descriptor holds this
			// exact identifier, the method returns null and no editor is created.
			if (desc.getId() == propID)
			{
				return desc.createPropertyEditor(parent);
			}
		}
		return null;
	}

	public Map<IPropertyIdentifier, IPropertyValue> getProperties()
	{
		return input;
	}
}
