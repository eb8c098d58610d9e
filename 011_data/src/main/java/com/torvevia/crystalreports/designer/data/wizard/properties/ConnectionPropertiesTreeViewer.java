package com.torvevia.crystalreports.designer.data.wizard.properties;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.propertytable.PropertiesTableLabelProvider;
import com.torvevia.crystalreports.designer.propertytable.PropertiesTreeViewer;
import com.torvevia.crystalreports.designer.propertytable.PropertiesViewerCellModifier;

import java.util.Comparator;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * This class wraps a PropertiesTreeViewer to provide additional functionality for the
 * ConnectionPropertiesPage.
 */
public class ConnectionPropertiesTreeViewer extends PropertiesTreeViewer
{

	/**
	 * Creates a new ConnectionPropertiesTreeViewer with the given parent composite.
	 *
	 * @param parent the parent composite.
	 */
	public ConnectionPropertiesTreeViewer(Composite parent)
	{
		// SINGLE allows only one property row to be selected at a time.
		super(new TreeViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL));
		getViewer().setLabelProvider(new PropertiesTableLabelProvider());
	}

	/**
	 * Sets the input for this viewer. Used to display properties.
	 * 
	 * @param input the properties to display.
	 */
	public void setInput(final ConnectionPropertiesInput input)
	{
		getViewer().setInput(input);
		// A new cell modifier is created for each input, so edits are applied to the current
		// input.
		getViewer().setCellModifier(new PropertiesViewerCellModifier(this, input));
	}

	/**
	 * Sets the comparator for this viewer. Used to sort properties.
	 * 
	 * @param comparator the comparator to use. May be null.
	 */
	public void setComparator(final Comparator<IPropertyIdentifier> comparator)
	{
		ViewerComparator viewerComparator = null;
		if (comparator != null)
			viewerComparator = new ViewerComparator()
			{
				public int compare(final Viewer viewer, final Object e1, final Object e2)
				{
					// Only property values are ranked by the comparator; any other pair compares
					// equal and keeps its relative order.
					if (e1 instanceof IPropertyValue && e2 instanceof IPropertyValue)
						return comparator.compare(((IPropertyValue) e1).getDescriptor(), ((IPropertyValue) e2).getDescriptor());
					return 0;
				}
			};
		// A null comparator clears sorting and leaves elements in input order.
		getViewer().setComparator(viewerComparator);
	}
}
