/*
 * Classifies a group path against the modeller's current document and current drill path, and
 * holds the shared icons the label provider shows for each class. Hiddenness takes priority over
 * the drill state: hidden and drilled comes first, then hidden and ancestor, then hidden, then
 * drilled. Anything else, including a visible ancestor of the drill path, is NONE.
 */
package com.torvevia.crystalreports.designer.grouptree;

import com.torvevia.crystalreports.designer.core.DocumentInfo;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.uibase.Icons;
import com.dranetor.reports.common.GroupPath;

import org.eclipse.swt.graphics.Image;

/**
 * Groups can be hidden, they may be parents of the current drill group.
 */
public class GroupPathTypeHelper
{
    public static enum GroupType
    {
        NONE, ROOT, DRILLED, HIDDEN_PARENT, HIDDEN_AND_DRILLED, HIDDEN
    }

    /**
     * Loaded once when the class initialises and handed out as shared images.
     */
    public static final Image ROOT_IMAGE = Icons.getReport(true);
    public static final Image SUBREPORT_IMAGE = Icons.getSubreport(true);
    public static final Image HIDDEN_IMAGE = Icons.getHiddenArea(true);
    public static final Image ISOLATED_IMAGE = Icons.getIsolate(true);

    public static GroupType getGroupType(GroupPath path, FormattedDocumentModeller modeller)
    {
        if ((path == null) || (path.equals(GroupPath.ROOT_GROUP_PATH)))
        {
            return GroupType.ROOT;
        }
        boolean hidden = false;
        boolean drilled = false;
        boolean ancestor = false;
        assert (path.getGroupLevel() >= 1);

        // Group levels count from 1 while the document's group list counts from 0, so a level-2
        // path checks group index 1.
        if (DocumentInfo.isGroupHidden(modeller.getCurrentDocument(), path.getGroupLevel() - 1))
        {
            hidden = true;
        }
        GroupPath currentPath = modeller.getCurrentDrillPath();
        if (path.equals(currentPath))
        {
            drilled = true;
        }
        // A path counts as an ancestor either by plain nesting or, for a hierarchical group, by
        // being an earlier entry at the same level.
        if (path.isAncestorOf(currentPath) || pathIsHierarchicalParent(path, currentPath, modeller))
        {
            ancestor = true;
        }
        if (hidden && drilled)
        {
            return GroupType.HIDDEN_AND_DRILLED;
        }
        if (hidden && ancestor)
        {
            return GroupType.HIDDEN_PARENT;
        }
        if (hidden)
        {
            return GroupType.HIDDEN;
        }
        if (drilled)
        {
            return GroupType.DRILLED;
        }
        return GroupType.NONE;
    }

    private static boolean pathIsHierarchicalParent(GroupPath path1, GroupPath path2, FormattedDocumentModeller modeller)
    {
        if (path2 == null)
        {
            return false;
        }
        int groupLevel = path1.getGroupLevel();
        if (groupLevel != path2.getGroupLevel())
        {
            return false;
        }
        if (!DocumentInfo.isGroupHierarchical(modeller.getCurrentDocument(), groupLevel - 1))
        {
            return false;
        }
        // Example: both paths at level 2 of a hierarchical group, with indices 0 and 3 at that
        // level, gives true; 3 and 0 gives false.
        return (path1.getGroupIndex(groupLevel) < path2.getGroupIndex(groupLevel));
    }

}
