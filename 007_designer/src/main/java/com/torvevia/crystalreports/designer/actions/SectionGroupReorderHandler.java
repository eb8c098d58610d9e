package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

/**
 * The command to move the selected section forward or backward in the report.
 * 
 */
public class SectionGroupReorderHandler extends ReorderHandler
{
    /*
     * The handler class for demote section
     */
    public static class Back extends SectionGroupReorderHandler
    {
        public Back()
        {
            super(ReorderActionDirection.BACK);
        }
    }
    
    /*
     * The handler class for promote section
     */
    public static class Forward extends SectionGroupReorderHandler
    {
        public Forward()
        {
            super(ReorderActionDirection.FORWARD);
        }
    }
    
    
    private SectionGroupReorderHandler(ReorderActionDirection type)
    {
        super(type);
    }
    
    @Override
    protected SingleElementSelectionAdapter getSelectionAdapter()
    {
        return new SectionSelectionAdapter();
    }
    
    public static class SectionSelectionAdapter extends SingleElementSelectionAdapter
    {
        @Override
        protected boolean canHandle(Object obj)
        {
            // Group headers and footers are accepted and later swapped for their group, so the
            // whole group moves.
            return ( obj instanceof ISectionElement || obj instanceof AreaGroupElement ||
                    (obj instanceof IAreaElement && (((IAreaElement) obj).isGroupHeader() || ((IAreaElement) obj).isGroupFooter())));
        }
    }    
    
    /**
     * Generates the move section/area group up/down command.
     * @param element - IElement
     * @return CoreCommand - a CoreCommand
     */
    protected CoreCommand generateCommand(IElement element)
    {
        if (element instanceof IAreaElement)
        {
            // in case only one selected element is a group Header or Footer.
            element = ((IAreaElement) element).getGroup();
        }
        return super.generateCommand(element);
    }
}
