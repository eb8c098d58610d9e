/*
 * Models one node of a report group tree, keeping a PageFilter as the inherited data and a second
 * NodeContent that getOpenContent returns. Lookup and insertion walk down by a PageFilter.Path:
 * each node reads the path key at its own PageFilter level and follows the child whose group index
 * value equals that key. Child slots may be null, because insertNode pads the child list before it
 * places a node.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.PageFilter;
import com.dranetor.Utilities.NodeContent;
import com.dranetor.Utilities.TreeNode;

public class GroupTreeNode extends TreeNode {
   public GroupTreeNode( NodeContent treeElement, PageFilter groupInfo, NodeContent openTreeElement ) {
      // The superclass receives treeElement twice, while groupInfo becomes the inherited data and
      // openTreeElement becomes openContent, which the getters below read back.
      super( treeElement, treeElement, groupInfo, openTreeElement );
   }

   public NodeContent getOpenContent() {
      return openContent;
   }

   public PageFilter getGroupInfo() {
      return (PageFilter)data;
   }

   public void setGroupInfo( PageFilter groupInfo ) {
      data = groupInfo;
   }

   public int getLevel() {
      return getGroupInfo().getGroupIndex().getValue();
   }

   public int getChildCount() {
      return subnodes.size();
   }

   public GroupTreeNode getChild( int i ) {
      return (GroupTreeNode)subnodes.elementAt( i );
   }

   public GroupTreeNode findNode( PageFilter groupInfo ) {
      if (groupInfo == null)
         return null;
      return findNode( groupInfo.getGroupIndex() );
   }

   public GroupTreeNode findNode( PageFilter.Path path ) {
      if (path == null)
         return null;

      int level = getGroupInfo().getLevel();

      // Example: from a level-0 node with a path of max level 2, key 0 picks a child and key 1
      // picks that child's child; if each child reports the next level, the node at level 2
      // returns itself. A node past the max level yields null.
      if (level > path.getMaxLevel())
         // Path not found.
         return null;

      if (level == path.getMaxLevel())
         return this;

      GroupTreeNode childNode = findChildByIndex( path.getKeyAt( level ) );
      if (childNode == null)
         return null;

      return childNode.findNode( path );
   }

   private GroupTreeNode findChildByIndex( int index ) {
      int n = getChildCount();
      for (int i = 0; i < n; i++) {
         GroupTreeNode child = getChild( i );
         // Null slots left by insertNode are skipped, and the first child whose group index value
         // equals the key wins.
         if (child != null && child.getLevel() == index)
            return child;
      }
      return null;
   }

   public void clearChildren() {
      subnodes.removeAllElements();
   }

   public GroupTreeNode insertNode( GroupTreeNode childNode, PageFilter.Path path ) {
      int level = getGroupInfo().getLevel();
      int index = path.getKeyAt( level );

      // Nodes above the target's parent recurse into the child matched by key, so those
      // intermediate groups must already be present.
      if (level < path.getMaxLevel() - 1) {
         GroupTreeNode node = findChildByIndex( index );
         return node.insertNode( childNode, path );
      }

      // Count the children in front of the first placeholder group.
      int n = getChildCount();
      int physicalCount = 0;
      for (int i = 0; i < n; i++) {
         GroupTreeNode child = getChild( i );
         if (child == null || !PageFilter.isTerminalKey( child.getLevel() ))
            physicalCount++;
         else
            break;
      }

      int placeholderCount = n - physicalCount;

      // The insertion range depends on whether the key is a fixed one.
      int firstIndex;
      int lastIndex;
      if (PageFilter.isFixedKey( index )) {
         lastIndex = PageFilter.lastIndexOf( index );
         firstIndex = physicalCount;
      }
      else {
         // Example: take 2 leading children, 1 trailing one, and a non-fixed key for which
         // indexCount gives 3. Then firstIndex is 3 and lastIndex is 5, so null slots go in at 3,
         // 4 and 5, and the new node replaces slot 5.
         firstIndex = physicalCount + placeholderCount;
         lastIndex = PageFilter.indexCount( index ) + physicalCount;
      }

      // Grow the placeholder block with null nodes up to the insertion point.
      for (int i = firstIndex; i <= lastIndex; i++)
         insertSubnodeAt( null, i );

      setSubnodeAt( childNode, lastIndex );

      return this;
   }
}
