package com.torvevia.crystalreports.designer.data.wizard.properties;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.property.AbstractPropertySourceWrapper;

import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * This class wraps the ConnectionPropertiesInput to allow it to be used in
 * JFace's PropertiesViewers.
 */
public class ConnectionPropertyWrapper extends AbstractPropertySourceWrapper
{
	public ConnectionPropertyWrapper(ConnectionPropertiesInput input)
	{
		// The wrapper works on the same property map that the input exposes.
		super(input.getProperties());
	}

	/**
	 * Descriptors are returned unchanged, so connection properties never offer formula editing.
	 */
	@Override
	protected PropertyDescriptor setFormulaPropertyDescriptor(PropertyDescriptor pd, IPropertyIdentifier propID)
	{
		// Properties cannot be formula'd.
		return pd;
	}

	/**
	 * Writes through this wrapper are ignored; edits go through the viewer's cell modifier.
	 */
	@Override
	public void setPropertyValue(Object id, Object value)
	{
	};
}
