/*
 * Creates a GroupTreePage bound to the editor it is given, and reports GroupTreePage as the page
 * class it produces.
 */
package com.torvevia.crystalreports.designer.grouptree;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.views.AbstractPageAdapterFactory;

import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;

/**
 * Creates the GroupTree view page.
 */
public class GroupTreePageAdapterFactory extends AbstractPageAdapterFactory
{

    protected IPageBookViewPage createPage( ICrystalReportsEditor editor )
    {
        return new GroupTreePage( editor );
    }

    protected Class< ? extends IPage> getPageClass()
    {
        return GroupTreePage.class;
    }

}
