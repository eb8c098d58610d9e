package com.torvevia.crystalreports.designer.propertytable;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.property.PropertySourceHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * The cell editor modifier for the properties viewer.
 *
 */
public class PropertiesViewerCellModifier
	implements ICellModifier
	{
	
	private PropertiesViewer		parent;
	private IPropertiesTableInput	tableInput;
	
	
	
	/**
	 * Constructor
	 * 
	 * @param parent the parent properties viewer
	 * @param input an interface for getting the proper cell editor
	 */	
	public PropertiesViewerCellModifier( final PropertiesViewer parent, final IPropertiesTableInput input )
		{
		this.parent = parent;
		this.tableInput = input;
		}	


				
	/**
	 * @see org.eclipse.jface.viewers.ICellModifier#canModify
	 */
	public boolean canModify( final Object element, final String property )
		{
		IPropertyValue propValue;
		
		// check input
		if ( !( element instanceof IPropertyValue ) )
			{
			return false;
			}
		propValue = (IPropertyValue) element;
		
		// disable editing of read only values
		if ( propValue.isReadOnly( ) )
			{
			return false;
			}
		
		// Only the value column is editable; read-only values and non-property elements were
		// rejected above.
		if ( PropertiesViewer.VALUE_COLUMN_HEADER.equals( property ) )
			{
			// the order of cell editors must be the same as the order of columns
			this.parent.setCellEditors( new CellEditor[] { null, this.tableInput.getCellEditor( propValue.getDescriptor( ) ) } );
			return true;
			}
		else
			{
			return false;
			}
		}
		
		
	
	/**
	 * @see org.eclipse.jface.viewers.ICellModifier#getValue
	 */			
	public Object getValue( final Object element, final String property )
		{
		final IPropertyValue propValue = (IPropertyValue) element;
		
		if ( PropertiesViewer.PROPERTY_COLUMN_HEADER.equals( property ) )
			{
			return propValue.getDescriptor( ).getDisplayName( );
			}
		
		// Every column other than the name column shows the value converted to its editor form.
		return PropertySourceHelper.convertCoreValue( propValue );
		}
		
		
	
	/**
	 * @see org.eclipse.jface.viewers.ICellModifier#modify
 	 */
	public void modify( final Object element, final String property, final Object value )
		{
		if ( value == null )
			{
			// A null value means the editor produced no usable value, so the property is left
			// unchanged and no refresh happens.
			return;
			}
		
		// Unlike canModify and getValue, modify receives the table Item, so the property value is
		// read from its data.
		final IPropertyValue propertyValue = (IPropertyValue) ( (Item) element ).getData( );		
		final Object internalValue = PropertySourceHelper.convertEclipseValue( propertyValue.getDescriptor( ), value );
						
		try
			{
			propertyValue.setValue( internalValue );
			} 
		catch ( Throwable throwable ) 
			{
			ErrorService.handleErrorDiscreet( throwable );
			}
		
		this.parent.getViewer( ).refresh( );					
		}
	
	}
