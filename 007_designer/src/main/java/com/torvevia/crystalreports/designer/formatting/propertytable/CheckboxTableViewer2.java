package com.torvevia.crystalreports.designer.formatting.propertytable;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.widgets.Table;

/**
 * A CheckboxTableViewer whose checked rows follow the assignments of the
 * parent FormattingPropertiesTableViewer.
 */
public class CheckboxTableViewer2 extends CheckboxTableViewer
{
	private FormattingPropertiesTableViewer parent;

	public CheckboxTableViewer2(Table table)
	{
		super(table);
	}

	/**
	 * Needs to be given the parent in order to get access to the table
	 * assignments, hence it is not set within the constructor.
	 * @param parent
	 *            The FormattingPropertiesTableViewer that contains this one.
	 */
	public void setParent(FormattingPropertiesTableViewer parent)
	{
		this.parent = parent;
	}

	/**
	 * Does nothing until the parent has been set. Otherwise runs the update
	 * and then sets each row's checked state to whether the parent's
	 * assignments contain that row's property.
	 */
	protected void preservingSelection(Runnable updateCode)
	{
		// Until setParent is called no update runs at all, so refreshes issued from the superclass
		// constructor are dropped.
		if (parent == null) return;
		super.preservingSelection(updateCode);
		// overwrite the checked states with the ones given by the parent's assignments
		for(int i = 0; i < getTable().getItemCount(); i++)
		{
			Object element = getElementAt(i);
			// Rows that are not property values keep their check state unchanged.
			if (!(element instanceof IPropertyValue)) continue;
			boolean hasValue = parent.containsKey(((IPropertyValue) element).getDescriptor());
			setChecked(element, hasValue);
		}
	}
}
