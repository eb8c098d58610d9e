/*
 * Edits a stored fraction as percentage text. For example, 0.25 is shown as 25, and typing 25
 * gives back 0.25.
 */
package com.torvevia.crystalreports.designer.property;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Cell editor for percentages
 */
public class PercentCellEditor extends TextCellEditor
{
    //
    // Constructor(s)
    //

	public PercentCellEditor(Composite composite)
	{
		super(composite);
	}

    //
	// Base CellEditor overrides
    //

	protected void doSetValue(Object value)
	{
	    // A null value leaves the text unchanged.
	    if (value == null)
	    {
	        return;
	    }

		// The value must be a Double, or the cast throws.
		double db = ((Double)value).doubleValue() * 100;
		super.doSetValue(UnitLabelProvider.convertNumber(db));
	}

	protected Object doGetValue()
	{
	    Object db = super.doGetValue();
	    if (db == null)
	    {
	        return null;
	    }
		// Any parse failure, such as blank text or "abc", returns null instead of throwing.
		try
		{
			Double d = null;
			d = Double.parseDouble(db.toString());
			d = d / 100;
			return d;
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
