package com.torvevia.crystalreports.designer.filter.editmanager;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.property.FieldPickerCellEditor;
import com.torvevia.crystalreports.rcputilities.swt.ImageCombo;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A specialized direct edit manager to select
 * fields (displaying the drop-down list).
 */
public class FieldEditManager extends ConditionEditManager
{
	private ReportDocument document;
	
	private final IFieldFilter filter;
	
	/**
	 * Constructor
	 * 
	 * @param source the edit part for the field to modify
	 * @param locator the location of the cell
	 * @param val the field element that is currently assigned
	 * @param doc the report document
	 * @param filter the filter for the fields offered
	 */
	public FieldEditManager( GraphicalEditPart source, CellEditorLocator locator, Object val, ReportDocument doc, IFieldFilter filter )
	{
		super( source, null, locator, val );
		document = doc;
		this.filter = filter;
	}
	
	/**
	 * The picker offers only the fields that the filter lets through from the report document.
	 */
	protected CellEditor createCellEditorOn( Composite composite )
	{
		return FieldPickerCellEditor.create( composite, document, filter );
	}
	
	/**
	 * Opens the drop-down right after showing the editor, so the field list is visible at once;
	 * this assumes the picker's control is an ImageCombo, or the cast fails.
	 */
	public void show()
	{
		super.show();
		((ImageCombo)getCellEditor().getControl()).dropDown( true );
	}
}
