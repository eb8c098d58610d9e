/*
 * A stateless singleton that gives a report view its document's report element as the root
 * contents, and creates no navigation manager.
 */
package com.torvevia.crystalreports.designer.layout;

import com.torvevia.crystalreports.designer.reportviewlib.AbstractReportView;
import com.torvevia.crystalreports.designer.reportviewlib.IViewContentProvider;
import com.torvevia.crystalreports.designer.reportviewlib.scrolling.NavigationManager;

/**
 * Provides the editor contents to a report view.
 */
public class LayoutPageContentProvider implements IViewContentProvider {

    private static final LayoutPageContentProvider INSTANCE = new LayoutPageContentProvider();

    public static LayoutPageContentProvider getInstance()
    {
        return INSTANCE;
    }

    /**
     * The private constructor keeps INSTANCE the only instance.
     */
    private LayoutPageContentProvider()
    {
    }

    public Object getContents(AbstractReportView pageView)
    {
        // Precondition: the view's document is non-null; LayoutPage hands out this provider only
        // when getDocument() is non-null.
        return pageView.getDocument().getReportElement();
    }

    public NavigationManager createNavigation(AbstractReportView pageView)
    {
        return null;
    }

}
