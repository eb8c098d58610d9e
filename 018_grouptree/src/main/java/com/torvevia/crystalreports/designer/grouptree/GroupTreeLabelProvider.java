/*
 * Supplies text, icons and a bold font for the group tree elements produced by
 * GroupTreeContentProvider, reading everything from the current formatted document modeller.
 * Marker elements map to document names and fixed icons. Group paths are labelled from their
 * engine tree node and get the icon for their GroupPathTypeHelper class, and the path equal to the
 * current drill path is drawn bold. Colours are left to the viewer's defaults.
 */
package com.torvevia.crystalreports.designer.grouptree;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.IThreadProtector;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTree;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTreeNode;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * ILabelProvider for drill-able group detail viewer.
 *
 */
class GroupTreeLabelProvider extends LabelProvider implements IFontProvider, IColorProvider
{
    /**
     * May be null; getText, getImage and getFont then return an empty string or null.
     */
    private FormattedDocumentModeller modeller;

    GroupTreeLabelProvider(FormattedDocumentModeller modeller)
    {
        this.modeller = modeller;
    }

    public void setModeller(FormattedDocumentModeller modeller)
    {
        this.modeller = modeller;
    }

    private IFCMGroupTree getGroupTree()
    {
        return modeller.getGroupTree();
    }

    private GroupPath getCurrentDrillPath()
    {
        return modeller.getCurrentDrillPath();
    }

    private boolean isShowingSubreport()
    {
        return modeller.getCurrentDocument() != modeller.getMainDocument();
    }

    public String getText(final Object element)
    {
        if (modeller == null)
        {
            return StringUtil.EMPTY_STRING;
        }

        if (element == GroupTreeContentProvider.NonGroupContent.MAIN_REPORT)
        {
            // MAIN_REPORT is labelled with the main document's name, while the no-content marker
            // uses the current subreport document's name.
            return modeller.getMainDocument().getName();
        }
        if (element == GroupTreeContentProvider.NonGroupContent.SUBREPORT_NO_CONTENT)
        {
            return modeller.getCurrentDocument().getName();
        }
        if (element instanceof GroupPath)
        {
            final GroupPath path = (GroupPath)element;
            // Level 0 is the root path, labelled with the current document's name rather than a
            // tree node.
            if (path.getGroupLevel() == 0)
            {
                return modeller.getCurrentDocument().getName();
            }

            // Tree lookups run on the main document's engine executor, and the node's toString
            // supplies the label.
            EngineExecutor executor = modeller.getMainDocument().getEngineExecutor();
            return executor.syncExecute(new IThreadProtector.ECallable<String, RuntimeException>()
            {
                public String call()
                {
                    IFCMGroupTree tree = getGroupTree(); 
                    if (tree != null)
                    {
                        IFCMGroupTreeNode node = getGroupTree().findGroupTreeNode(path);      
                        return node.toString();
                    }
                    return StringUtil.EMPTY_STRING;
                }
            });
        }

        // Other elements, such as the placeholder label strings, fall back to LabelProvider, which
        // uses their toString.
        return super.getText(element);
    }

    public Image getImage(Object element)
    {
        if (modeller == null)
        {
            return null;
        }

        if (element == GroupTreeContentProvider.NonGroupContent.MAIN_REPORT)
        {
            return GroupPathTypeHelper.ROOT_IMAGE;
        }
        if (element == GroupTreeContentProvider.NonGroupContent.SUBREPORT_NO_CONTENT)
        {
            return GroupPathTypeHelper.SUBREPORT_IMAGE;
        }

        if (!(element instanceof GroupPath))
        {
            return null;
        }
        // The classification decides the icon: every hidden class shows the hidden icon, the drill
        // target shows the isolate icon, and plain groups show none.
        GroupPathTypeHelper.GroupType type = GroupPathTypeHelper.getGroupType((GroupPath)element, modeller);
        switch (type)
        {
        case ROOT:
            // The root path shows the subreport icon when a subreport is current, and the report
            // icon otherwise.
            return isShowingSubreport() ? GroupPathTypeHelper.SUBREPORT_IMAGE : GroupPathTypeHelper.ROOT_IMAGE;
        case HIDDEN:
        case HIDDEN_AND_DRILLED:
        case HIDDEN_PARENT:
            return GroupPathTypeHelper.HIDDEN_IMAGE;
        case DRILLED:
            return GroupPathTypeHelper.ISOLATED_IMAGE;
        case NONE:
            return null;
        default:
            // Unreachable while the switch covers every GroupType constant.
            assert false;
            return null;
        }
    }

    public Font getFont(Object element)
    {
        if (modeller == null)
        {
            return null;
        }

        GroupPath currentDrillPath = getCurrentDrillPath();
        if (currentDrillPath == null)
        {
            return null;        // no drill down
        }

        GroupPath path = null;
        if (element == GroupTreeContentProvider.NonGroupContent.SUBREPORT_NO_CONTENT)
        {
            // The no-content marker stands for the subreport's root, so it is bold when the drill
            // path is the root path.
            path = GroupPath.ROOT_GROUP_PATH;
        }
        else if (element instanceof GroupPath)
        {
            path = (GroupPath)element;
        }
        if (path == null)
        {
            return null;
        }

        if (path.equals(currentDrillPath))
        {
            // Only the element matching the current drill path is bold; all others keep the
            // default font.
            return JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
        }

        return null;
    }

    public Color getBackground(Object element)
    {
        // Null lets the viewer use its default colours.
        return null;
    }

    public Color getForeground(Object element)
    {
        return null;
    }

}
