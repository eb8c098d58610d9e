/*
 * Describes a custom grouping property in the properties view. The shared label provider turns a
 * CustomGroupingOptions value into bracketed names. It writes one name per filter, then the
 * unspecified-values name when that type is 0 and the name is not empty. createPropertyEditor
 * opens a CustomGroupingCellEditor on the document given at construction, reusing the same label
 * provider and any validator.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.CustomGroupingOptions;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Property descriptor for custom grouping option.
 */
public class CustomGroupingPropertyDescriptor extends PropertyDescriptor
{
    /**
     * Label provider for the custom grouping elements
     */
    public static final ILabelProvider labelProvider = new LabelProvider()
    {
        /**
         * {@inheritDoc}
         */
        public String getText(Object element)
        {
            assert element instanceof CustomGroupingOptions;
            CustomGroupingOptions customOptions = (CustomGroupingOptions) element;
            
            StringBuilder strBuffer = new StringBuilder();
            List filters = customOptions.getFilters();
            for (Iterator iter = filters.iterator(); iter.hasNext();)
            {
                CustomGroupingOptions.CustomGroupingFilter filter = (CustomGroupingOptions.CustomGroupingFilter) iter.next();
                // For example, filters named A and B give "[A] [B] ", which keeps the trailing
                // space after the last name.
                strBuffer.append("[" + filter.getName() + "] ");
            }
            
            // Because of short-circuiting, getUnspecifiedValuesName is only read when the type is
            // 0, and it must then be non-null, since length() is called on it.
            if (customOptions.getUnspecifiedValuesType() == 0 && customOptions.getUnspecifiedValuesName().length() > 0)
            {
                strBuffer.append("[" + customOptions.getUnspecifiedValuesName() + "] ");
            }

            return strBuffer.toString();
        }
    };

	/**
	 * This document is handed to each new cell editor and is asserted non-null in the constructor.
	 */
	private ReportDocument document;
    
    /**
     * Constructor.
     * @param id
     *       The id for this property.
     * @param displayName
     *       The name to be displayed in the property view.
     */
    public CustomGroupingPropertyDescriptor(Object id, String displayName, ReportDocument document)
	{
        super(id, displayName);
        // The same label provider instance is used for the value shown in the view and inside the
        // editor.
        setLabelProvider(labelProvider);
        assert document != null;
        this.document = document;
    }

    /**
     * {@inheritDoc}
     */
    public CellEditor createPropertyEditor(Composite parent)
    {
        CustomGroupingCellEditor editor = new CustomGroupingCellEditor(parent, document);
        editor.setLabelProvider(labelProvider);
        // A validator is copied onto the editor only when one has been set on this descriptor.
        if (getValidator() != null) 
        {
            editor.setValidator(getValidator());
        }
        return editor;
    }

}
