package com.torvevia.crystalreports.designer.filter.editmanager;

import com.torvevia.crystalreports.designer.property.PropertySourceHelper;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A direct edit manager for choosing between true and false
 * options when defining rule values.
 */
public class BooleanEditManager extends ConditionEditManager
{
	public BooleanEditManager( GraphicalEditPart source, CellEditorLocator locator, Object value )
	{
		// The editor type and initial value are not needed here; the cell editor is built in
		// createCellEditorOn, and the value is set just below.
		super( source, null, locator, null );
		if ( value instanceof Boolean )
		{
			//map the boolean onto the index of the matching combo choice
			value = value.equals(Boolean.TRUE) ? Integer.valueOf(0) : Integer.valueOf(1);
		}
		setValue( value );
	}
	
	protected CellEditor createCellEditorOn( Composite composite )
	{
		return new ComboBoxCellEditor( composite, PropertySourceHelper.getBooleanChoices(), SWT.READ_ONLY );
	}
}
