package com.torvevia.crystalreports.designer.filter.editmanager;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.filter.Values;
import com.torvevia.crystalreports.designer.dialog.MultiValueEditDialog;
import com.torvevia.crystalreports.designer.property.FieldValueCellFactory;
import com.torvevia.crystalreports.designer.property.ParameterValueKindFilter;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.constants.PromptingPlaceholderStrings;
import com.torvevia.crystalreports.designer.uibase.dialogs.DialogTableLabelProvider;
import com.torvevia.crystalreports.designer.uibase.dialogs.ShuffleTable;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog to allow users to modify values for a rules field
 * with multiple comparison values.
 */
public class MultiValueDialog extends MultiValueEditDialog<Object>
{
	private static final String columnLabels[] = { EditorResources.editor_parameter_picklist_value };

	private static final int minHeight = 300;
	
	private static final int minWidth = 300;

	/**
	 * Creates a new value list dialog.
	 * 
	 * @param parentShell The parent of this shell
	 * @param values The values to report back any changes to 
	 * @param element The field element to use for validation of user input 
	 * @param parameterValueKindFilter 
	 */
	public MultiValueDialog( Shell parentShell, List<Object> values, FieldElement element, ParameterValueKindFilter parameterValueKindFilter )
	{
		// The shuffle table edits the caller's list directly, so changes are reported through that
		// list.
		super( parentShell, new ObjectShuffleTable( values, element, parameterValueKindFilter ) );
	}
	
	/**
	 * Returns the minimum dialog height
	 */
	protected int getMinHeight()
	{
		return minHeight;
	}

	/**
	 * Returns the minimum dialog width
	 */
	protected int getMinWidth()
	{
		return minWidth;
	}

	/**
	 * Returns the descriptive title of the dialog
	 */
	protected String getTitle()
	{
		return EditorResources.editor_data_filter_multivalue_title;
	}

	protected String getHelpContextID()
	{
		return null;
	}


	/**
	 * Shuffle table to implement adding and removing records to the
	 * value list.
	 * 
	 * @see ShuffleTable
	 */
	private static class ObjectShuffleTable extends ShuffleTable<Object>
	{
		//the field element to use for input validation
		private FieldElement element;
		
		private final ParameterValueKindFilter parameterValueKindFilter;

		/**
		 * Creates a new ObjectShuffleTable instance.
		 * 
		 * @param values list to report any changes back to when dialog is closed
		 * @param element element to use for validating data input
		 * @param parameterValueKindFilter
		 */
		public ObjectShuffleTable( List<Object> values, FieldElement element, ParameterValueKindFilter parameterValueKindFilter )
		{
			super( values );
			this.element = element;
			this.parameterValueKindFilter = parameterValueKindFilter;
		}
		
		protected CellEditor[] createCellEditors( Composite parent )
		{
			// A single column is used; the editor opens its drop-down when started on a null
			// value, as the placeholder row returns.
			CellEditor cellEditors[] = new CellEditor[] { FieldValueCellFactory.create( parent, element, parameterValueKindFilter, ImageComboCellEditor.DROP_DOWN_ON_NULL ) };
		
			return cellEditors;
		}

		protected ICellModifier createCellModifier()
		{
			return cellModifier;
		}

		protected ITableLabelProvider createLabelProvider()
		{
			return labelProvider;
		}

		protected String[] getColumnLabels()
		{
			return columnLabels;
		}
		
		private final ICellModifier cellModifier = new ICellModifier()
		{		
				
			// Every row is editable, including the placeholder row used for adding entries.
			public boolean canModify( Object obj, String property )
			{
				return true;
			}

			public Object getValue( Object obj, String property )
			{		
				//the placeholder row starts out empty
				if ( obj == PromptingPlaceholderStrings.ADD_NEW )
				{
					return null;
				}
				return obj;
			}

			// Table items are unwrapped to their row data; empty text or text that does not parse
			// is dropped without changing the list.
			public void modify( Object row, String property, Object value )
			{				
				if ( row instanceof Item )
				{
					row = ((Item)row).getData();
				}
				Object newValue = value;
				if ( newValue instanceof String && ((String)newValue).length() == 0 )
				{
					//ignore empty text
					return;
				}
				if ( newValue instanceof String )
				{
					newValue = Values.parseText( element.getType(),  (String)value );
				}
				if ( newValue == null )
				{
					return;
				}				
				
				List<Object> values = getValues();
				// Editing the placeholder row appends the value, unless an equal value is already
				// listed.
				if ( row == PromptingPlaceholderStrings.ADD_NEW )
				{				
					//don't allow duplicate values
					if ( !values.contains( newValue ) )
					{
						values.add( newValue );
					}
				}
				else
				{
					int rowIndex = values.indexOf( row );
					int findIndex = values.indexOf( newValue );
					// Rows no longer in the list are ignored; a change that would duplicate
					// another row is refused, but setting a row to its own value is allowed.
					if ( rowIndex == -1 )
					{
						return;
					}
					else if ( findIndex >= 0 && findIndex != rowIndex )
					{
						//don't allow duplicates
						return;
					}
					values.set( rowIndex, newValue );
				}
				refreshValues();
				refreshActions();
			}
		};
		
		private final ITableLabelProvider labelProvider = new DialogTableLabelProvider()
		{
			public String getColumnText( Object item, int columnIndex )
			{
				String newString = super.getColumnText( item, columnIndex );
				// The base provider handles its own rows such as the placeholder; any other value
				// is formatted by the field's type.
				if ( newString != null )
				{
					return newString;
				}
				else
				{
					return Values.formatSingleValue( item, element.getType() );
				}
			}			
		};
	}
}
