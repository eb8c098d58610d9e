package com.torvevia.crystalreports.designer.property;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Property descriptor class for percentages that the Property Sheet can use.
 */
public class PercentPropertyDescriptor extends PropertyDescriptor
{
    //
    // Constructor(s)
    //

	public PercentPropertyDescriptor(Object id, String displayName)
	{
		super(id, displayName);
		// Cell text and editor both multiply by 100, so display and editing agree on the scale.
		setLabelProvider(new PercentLabelProvider());
	}

	//
    // Base PropertyDescriptor overrides
	//

	public CellEditor createPropertyEditor(Composite parent)
	{
	    CellEditor editor = new PercentCellEditor(parent);
	    if (getValidator() != null)
	    {
	        editor.setValidator(getValidator());
	    }

	    return editor;
	}
}
