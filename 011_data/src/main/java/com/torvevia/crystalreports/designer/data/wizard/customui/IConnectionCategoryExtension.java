package com.torvevia.crystalreports.designer.data.wizard.customui;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.events.SelectionAdapter;

/**
 * Interface for connection categories in the Connection Wizard. These must be
 * implemented by connector plugins.
 * 
 * {@link AbstractConnectionCategory} provides a common implementation for
 * category update listener methods.
 */
public interface IConnectionCategoryExtension extends IConnectionPropertiesUIProvider
{
	/**
	 * The index of a property table column.
	 */
	int	CONNECTION_NAME_COLUMN	= 0;

	/**
	 * The index of a property table column.
	 */
	int	CONNECTION_DESCRIPTION_COLUMN	= 1;

	/**
	 * The category name.
	 */
	String getCategoryName();

	/**
	 * The category image.
	 */
	ImageDescriptor getCategoryImage();

	/**
	 * The quick list generator.
	 * @return an array of objects in quick list.  Cannot return null.
	 */
	Object[] getQuickList();

	/**
	 * The full list generator.
	 * @return an array of objects in full list.  Cannot return null.
	 */
	Object[] getFullList();
	
	/**
	 * The table label provider.  This returns a label provider that must fill two columns:
	 * CONNECTION_NAME_COLUMN and CONNECTION_DESCRIPTION_COLUMN.
	 * 
	 * @return the subclass object of ITableLabelProvider
	 */
	ITableLabelProvider getLabelProvider();

	/**
	 * The list of the clickable links to display in the link bar.
	 * @return a list of LinkDescriptions.  Cannot return null.
	 */
	List<LinkDescription> getCategoryLinks();

	/**
	 * Returns the properties UI for the given object.
	 * @param connectionTypeName the object to get the UI for.
	 * @return the properties UI.
	 */
	IConnectionPropertiesUI getPropertiesUI(final Object connectionTypeName);

	/**
	 * Add a listener to listen for updates of this category.
	 * @param listener a CategoryUpdateListener.
	 */
	void addUpdateListener(final CategoryUpdateListener listener);

	/**
	 * Remove a listener to listen for updates of this category.
	 * @param listener a CategoryUpdateListener.
	 */
	void removeUpdateListener(final CategoryUpdateListener listener);
	
	/**
	 * CategoryUpdateListener is used to notify the connection wizard Connections page that
	 * one of the categories has changed and it needs to update the list of connections.
	 */
	public interface CategoryUpdateListener
	{

		/**
		 * Notify the listener that the category has changed.
		 */
		void updateCategory();

	}

	/**
	 * LinkDescription is an abstract listener that is called when one of the links is selected
	 * in the Connection Wizard.  The link text is provided by the implementation of this class.
	 */
	abstract class LinkDescription extends SelectionAdapter
	{
		/**
		 * The text to display in the Link bar.
		 * @return link text.  Cannot return null.
		 */
		public abstract String getLinkText();
	}
}
