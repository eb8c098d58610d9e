package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;

/**
 * Base action for modifying the z-order of report objects.
 * 
 */
public class ReportObjectReorderHandler extends ReorderHandler
{
    /**
     * The handler class for "bring backward"
     */
    public static class Back extends ReportObjectReorderHandler
    {
        public Back()
        {
            super(ReorderActionDirection.BACK);
        }
    }
    
    /**
     * The handler class for "bring forward"
     */
    public static class Forward extends ReportObjectReorderHandler
    {
        public Forward()
        {
            super(ReorderActionDirection.FORWARD);
        }
    }
    
    /**
     * The handler class for "bring to front"
     */
    public static class First extends ReportObjectReorderHandler
    {
        public First()
        {
            super(ReorderActionDirection.BEGIN);
        }
    }
    
    /**
     * The handler class for "move to end"
     */
    public static class Last extends ReportObjectReorderHandler
    {
        public Last()
        {
            super(ReorderActionDirection.END);
        }
    }
    
    
    /**
     * 
     * ReportObjectReorderHandler constructor
     *  
     * @param   type {@link ReorderActionDirection} enumerator
     */
    private ReportObjectReorderHandler(ReorderActionDirection type)
    {
        super(type);
    }
          
    @Override
    protected SingleElementSelectionAdapter getSelectionAdapter()
    {
        return new RptObjReorderSelectionAdapter();
    }

    public static class RptObjReorderSelectionAdapter extends SingleElementSelectionAdapter
    {
        @Override
        protected boolean canHandle(Object obj)
        {
            // Only report objects sitting directly in a section can be reordered by this handler.
            if (obj instanceof IReportObjectElement)
            {
                IReportObjectElement element = (IReportObjectElement)obj;
                // Enable only if the parent is a Section.  This is to prevent enabling on
                // items in a Chart selection.
                return element.getParent() instanceof ISectionElement;
            }
            return false;
        }
    }
}
