package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.ReportNode;
import com.dranetor.Utilities.NodeContent;
import com.dranetor.Utilities.TreeNode;

// derive group tree data structure from TreeNode
//
public class GroupNode extends TreeNode {
	public GroupNode(NodeContent closedContent, ReportNode reportObject, NodeContent openContent) {
		super(closedContent, closedContent, reportObject, openContent);
	}

	// retrieve the OpenContent from a TreeNode
	//
	public NodeContent getOpenContent() {
		return openContent;
	}

	// the inherited data member points to the ReportNode
	//
	public ReportNode getReportObject() {
		// Throws ClassCastException if the inherited data field holds something other than a
		// ReportNode.
		return (ReportNode) data;
	}

	public void setReportObject(ReportNode newReportObject) {
		data = newReportObject;
	}

	public int getIndex() {
		// the index of the report object is the last number in the path
		return getReportObject().getPathInfo().last();
	}

	// unwrap the inherited container
	//
	public int getSubnodeCount() {
		return subnodes.size();
	}

	// unwrap the inherited container
	//
	public GroupNode getSubnode(int index) {
		// Placeholder slots hold null, so callers must null-check the result, as findChildByIndex
		// does.
		return (GroupNode) subnodes.elementAt(index);
	}

	// find the tree node associated with this Node object
	//
	public GroupNode findNode(ReportNode reportObject) {
		return (reportObject == null) ? null : findNodeAt(reportObject.getPathInfo());
	}

	public GroupNode findNodeAt(ReportNode.NodePath path) {
		if (path == null) {
			return null;
		}

		// search at or below this node
		int depth = getReportObject().getPathSize();

		// the path does not go this far
		if (depth > path.size()) {
			return null;
		}

		// the path ends here
		if (depth == path.size()) {
			return this;
		}

		// the path points to a descendant level
		GroupNode child = findChildByIndex(path.get(depth));

		// the path does not exist
		if (child == null) {
			return null;
		}

		// search the rest of the path using the proper child
		return child.findNodeAt(path);
	}

	// find a child node by its index within the report
	//
	private GroupNode findChildByIndex(int index) {
		int count = getSubnodeCount();
		for (int i = 0; i < count; ++i) {
			GroupNode child = getSubnode(i);
			if ((child != null) && child.getIndex() == index) {
				return child;
			}
		}
		return null;
	}

	public void clearSubnodes() {
		subnodes.removeAllElements();
	}

	// insert a group node into this subtree
	//
	public GroupNode insertNode(GroupNode newNode, ReportNode.NodePath path) {
		// search at or below this node
		int depth = getReportObject().getPathSize();

		// descend the tree until we find the parent node
		int index = path.get(depth);
		if (depth < path.size() - 1) {
			// the path points below this node
			return findChildByIndex(index).insertNode(newNode, path);
		}

		// create a string of blank nodes under the parent node and put the node at the end
		int count = getSubnodeCount();

		// determine the starting index for blank nodes
		int i = 0;
		// Counts leading subnodes that are null or for which isNegative does not hold, stopping at
		// the first one for which it does.
		for (int j = 0; j < count; ++j) {
			GroupNode subgroup = getSubnode(j);
			if (subgroup == null || !ReportNode.isNegative(subgroup.getIndex())) {
				++i;
			}
			else {
				break;
			}
		}
		int firstBlankIndex = i;

		// determine the ending index for blank nodes
		int lastBlankIndex;
		if (ReportNode.isValidIndex(index)) {
			// add placeholders up to the encoded slot
			lastBlankIndex = ReportNode.encodeIndex(index);
		}
		else {
			// add placeholders after the existing subnodes
			lastBlankIndex = firstBlankIndex + ReportNode.notIndex(index);
			// firstBlankIndex ends up equal to count, so placeholders are appended after every
			// existing subnode.
			firstBlankIndex += count - i;
		}

		// insert the placeholders
		for (i = firstBlankIndex; i <= lastBlankIndex; ++i) {
			// If lastBlankIndex is below firstBlankIndex, nothing is inserted and the existing
			// entry at that slot is replaced below.
			insertSubnodeAt(null, i);
		}

		// place the new node in the tree
		setSubnodeAt(newNode, lastBlankIndex);
		// Returns the parent the node was placed under, not the new node.
		return this;
	}
}
