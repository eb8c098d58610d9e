/*
 * Handles a user ticking or unticking a formatting property. Ticking opens the value cell for
 * editing, which goes through the cell modifier's canModify and so records the property in the
 * assignments. Unticking clears the matching row's value and removes the property from the
 * parent's assignments.
 */
package com.torvevia.crystalreports.designer.formatting.propertytable;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.SimplePropertyValue;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;

class FormattingPropertiesTableCheckStateListener implements ICheckStateListener
{
	private FormattingPropertiesTableViewer parent;

	FormattingPropertiesTableCheckStateListener(FormattingPropertiesTableViewer parent)
	{
		this.parent = parent;
	}

	/**
	 * @see org.eclipse.jface.viewers.ICheckStateListener#checkStateChanged(org.eclipse.jface.viewers.CheckStateChangedEvent)
	 */
	public void checkStateChanged(final CheckStateChangedEvent event)
	{
		if (event.getChecked())
		{
			// Column 1 is the value column.
			parent.getViewer().editElement(event.getElement(), 1);
		}
		else
		{
			IPropertyIdentifier propID = ((SimplePropertyValue) event.getElement()).getDescriptor();
			for(IPropertyValue p : parent.getProperties())
			{
				assert p instanceof SimplePropertyValue;
				SimplePropertyValue prop = (SimplePropertyValue) p;
				// Rows are matched by identity of their descriptor and the loop stops at the first
				// match; if none matches, nothing is removed.
				if (prop.getDescriptor() == propID)
				{
					prop.setValue(null);
					parent.removeProperty(propID);
					break;
				}
			}

			// The row is redrawn so the label provider shows it as unassigned.
			parent.getViewer().update(event.getElement(), null);
		}
	}
}
