package com.torvevia.crystalreports.designer.data.wizard.customui;

/**
 * This interface must be implemented to provide custom properties page UIs.  It specifies
 * a method for returning a IConnectionPropertiesUI object.
 */
public interface IConnectionPropertiesUIProvider
{
	/**
	 * Creates and returns an IConnectionPropertiesUI object associated with the given
	 * connection type name.
	 * 
	 * @param connectionTypeName the name of the connection type.
	 * @return An IConnectionPropertiesUI object which represents the default connection properties UI.
	 */
	IConnectionPropertiesUI getPropertiesUI(final Object connectionTypeName);
}
