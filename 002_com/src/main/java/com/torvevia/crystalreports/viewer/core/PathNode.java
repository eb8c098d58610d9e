/*
 * Tree node keyed by TotallerGroup paths, with the node's current group kept as its user object.
 * Lookups descend one child per path entry, starting at this node's group level. Insert descends
 * the same way to place a node, growing the child list with empty slots when needed.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.NodeContent;
import com.dranetor.Utilities.TreeNode;

public class PathNode extends TreeNode {
   public PathNode(NodeContent content, TotallerGroup group, NodeContent expanded) {
      super(content, content, group, expanded);
   }

   public NodeContent getKey() {
      return this.expandedIcon;
   }

   public TotallerGroup getCurrent() {
      return (TotallerGroup)this.userObject;
   }

   public void setCurrent(TotallerGroup group) {
      this.userObject = group;
   }

   public int childCount() {
      return this.children.size();
   }

   public PathNode getChild(int index) {
      return (PathNode)this.children.elementAt(index);
   }

   public PathNode findByKey(TotallerGroup group) {
      return group == null ? null : this.findByPath(group.getPath());
   }

   // Walks down the tree, using the path entry at this node's level as the child index.
   public PathNode findByPath(int[] path) {
      if (path == null) {
         return null;
      } else {
         int level = this.getCurrent().getLevel();
         // A path shorter than this node's level misses; one exactly as long ends here.
         if (level > path.length) {
            return null;
         } else {
            if (level == path.length) {
               return this;
            } else {
               // Example, if each child sits one level below its parent: from a level-0 root, path
               // {2,1} takes child 2 and then its child 1, whose level 2 equals the path length,
               // so that node is returned. Null slots left by insert also end the search with
               // null.
               int childIndex = path[level];
               return childIndex < this.childCount() && this.getChild(childIndex) != null ? this.getChild(childIndex).findByPath(path) : null;
            }
         }
      }
   }

   public void clear() {
      this.children.removeAllElements();
   }

   /**
    * Every entry before the last must name an existing child, since getChild is used without a
    * check; the last entry is the slot for the new node, and the parent it was placed under is
    * returned.
    */
   public PathNode insert(PathNode node, int[] path) {
      int level = this.getCurrent().getLevel();
      int childIndex = path[level];
      if (level < path.length - 1) {
         return this.getChild(childIndex).insert(node, path);
      } else {
         if (this.childCount() <= childIndex) {
            // Vector.setSize pads with nulls, so slots between the old end and childIndex stay
            // empty.
            this.children.setSize(childIndex + 1);
         }

         this.setChild(node, childIndex);
         return this;
      }
   }
}
