/*
 * Property sheet entry whose value apply cannot run again while an apply is still in progress, and
 * whose child entries are also of this class.
 */
package com.torvevia.crystalreports.designer.property;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Overridden to prevent recursively applying values.
 */
public class PropertySheetEntry extends org.eclipse.ui.views.properties.PropertySheetEntry
{
    private boolean applying = false;

    /**
     * @see org.eclipse.ui.views.properties.PropertySheetEntry#createChildEntry()
     */
    protected org.eclipse.ui.views.properties.PropertySheetEntry createChildEntry()
    {
        return new PropertySheetEntry();
    }
    
    /**
     * @see org.eclipse.ui.views.properties.PropertySheetEntry#applyEditorValue()
     */
    public void applyEditorValue()
    {
        // A nested applyEditorValue call made while the outer call is still running returns here,
        // so the value is written only once.
        if (applying)
        {
            return;
        }
        applying = true;
        super.applyEditorValue();
        applying = false;
    }
    
    /**
     * Made public so PropertySheetSorter can read each entry's descriptor id.
     */
    public IPropertyDescriptor getDescriptor()
    {
        return super.getDescriptor();
    }
}
