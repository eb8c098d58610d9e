package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.property.FilterRegistry;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Most property descriptors allow the user to pick a value, many of
 * these values are fields from the report.  This class provides a way to select the field.
 */
public class FieldPickerPropertyDescriptor extends PropertyDescriptor
{
	/** The list of custom fields, placed ahead of the report fields in the editor. */
	private List<Object> customFields;

	/** The document as passed into the constructor */
	private final ReportDocument document;
	
	/** Whether or not to use custom values only */
	private final boolean useCustomValuesOnly;

    /**
     * Construct the property descriptor. 
     * @param id
     *            the property id for this object
     * @param displayName
     *            the name to of this property
     * @param document
     *            the document containing the field picker properties
     * @param customValues
     *            list of values to add to the choices. 
     * @param useCustomValuesOnly
     * 			  Only use custom fields. Don't populate List with report fields.
     */
    public FieldPickerPropertyDescriptor(Object id, String displayName, ReportDocument document, Object[] customValues, boolean useCustomValuesOnly)
    {
        super(id, displayName);
        customFields = new ArrayList<Object>();
        
        assert document != null;
        this.document = document;
        
        this.useCustomValuesOnly = useCustomValuesOnly;

        setLabelProvider(new FieldPickerCellEditor.FieldLabelProvider());
        
        if (customValues != null)
        {
        	// The array elements are copied into the list, so later changes to the array are not
        	// seen.
        	for (int i = 0; i < customValues.length; i++)
        	{
        		customFields.add(customValues[i]);
        	}
        }
    }
    
    /** {@inheritDoc} */
    public CellEditor createPropertyEditor(Composite parent)
    {
        // Look up the field filter registered for this property, if any
        PropertyIdentifier desc = (PropertyIdentifier) getId();
        // A null filter means no field filter is registered for this property, and then only the
        // validator limits the choices.
        IFieldFilter filter = FilterRegistry.lookupFilter(desc);
        // A height of 1 item is passed as the minimum list height.
        FieldPickerCellEditor editor = FieldPickerCellEditor.create(parent, 1, customFields, document, filter, getValidator(), useCustomValuesOnly);
        return editor;
    }
}
