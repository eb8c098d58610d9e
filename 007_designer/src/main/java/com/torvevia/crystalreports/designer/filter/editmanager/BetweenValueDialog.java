package com.torvevia.crystalreports.designer.filter.editmanager;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.filter.Values;
import com.torvevia.crystalreports.designer.property.FieldValueCellFactory;
import com.torvevia.crystalreports.designer.property.ParameterValueKindFilter;
import com.torvevia.crystalreports.designer.resources.EditorResources;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog to allow users to modify the value for a field's "Between" range.
 */
public class BetweenValueDialog extends Dialog
{
	//the minimum height of the dialog
	private static final int MIN_HEIGHT = 150;
	
	//the minimum width of the dialog
	private static final int MIN_WIDTH = 242;
	
	//the value parsing error for the minimum value
	private static final int INVALID_MIN = 1;
	
	//the value parsing error for the maximum value
	private static final int INVALID_MAX = 2;
		
	//the value parsing error for the range values
	private static final int INVALID_RANGE = 3;
	
	//the min value text field
	private FieldValueCellFactory.ValueControl minText;
	
	//the max value text field
	private FieldValueCellFactory.ValueControl maxText;
	
	//the entries that contain the current value (for reporting back any changes) 
	private final List values;	
	
	//the field element that's being used for validation and parsing
	private final FieldElement element;
	
	private final ParameterValueKindFilter parameterValueKindFilter;
	
	/**
     * Creates a new dialog.
     * 
     * @param parentShell The parent of this shell
     * @param values The value list to report back any changes made.  The values are the bounds of the range.
     * @param element The field element to use when validating and parsing user input 
     * @param parameterValueKindFilter
     */
	public BetweenValueDialog( Shell parentShell, List values, FieldElement element, ParameterValueKindFilter parameterValueKindFilter )
	{
		super( parentShell );
		// Sorts the caller's list in place, so the lower bound sits at index 0 and the upper bound
		// at index 1 before the fields are filled; elements must be mutually comparable or this
		// throws.
		Collections.sort( values );
		this.values = values;
		this.element = element;
		this.parameterValueKindFilter = parameterValueKindFilter;
		
		//make the dialog resizable and modal
		setShellStyle( getShellStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL );
	}

	protected void configureShell( Shell newShell )
	{
		super.configureShell( newShell );
		newShell.setText( getTitle() );
		newShell.setMinimumSize( getMinWidth(), getMinHeight() );
	}

	/**
	 * Gets the minimum height for the resizable dialog
	 */
	protected int getMinHeight()
	{
		return MIN_HEIGHT;
	}

	/**
	 * Gets the minimum width for the resizable dialog
	 */
	protected int getMinWidth()
	{
		return MIN_WIDTH;
	}

	/**
	 * Gets the descriptive title associated with the dialog
	 */
	protected String getTitle()
	{
		return EditorResources.editor_data_filter_between_title;
	}
	
	
	
	/**
	 * Lays out an intro label, then a label and editor pair for the minimum and for the maximum,
	 * each editor 100 pixels wide; bounds that exist in the list are shown in their editors.
	 */
	protected Control createDialogArea( Composite parent )
	{
		Composite composite = (Composite)super.createDialogArea( parent );
		
		//create a brief intro for the dialog
		Object args[] = { element.getTypeAsString().toLowerCase() };
		new Label( composite, SWT.NONE ).setText( MessageFormat.format( EditorResources.editor_data_filter_between_intro, args ) );
		
		//create the first label/editor pair for the 'min' value
		new Label( composite, SWT.NONE ).setText( EditorResources.editor_data_filter_between_min );
		minText = FieldValueCellFactory.createControl( composite, SWT.BORDER, element, parameterValueKindFilter );
		GridData d1 = new GridData();
		d1.widthHint = 100;
		minText.getControl().setLayoutData( d1 );
		
		//create the second label/editor pair for the 'max' value
		new Label( composite, SWT.NONE ).setText( EditorResources.editor_data_filter_between_max );
		maxText = FieldValueCellFactory.createControl( composite, SWT.BORDER, element, parameterValueKindFilter );
		GridData d2 = new GridData();
		d2.widthHint = 100;
		maxText.getControl().setLayoutData( d2 );

        // Set the text area 
        if ( values.size() >= 1 )
        {
            minText.setValue( values.get(0) );
        }
        if ( values.size() >= 2 )
        {
            maxText.setValue( values.get( 1 ) );
        }
		
		return composite;
	}

	protected void okPressed()
	{
		// Both bounds are parsed and written into the list even if one fails, and a max error
		// overrides a min error, so only one message is shown.
		int errorCode = 0;
		
		//update value from 'min'
		if ( !updateMinValue() )
		{
			errorCode = INVALID_MIN;
		}

		//update value from 'max'
		if ( !updateMaxValue() )
		{
			errorCode = INVALID_MAX;
		}

		if ( errorCode == 0 )
		{
			//check if both values can be compared ( both must be the same type )
			Object minValue = values.get(0);
			Object maxValue = values.get(1);
			if ( minValue instanceof Comparable )
			{
				// Bounds of different classes are not compared, so a mixed range is accepted as
				// is.
				if ( minValue.getClass().equals( maxValue.getClass() ) )
				{
					// An empty range, such as min 10 and max 5, is rejected; equal bounds are
					// allowed.
					if ( ((Comparable)minValue).compareTo(maxValue) > 0 )
					{
						errorCode = INVALID_RANGE;
					}
				}
			}
		}

		// On error the dialog stays open, and the failing editor gets focus with its text selected
		// so the user can retype it.
		if ( errorCode != 0 )
		{
			//determine the problem description
			String msg;
			if (errorCode == INVALID_MIN)
			{
				msg = EditorResources.editor_data_filter_between_error_min;

				//select the minimum text for quick user modification
				minText.getControl().setFocus();
				minText.selectText();
			}
			else if (errorCode == INVALID_MAX)
			{
				msg = EditorResources.editor_data_filter_between_error_max;

				//select the maximum text for quick user modification
				maxText.getControl().setFocus();
				maxText.selectText();
			}
			else
			{
				msg = EditorResources.editor_data_filter_between_error_range;

				maxText.getControl().setFocus();
				maxText.selectText();
			}
			MessageDialog.openInformation( getShell(), EditorResources.editor_data_filter_between_error, msg );
		}
		else
		{
			super.okPressed();
		}
	}

	/**
	 * Updates the min value entry in the value list.  If the
	 * text cannot be parsed, this value returns false (and does nothing).
	 * 
	 * @return a flag indicating if the operation succeeded
	 */
	private boolean updateMinValue()
	{
		Object value = Values.parseText( element.getType(), minText.getValueText() );
		if ( isValid( value ) )
		{
			if (values.size() < 1)
			{
				values.add( value );
			}
			else
			{
				values.set( 0, value  );
			}
			return true;
		}
		return false;
	}

	
	/**
	 * Updates the max value entry in the value list.  If the
	 * text cannot be parsed, this value returns false (and does nothing).
	 * 
	 * @return a flag indicating if the operation succeeded
	 */
	private boolean updateMaxValue()
	{
		Object value = Values.parseText( element.getType(), maxText.getValueText() );
		if ( isValid( value ) )
		{
			if ( values.size() < 2 )
			{
				values.add( value );
			}
			else
			{
				values.set( 1,  value );
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if a parsed value is valid
	 * 
	 * @param value the parsed value to validate
	 * @return true if the value is ok to use
	 */
	private boolean isValid( Object value )
	{
		if ( value == null )
		{
			return false;
		}
		else if ( value instanceof String )
		{
			return ((String)value).length() > 0;
		}
		
		return true;
	}
}
