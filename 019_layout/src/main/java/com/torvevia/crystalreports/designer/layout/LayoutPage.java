/*
 * Configures the report editor for the layout view by overriding its hooks. It supplies an edit
 * part factory, a root edit part with an extra suppression layer, a content provider and a help
 * context id. The factory gets one compound edit policy strategy made from viewing, editing, text
 * editing and layout strategies. The content provider depends on whether a document is loaded.
 */
package com.torvevia.crystalreports.designer.layout;

import com.torvevia.crystalreports.designer.layout.parts.LayoutEditPolicyStrategies;
import com.torvevia.crystalreports.designer.layout.parts.LayoutPartFactory;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.reporteditlib.parts.ReportEditingEditPolicyStrategies;
import com.torvevia.crystalreports.designer.reportviewlib.IViewContentProvider;
import com.torvevia.crystalreports.designer.reportviewlib.NullContentProvider;
import com.torvevia.crystalreports.designer.reportviewlib.parts.CompoundEditPolicyStrategy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.EditPolicyStrategy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.ReportViewingEditPolicyStrategies;

import org.eclipse.gef.EditPartFactory;

/**
 * Editor page that displays the "Layout Page".
 */
public class LayoutPage extends AbstractReportEditor
{
    protected EditPartFactory createEditPartFactory()
    {
        // The text editing strategy is the only one built per editor, because it is bound to this
        // page; the other three are shared static strategies.
        EditPolicyStrategy strategy = new CompoundEditPolicyStrategy(new EditPolicyStrategy[] { ReportViewingEditPolicyStrategies.basicStrategy,
            ReportEditingEditPolicyStrategies.basicEditingStrategy, ReportEditingEditPolicyStrategies.getTextEditingStrategy(this),
            LayoutEditPolicyStrategies.layout, });
        return new LayoutPartFactory(strategy);
    }

    protected LayoutPageRootEditPart createRootEditPart()
    {
        return new LayoutPageRootEditPart();
    }

    protected IViewContentProvider getContentProvider()
    {
        // With no document there is no report element to show.
        // LayoutPageContentProvider.getContents reads the document without a null check, so the
        // null provider stands in until a document exists.
        if (getDocument() == null)
        {
            return NullContentProvider.getInstance();
        }
        return LayoutPageContentProvider.getInstance();
    }

    protected String getHelpContextId()
    {
        return "com.torvevia.crystalreports.designer.uibase.layout_page"; //$NON-NLS-1$
    }

}
