/*
 * Supplies tree content for the drill-down group viewer from the modeller's group tree. The viewer
 * input is a GroupTreeInput value, and getElements turns it into the top-level elements. These are
 * placeholder label strings, the root group path, or, when a subreport is shown, a MAIN_REPORT
 * node whose only child is the subreport's root path or a SUBREPORT_NO_CONTENT marker. getChildren
 * and hasChildren expand group paths by looking up their nodes, and those lookups run inside
 * syncExecute on the main document's engine executor.
 */
package com.torvevia.crystalreports.designer.grouptree;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.grouptree.resources.GroupTreeResources;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.IThreadProtector;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTree;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTreeNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * ITreeContentProvider for drill-able group detail viewer. Based on {@link IFCMGroupTree} model.
 *
 */
class GroupTreeContentProvider implements ITreeContentProvider
{
    /**
     * Both labels are returned as bare strings, so they appear as leaf elements and the label
     * provider shows them through its default text.
     */
    private static final String EMPTY_LABEL =
        GroupTreeResources.GroupTreeContentProvider_Empty;
    private static final String LOADING_LABEL =
        GroupTreeResources.GroupTreeContentProvider_Loading;

    /**
     * Values to indicate predefined (non-group page) tree content.
     */
    public static enum GroupTreeInput
    {
        /**
         * When page is empty.
         */
        NO_CONTENT,
        /**
         * When document content is generating.
         */
        LOADING,
        /**
         * When tree is based on group tree.
         */
        GROUP_TREE
    }

    public static enum NonGroupContent
    {
        /**
         * Main report (no group path).
         */
        MAIN_REPORT,
        /**
         * Subreport with no content (no group path).
         */
        SUBREPORT_NO_CONTENT
    }

    /**
     * While this is null, getChildren and getParent return null, hasChildren returns false except
     * for MAIN_REPORT, and getElements returns a placeholder label.
     */
    private FormattedDocumentModeller modeller;

    GroupTreeContentProvider(FormattedDocumentModeller modeller)
    {
        this.modeller = modeller;
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        // Only GroupTreeInput values or null are expected as input; nothing is cached, so each
        // query reads the modeller afresh.
        assert newInput == null || newInput instanceof GroupTreeInput;
    }

    public void setModeller(FormattedDocumentModeller modeller)
    {
        this.modeller = modeller;
    }

    private IFCMGroupTree getGroupTree()
    {
        return (modeller == null) ? null : modeller.getGroupTree();
    }

    /**
     * @see ITreeContentProvider
     */
    public Object[] getChildren(final Object parentElement)
    {
        if (modeller == null)
        {
            return null;
        }

        // Engine access goes through the main document's executor even when a subreport is the
        // current document.
        EngineExecutor executor = modeller.getMainDocument().getEngineExecutor();
        return executor.syncExecute(new IThreadProtector.ECallable<Object[], RuntimeException>()
        {
            public Object[] call()
            {
                IFCMGroupTree groupTree = getGroupTree();

                if (parentElement == NonGroupContent.MAIN_REPORT)
                {
                    // The MAIN_REPORT node stands above a subreport's tree; its single child is
                    // that tree's root path, or a no-content marker when the subreport has no root
                    // node.
                    IFCMGroupTreeNode rootNode = groupTree.getRootNode();
                    if (rootNode != null)
                    {
                        return new Object[]{rootNode.getGroupInfo().getGroupPath()};
                    }
                    else
                    {
                        return new Object[]{NonGroupContent.SUBREPORT_NO_CONTENT};
                    }
                }

                if (parentElement instanceof GroupPath)
                {
                    if (groupTree != null)
                    {
                        GroupPath path = (GroupPath)parentElement;
                        IFCMGroupTreeNode node = groupTree.findGroupTreeNode(path);

                        // not loaded yet?
                        if (node == null)
                        {
                            // A path whose node has not been generated yet gets an empty array of
                            // children rather than null.
                            return new Object[]{};
                        }
                        List<IFCMGroupTreeNode> children = node.getChildren();
                        // Children keep the tree's order and are exposed as their group paths, not
                        // as nodes.
                        return buildGroupPathArray(children);
                    }
                }

                // Any other parent, such as a label string or SUBREPORT_NO_CONTENT, or a missing
                // tree, yields no children.
                return new Object[]{};
            }
        });
    }

    /**
     * @see ITreeContentProvider
     */
    public Object getParent(Object element)
    {
        // The parent is derived from the path itself, without an engine lookup; the root path and
        // every non-path element report no parent.
        if (element instanceof GroupPath && (getGroupTree() != null))
        {
            GroupPath path = (GroupPath)element;
            if (path.equals(GroupPath.ROOT_GROUP_PATH))
            {
                return null;
            }
            return path.getParentGroupPath();
        }
        return null;
    }

    /**
     * @see ITreeContentProvider
     */
    public boolean hasChildren(final Object element)
    {
        if (element == NonGroupContent.MAIN_REPORT)
        {
            // Always expandable, since getChildren gives it exactly one child.
            return true;
        }

        final IFCMGroupTree groupTree = getGroupTree();
        if (element instanceof GroupPath && (groupTree != null))
        {
            EngineExecutor executor = modeller.getMainDocument().getEngineExecutor();
            return executor.syncExecute(new IThreadProtector.ECallable<Boolean, RuntimeException>()
            {
                public Boolean call()
                {
                    GroupPath path = (GroupPath)element;
                    IFCMGroupTreeNode node = groupTree.findGroupTreeNode(path);
                    // node is null when not generated yet; as in getChildren, it then has no children.
                    return new Boolean(node != null && node.getChildren().size() > 0);
                }
            });
        }
        return false;
    }

    /**
     * @see IStructuredContentProvider
     */
    public Object[] getElements(Object inputElement)
    {
        final IFCMGroupTree groupTree = getGroupTree();

        // input for group tree?
        if (inputElement == GroupTreeInput.GROUP_TREE && (groupTree != null))
        {
            // For a subreport the single top element is MAIN_REPORT, and the subreport's root is
            // reached by expanding it.
            if (isShowingSubreport())
            {
                return new Object[]{NonGroupContent.MAIN_REPORT};
            }

            EngineExecutor executor = modeller.getMainDocument().getEngineExecutor();
            return executor.syncExecute(new IThreadProtector.ECallable<Object[], RuntimeException>()
            {
                public Object[] call()
                {
                    IFCMGroupTreeNode rootNode = groupTree.getRootNode();
                    if (rootNode != null)
                    {
                        List<IFCMGroupTreeNode> nodeList = new ArrayList<IFCMGroupTreeNode>();
                        nodeList.add(rootNode);
                        // The root is wrapped in a one-element list so the same path conversion as
                        // in getChildren applies.
                        return buildGroupPathArray(nodeList);
                    }
                    // A tree without a root node shows the empty label.
                    return new Object[]{EMPTY_LABEL};
                }
            });
        }

        // LOADING shows its label whether or not a tree exists.
        if (inputElement == GroupTreeInput.LOADING)
        {
            return new Object[]{LOADING_LABEL};
        }

        // NO_CONTENT, a null input, or GROUP_TREE while no tree is available all end here.
        return new Object[]{EMPTY_LABEL};
    }

    /**
     * Transform list of group tree nodes, into array of content object, suitable for use a viewer elements. Currently,
     * these objects are just group paths.
     */
    private Object[] buildGroupPathArray(List<IFCMGroupTreeNode> children)
    {
        Object[] result = new Object[children.size()];
        int i = 0;
        for (IFCMGroupTreeNode node : children)
        {
            GroupPath path = node.getGroupInfo().getGroupPath();
            result[i++] = path;
        }
        return result;
    }

    private boolean isShowingSubreport()
    {
        // Compares by reference: any current document other than the main one counts as a
        // subreport.
        return modeller.getCurrentDocument() != modeller.getMainDocument();
    }

}
