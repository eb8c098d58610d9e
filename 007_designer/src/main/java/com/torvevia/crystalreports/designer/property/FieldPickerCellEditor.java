package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;
import com.torvevia.crystalreports.rcputilities.swt.ImageCombo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A combo-box cell editor for choosing the field for a property.
 */
public class FieldPickerCellEditor extends ImageComboCellEditor
{
    /**
     * Compared by reference in the comparator and filter, so only this exact constant counts as
     * the no-field item.
     */
    public static final String NO_FIELD_ITEM        = "None";

    /**
     * The field picker label provider
     */
    public static final class FieldLabelProvider extends LabelProvider
    {
        /** {@inheritDoc}
         */
        public Image getImage(Object object)
        {
            return ElementLabelProvider.getInstance(true).getImage(object);
        }

        /** {@inheritDoc}
         */
        public String getText(Object object)
        {
            if (object instanceof SummaryElement)
            {
                SummaryElement element = (SummaryElement) object;
                // Summaries show their formula form rather than their name, since that identifies
                // the field and its summary operation.
                return element.getFormulaForm();
            }
            
            if (object instanceof IElement)
            {
                IElement element = (IElement) object;
                return element.getName();
            }
            
            return super.getText(object);
        }
    }

    /**
     * Creates a field picker cell editor containing all the fields in the document.
     * @param parent
     *            the parent composite on which to create the widget
     * @param document
     *            The document to obtain the fields from
     * @param filter
     *            Filter for the fields.
     */
    public static FieldPickerCellEditor create(Composite parent, ReportDocument document, IFieldFilter filter)
    {
        // A height of -1 uses the default list height, with no custom fields, no validator and no
        // None item.
        return new FieldPickerCellEditor(parent, -1, null, document, filter, null, false, false);
    }

    /**
     * Creates a field picker cell editor containing the given default fields and, unless
     * useCustomFieldsOnly is set, all the fields in the document.
     * @param parent
     *            the parent composite on which to create the widget
     * @param minimumHeightInItems
     *            The minimum height of the list in items, -1 means default
     * @param defaultFields
     *            some non-field fields we want at the top of the list
     * @param document
     *            The document to obtain the fields from
     * @param filter
     *            Filter for the fields.
     * @param useCustomFieldsOnly
     *            Only use custom fields. Don't populate List with report fields.
     */
    public static FieldPickerCellEditor create(Composite parent, int minimumHeightInItems, List<Object> defaultFields, ReportDocument document, IFieldFilter filter, boolean useCustomFieldsOnly)
    {
        return new FieldPickerCellEditor(parent, minimumHeightInItems, defaultFields, document, filter, null, useCustomFieldsOnly, false);
    }

    /**
     * Creates a field picker cell editor containing the given default fields and, unless
     * useCustomFieldsOnly is set, all the fields in the document, optionally with a
     * {@link FieldPickerCellEditor#NO_FIELD_ITEM} item to allow the user to reset the property.
     * @param parent
     *            the parent composite on which to create the widget
     * @param minimumHeightInItems
     *            The minimum height of the list in items, -1 means default
     * @param defaultFields
     *            some non-field fields we want at the top of the list
     * @param document
     *            The document to obtain the fields from
     * @param filter
     *            Filter for the fields.
     * @param useCustomFieldsOnly
     *            Only use custom fields. Don't populate List with report fields.
     * @param includeNone
     *            Include NONE in the list of items
     */
    public static FieldPickerCellEditor create(Composite parent, int minimumHeightInItems, List<Object> defaultFields, ReportDocument document, IFieldFilter filter, boolean useCustomFieldsOnly, boolean includeNone)
    {
        return new FieldPickerCellEditor(parent, minimumHeightInItems, defaultFields, document, filter, null, useCustomFieldsOnly, includeNone);
    }
    
    /**
     * Creates a field picker cell editor containing the given default fields and, unless
     * useCustomFieldsOnly is set, all the fields in the document.
     * @param parent
     *            the parent composite on which to create the widget
     * @param minimumHeightInItems
     *            The minimum height of the list in items, -1 means default
     * @param defaultFields
     *            some non-field fields we want at the top of the list
     * @param document
     *            The document to obtain the fields from
     * @param filter
     *            Filter for the fields.
     * @param useCustomFieldsOnly
     *            Only use custom fields. Don't populate List with report fields.
     */
    public static FieldPickerCellEditor create(Composite parent, int minimumHeightInItems, List<Object> defaultFields, ReportDocument document, IFieldFilter filter, ICellEditorValidator validator, boolean useCustomFieldsOnly)
    {
        return new FieldPickerCellEditor(parent, minimumHeightInItems, defaultFields, document, filter, validator, useCustomFieldsOnly, false);
    }
    /**
     * Creates a field picker cell editor containing all the fields in the document.
     * @param parent
     *            the parent composite on which to create the widget
     * @param minimumHeightInItems
     *            The minimum height of the list in items, -1 means default
     * @param document
     *            The document to obtain the fields from
     * @param filter
     *            Filter for the fields.
     * @param useCustomFieldsOnly
     *            Only use custom fields. Don't populate List with report fields.
     * @param includeNone
     *            Include NONE in the list of items
     */
    private FieldPickerCellEditor(Composite parent, int minimumHeightInItems, List<Object> defaultFields, ReportDocument document, IFieldFilter filter, ICellEditorValidator validator, boolean useCustomFieldsOnly, boolean includeNone)
    {
        super(parent, false, minimumHeightInItems);

        // The document is always read for fields unless only custom fields are used, so a null
        // document is rejected here.
        assert document != null;

        List<Object> fields = new ArrayList<Object>();
        // Custom fields are added first, then report fields, then None; the comparator set below
        // decides the order that is shown.
        if (defaultFields != null)
        {
            fields.addAll(defaultFields);
        }
        if (! useCustomFieldsOnly)
        {
            fields.addAll(createItems(document));
        }
        if (includeNone)
        {
            fields.add(NO_FIELD_ITEM);
        }
        setItems(fields);

        // The validator is also used to filter the list, so invalid fields are never offered.
        addFilter(new FieldPickerFilter(filter, validator));
        // Calls the superclass directly because this class's own setValidator always throws.
        super.setValidator(validator);
        
        ((ImageCombo)this.getControl()).setComparator( includeNone? new NoneOnTopComparator() : new ViewerComparator() );
    }
    
    /**
     * This Viewer Comparator will display the special string "None" at the top of the editors's list. 
     */
    private static class NoneOnTopComparator extends ViewerComparator
    {
    	/** If the first object is "None" it sorts first, otherwise if the second is "None" it sorts first.
    	 * Otherwise grab the default comparison according to the displayed text. */
    	public int compare(Viewer viewer, Object e1, Object e2)
        {
    		// Uses reference equality, matching only the NO_FIELD_ITEM constant and never an equal
    		// string from elsewhere.
    		if( e1 == NO_FIELD_ITEM )
    			return -1;
    		else if( e2 == NO_FIELD_ITEM )
    			return 1;
    		else
                return super.compare(viewer, e1, e2);
        }
    }

    /** Filters allowed values based on an IFieldFilter and/ or validator */
    private static class FieldPickerFilter extends ViewerFilter
    {
    	/** The field filter, may be null. */
    	private final IFieldFilter filter;
    	/** The validator, may be null. */
    	private final ICellEditorValidator validator;

    	public FieldPickerFilter(IFieldFilter filter, ICellEditorValidator validator)
        {
	        this.filter = filter;
	        this.validator = validator;
        }

		/** {@inheritDoc} */
        public boolean select(Viewer viewer, Object parentElement, Object element)
        {
        	// Allow the entry showing that no field is selected.
        	if( element == NO_FIELD_ITEM )
        		return true;
        	
        	// Non-field items, such as custom values, are kept only if a validator accepts them;
        	// with no validator they are always kept.
        	if( ! (element instanceof FieldElement)) 
        	{
        		if( validator != null )
        			return ( ( validator.isValid( element ) == null ) );
        		else
        			return true;
        	}
        	
        	// Check against the field filter
        	if( ( filter != null ) && ( ! filter.isAllowed( (FieldElement)element ) ) )
        		return false;
        	
        	// Check against the validator
        	if( validator != null )
        	{
            	// A null message from isValid means the value is valid.
            	return ( validator.isValid( element ) == null );
            }
        	
        	return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    protected Control createControl(Composite parent)
    {
        ImageCombo control = (ImageCombo) super.createControl(parent);
        control.setLabelProvider(new FieldLabelProvider());
        return control;
    }

    /**
     * Creates the list of items for the FieldPicker. This method creates the list in the
     * following order.
     * <ol>
     * <li>Data Source Fields</li>
     * <li>Formula Fields</li>
     * <li>Parameter Fields</li>
     * <li>Running Total Fields</li>
     * <li>Summary Fields</li>
     * <li>Special Fields</li>
     * </ol>
     * @param document
     *            The document from which the Fields are taken
     */
    private List<IElement> createItems(ReportDocument document)
    {
        ArrayList<IElement> list = new ArrayList<IElement>();
        // Order follows the Javadoc list, but the comparator set on the control decides what the
        // user sees.
        list.addAll(document.getDataElement().getAllFields());
        list.addAll(document.getFormulaContainer().getChildren());
        list.addAll(document.getParameterContainer().getAllParameters());
        list.addAll(document.getRunningTotalContainer().getChildren());
        list.addAll(document.getSummaryContainer().getChildren());
        list.addAll(document.getSpecialFieldContainer().getChildren());
        return list;
    }

    /**
     * {@inheritDoc}
     */
    public void setValidator(ICellEditorValidator validator)
    {
        // The validator can only be set at construction, because it also drives the list filter;
        // setting it later would leave the filter and validation out of step.
        assert false;
        throw new IllegalArgumentException();
    }
}
