package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.IThreadProtector;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTree;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTreeNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A node in a group path hierarchy.
 * 
 */
public final class GroupPathHierarchyNode implements Iterable<GroupPathHierarchyNode> {

    private final GroupPath path;
    private final String name;
    private final GroupPathHierarchyNode prev;
    private final GroupPathHierarchyNode next;

    /**
     * Creates a group path that describes the path from the top of the report to the specified group path.
     *  
     * @param doc The document used for execution.
     * @param path The group path describing the lowest level.
     * @return The node for the specified group path, at the bottom of the hierarchy.
     */
    static GroupPathHierarchyNode createGroupPathHierarchy(final MainReportDocument doc, final GroupPath path) {
        // The group tree may only be read on the engine thread, so the whole build runs
        // synchronously through the executor.
        EngineExecutor executor = doc.getEngineExecutor();
        
        return executor.syncExecute(new IThreadProtector.ECallable<GroupPathHierarchyNode, RuntimeException>() {
            
            public GroupPathHierarchyNode call() {
                IFCMGroupTree tree = doc.getFormattedDocumentModeller().getGroupTree();
                IFCMGroupTreeNode node = tree.findGroupTreeNode(path);
               
                // An unknown path yields a single root node with no name and no links.
                if(node == null) {
                    return new GroupPathHierarchyNode();
                }
                
                return new GroupPathHierarchyNode(node, null, tree);
            }
            
        });
    }
    
    /*
     * Creates the root node.
     */
    private GroupPathHierarchyNode() {
        // The hierarchy for an unknown path is just this node, with no neighbours on either side.
        this.path = GroupPath.ROOT_GROUP_PATH;
        this.name = null;
        this.next = null;
        this.prev = null;
    }
    
    /*
     * Recursively creates the hierarchy from the specified node up to the root of the tree, linking each parent
     * node to its child as next.
     */
    private GroupPathHierarchyNode(final IFCMGroupTreeNode node, final GroupPathHierarchyNode next, final IFCMGroupTree tree) {
        // Each node is built from the bottom up, passing itself as the child of its parent.
        this.path = node.getGroupInfo().getGroupPath();
        // The group name is whatever the tree node's toString returns.
        this.name = node.toString();
        this.next = next;

        // Recursion stops at the tree root. If the root is never reached, building the parent
        // nodes does not terminate.
        if (node.equals(tree.getRootNode())) {
            this.prev = null;
        } else {
            // Passing this before the prev field is set is allowed, because the parent stores only
            // the reference.
            this.prev = new GroupPathHierarchyNode(node.getParent(), this, tree);
        }
    }
    
    /**
     * Returns the group path of the element.
     */
    public GroupPath getGroupPath() {
        return path;
    }
    
    /**
     * Returns the group name of the element.
     */
    public String getGroupName() {
        return name;
    }
    
    /**
     * Returns the node above this one.
     */
    public GroupPathHierarchyNode getPreviousNode() {
        return prev;
    }
    
    /**
     * Returns the node below this one (or null if on the bottom).
     */
    public GroupPathHierarchyNode getNextNode() {
        return next;
    }

    /**
     * Returns the top-most node starting from this one (or this one if it is the top most).
     */
    public GroupPathHierarchyNode getTopNode() {
        if (this.prev == null) {
            return this;
        }
        
        return this.prev.getTopNode();
    }

    /**
     * Returns the bottom-most node starting from this one (or this one if it is the bottom most).
     */
    public GroupPathHierarchyNode getBottomNode() {
        if (this.next == null) {
            return this;
        }
        
        return this.next.getBottomNode();
    }
    
    /**
     * Provides a simple node iterator.
     */
    public Iterator<GroupPathHierarchyNode> iterator() {
        // Iteration starts at the top node but yields only the nodes below it, so the top node
        // itself is never returned.
        return new NodeIterator(getTopNode());
    }
    
    /**
     * A simple node iterator.
     */
    private static class NodeIterator implements Iterator<GroupPathHierarchyNode> {
        
        private GroupPathHierarchyNode current;
        
        NodeIterator(final GroupPathHierarchyNode root) {
            this.current = root;
            
            assert root != null;
        }
        
        public boolean hasNext() {
            // The current node is the last one returned, so hasNext asks for its successor.
            return current.getNextNode() != null;
        }

        public GroupPathHierarchyNode next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            
            current = current.getNextNode();
            
            return current;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
        
    }

}
