package com.torvevia.crystalreports.designer.data.wizard.customui;

import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;

/**
 * This interface must be implemented to provide a custom properties page
 * in the Options Wizard and Connection Wizard.
 */
public interface IConnectionPropertiesUI
{
	/**
	 * Returns the page title for this property page.
	 * 
	 * @return The page title. Cannot return null.
	 */
	String getPageTitle();

	/**
	 * Returns the image descriptor for this property page.
	 * 
	 * @return The image descriptor.
	 */
	ImageDescriptor getTitleImage();

	/**
	 * Returns the connection explorer for this property page.
	 * 
	 * @return The connection explorer. Cannot return null.
	 */
	DatabaseConnectionExplorer getConnectionExplorer();

	/**
	 * Creates a control for this property page.
	 * 
	 * @param parent The parent composite.
	 */
	void createPropertiesControl(Composite parent);
}
