/*
 * Drills into the group context of a selected field element. processElementList, fed through a
 * DrillDownFieldSelectionAdapter, stores the field's drill context and its document's modeller,
 * and enables the handler only when a context exists. run hands that context to the modeller. It
 * also records whether the target group is hidden and refreshes the command's elements so
 * updateElement shows a matching icon and label.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.DocumentInfo;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FullXGroupPath;
import com.torvevia.crystalreports.designer.uibase.Icons;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;

import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * Implementation of "Drill Down" action for drilling into a specific field.
 * 
 * 
 */
public class DrillDownFieldHandler extends SelectionAwareHandler implements IElementUpdater
{
    private FullXGroupPath drillContext;
    private FormattedDocumentModeller modeller;
    private boolean isHidden;
    private static final String COMMAND_ID = "com.torvevia.crystalreports.commands.drilldownfield";

    @Override
    protected ElementSelectionAdapter getSelectionAdapter()
    {
        return new DrillDownFieldSelectionAdapter();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareAction#clearElementList()
     */
    @Override
    protected void clearElementList()
    {
        drillContext = null;
        modeller = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareAction#processElementList(java.util.List)
     */
    @Override
    protected void processElementList(List<Object> elementList)
    {
        // Reset first so a field without a drill context leaves the handler disabled with nothing
        // to drill to.
        setEnabled(false);
        drillContext = null;
        modeller = null;

        // Assertions run only when enabled in the JVM; without them, any extra elements are
        // ignored in favour of the first.
        assert elementList.size() == 1;
        Object object = elementList.get(0);

        if (object instanceof FormattedFieldObjectElement)
        {
            FormattedFieldObjectElement elt = (FormattedFieldObjectElement) object;
            FullXGroupPath context = elt.getDrillDownContext();
            if (context != null)
            {
                setEnabled(true);
                drillContext = context;
                modeller = elt.getDocument().getFormattedDocumentModeller();
                // The group index is the context depth minus one: a context of depth 3 asks about
                // group 2.
                isHidden = DocumentInfo.isGroupHidden(elt.getDocument(), context.getDepth() - 1);
                // Re-queries the elements of COMMAND_ID now that isHidden may have changed, since
                // updateElement reads it.
                CommandHelper.refreshCommandElements(COMMAND_ID);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareAction#run()
     */
    @Override
    public void run(ExecutionEvent event)
    {
        // Relies on the handler being enabled only after a context and modeller were stored.
        assert drillContext != null && modeller != null;
        modeller.drillTo(drillContext);
    }

    public void updateElement(UIElement element, Map parameters)
    {
        if (isHidden)
        {
            element.setIcon(Icons.HIDDEN_AREA);
            element.setText(UIBaseResources.Drill_Field);
        }
        else
        {
            element.setIcon(Icons.ISOLATE);
            element.setText(UIBaseResources.Drill_Field_Isolate);
        }
    }
}
