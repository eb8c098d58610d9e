/*
 * Gives the shared page adapter factory its page type, IPropertySheetPage, and builds the
 * Properties page for a given report editor as a PropertySheetPage bound to that editor.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.views.AbstractPageAdapterFactory;

import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * Adapter factory that returns a PropertySheetPage
 */
public class PropertyPageAdapterFactory extends AbstractPageAdapterFactory
{
    /**
     * @see com.torvevia.crystalreports.designer.uibase.views.AbstractPageAdapterFactory#getPageClass()
     */
    protected Class<? extends IPage> getPageClass()
    {
        return IPropertySheetPage.class;
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.uibase.views.AbstractPageAdapterFactory#createPage(com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor)
     */
    protected IPage createPage(ICrystalReportsEditor editor)
    {
        // Each call makes a new page, so each editor gets its own page and its own listeners.
        return new PropertySheetPage(editor);
    }
}
