/*
 * Shows a report's groups as a tree with one top node per partition, built from the TotallerTree
 * array that the ReportSession returns for this panel. setReport and the refresh, stop, close and
 * busy calls go through reset, which clears the tree and, when access is allowed, calls loadNodes.
 * loadNodes and onEvent call buildTree once, then updateNode for each ready partition, which walks
 * the PageFilter hierarchy through addGroupNodes, addChildGroups and addNodesFrom. The dataReady
 * and built flags decide whether paintComponent draws nothing, a loading string, the tree or a
 * no-data message. Clicks arrive as ClickObserver callbacks and are passed on to the
 * DrillListener.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.PageFilter;
import com.torvevia.crystalreports.viewer.core.ChangeEvent;
import com.torvevia.crystalreports.viewer.core.PageListener;
import com.torvevia.crystalreports.viewer.core.ReportSession;
import com.torvevia.crystalreports.viewer.core.TotallerTree;
import com.dranetor.Utilities.ClickManager;
import com.dranetor.Utilities.ClickObserver;
import com.dranetor.Utilities.IconAndTextContent;
import com.dranetor.Utilities.ManageImage;
import com.dranetor.Utilities.NodeContent;
import com.dranetor.Utilities.TextContent;
import com.dranetor.Utilities.TreeControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.Iterator;

/**
 * The panel shown when the <i>Group Tree</i> tab is clicked.
 */

class GroupTreePanel extends TreeControl 
		implements TabActions, PageListener, ClickObserver
{
	//==================================================================================
	
	private DrillListener		listener;
	private ReportSession		report;
	/**
	 * dataReady becomes true once loadNodes runs with a report. built becomes true once the root
	 * and partition nodes exist, or when no partition needs data. reset clears both.
	 */
	private boolean				dataReady, drillDown, built;
	/**
	 * One entry per partition, and entries may be null. An entry's index is also the index of its
	 * partition node under the root, which updateNode relies on.
	 */
	private TotallerTree []	groupSettings;
	private ViewerUI 			viewer;
	/**
	 * One hint shared by every group and drill-down node. updateNodeSettings sets its text to the
	 * loading text.
	 */
	private TextContent			hintContent = new TextContent (null, "", 0);
	
	private static final Image	drillDownImage = new ManageImage (null, "com/torvevia/crystalreports/viewer/applet/DrillDown.gif").getImage ();
	
	//==================================================================================
	
	public GroupTreePanel (ViewerUI viewer, boolean drillDown)
	{
		// Same style value 2 that buildTree and updateNode give to partitions without group info.
		hintContent.setStyle (2);
		hintContent.setColour (Color.lightGray);
		
		this.viewer = viewer;
		this.drillDown = drillDown;
		setBackground (Color.white);
	}

	//==================================================================================
	
	public void setListener (DrillListener listener)
	{ this.listener = listener; }
	
	public ReportSession getReport()
	{ return report; }

	public void setReport (ReportSession report)
	{
		updateReport (report, true);
	}
	
	public void updateReport (ReportSession report, boolean allAccess)
	{
		this.report = report;
		reset (allAccess);
	}
	
	public void onReportChanged()
	{
		onStop();
	}
	
	//==================================================================
	//	METHODS RELATED TO BUILDING THE TREE
	//==================================================================
	
	private synchronized void loadNodes()
	{
		if (report == null) return;
		dataReady = true;

		// Load (or wait to load) document partition information.
		groupSettings = report.getGroupTrees(this);
		// Stays true only when the array is null or every entry is null. Any non-null entry, ready
		// or not, clears it.
		boolean allDone = true;
		if (groupSettings != null)
		{
			for (int i = 0; i < groupSettings.length; ++i)
			{
				if (groupSettings[i] == null) continue;
				allDone = false;
				// Entries that are not ready yet are skipped here. onEvent builds their nodes when
				// data arrives.
				if (!groupSettings[i].isReady()) continue;

				// Runs on every ready entry, but the built flag makes it construct the nodes only
				// the first time.
				buildTree ();
				updateNode (i);
			}
		}

		// If no data is needed then set the built flag so that
		// paintComponent () will display the 'no data' string.
		if (allDone) built = true;
	}

	/**
		Ensure that the root node and partition nodes have been added
		to the tree.
	*/
	private synchronized void buildTree()
	{
		if (!built)
		{
			ViewerStrings viewerStrings = viewer.getViewerStrings ();
			setInsets(0, 0, 0, 0);
			getClickManager().addObserver(this);

			// create dummy root node
			GroupTreeNode root = new GroupTreeNode (new TextContent (getClickManager(), "", 0), null, null);
			// The root has empty content, is expanded and is hidden, so its partition children
			// show at the top level.
			root.willHaveSubnodesLater(true);
			setRootNode (root);
			root.setState (true);
			root.hide(true);

			// Every index gets a partition node, including null entries, so child indices stay
			// aligned with groupSettings.
			for (int i = 0; i < groupSettings.length; i++)
			{
				TotallerTree pos = groupSettings[i];
				PageFilter group = null;
				if (pos != null) {
					group = pos.getNode ();
				}

				// add partition node
				String text = null;
				if (group != null) {
					text = group.getName ();
				} else if (report == null) {
					text = viewerStrings.noGroupInfo;
				} else {
					// The text is the partition name plus the no-info string. For example, if
					// getPartitionName(1) returns "Sales", the text is "Sales: " followed by
					// noGroupInfo.
					text = report.getPartitionName (i) + ": " + viewerStrings.noGroupInfo;
				}

				TextContent content = new TextContent (getClickManager(), text, 0);
				if (group == null)
					content.setStyle (2);

				GroupTreeNode node = new GroupTreeNode (content, group, null);
				node.willHaveSubnodesLater (group != null && group.hasSubgroups());

				root.addSubnode(node);

				// A single partition is always opened
				node.setState (groupSettings.length == 1);
				// With one partition, its node is hidden when it has no setting or its setting
				// says the partition is not shown. With several partitions, all stay visible.
				node.hide (groupSettings.length == 1 && (pos == null || !pos.isPartitionShown ()));
			}

			built = true;
		}
	}
	
	private void updateNode (int partNo)
	{
		// The tree is not built yet.
		ViewerStrings viewerStrings = viewer.getViewerStrings ();
		// getRootNode is null until buildTree has run after the last reset.
		if (getRootNode() == null) return;

		// update text
		GroupTreeNode node = ((GroupTreeNode) getRootNode()).getChild (partNo);
		TotallerTree groupSetting = groupSettings[partNo];
		PageFilter group = groupSetting.getNode ();
		TextContent content = (TextContent) node.getOpenContent ();
		// Unlike buildTree, this text has no partition-name prefix.
		content.setText (group == null ? viewerStrings.noGroupInfo : group.getName ());
		content.setStyle (group == null ? 2 : 0);

		// update hierachy if necessary
		node.willHaveSubnodesLater (group != null && group.hasSubgroups ());

		// hide node if necessary
		node.hide (groupSettings.length == 1 && !groupSetting.isPartitionShown ());

		// Fills in the sub-group nodes that have loaded so far.
		updateNodeSettings (node, getClickManager(), groupSetting, this);
	}

	/**
		Update the given node to include the contents of the given document partition.
	*/
	private void updateNodeSettings(GroupTreeNode treeNode, ClickManager clickManager, TotallerTree groupSetting, Component parentComp)
	{
		if (groupSetting.getNode () != null)
		{
			hintContent.setText (viewer.getCoreStrings().loadingText);
			
			addGroupNodes (groupSetting.getNode (), treeNode, clickManager, groupSetting, parentComp);
		}
	}
	
	/**
		Add to the tree node items for the sub-groups of the given group,
		recurse into the existing sub-nodes and then add a drill-down
		place holder node where the next level is not loaded yet.
	**/	
	private void addGroupNodes(PageFilter group, GroupTreeNode groupNode, ClickManager clickManager, TotallerTree groupSettings, Component parentComp)
	{
		if (group == null || groupNode == null)
			return;

		// Add sub-group nodes first.
		
		int level = group.getLevel ();
		// First adds any child groups that have no node yet. The recursion in addNodesFrom then
		// goes into each child's node, so repeated updates add only what is new.
		addChildGroups (group.getSubgroups(), group, groupNode, clickManager, groupSettings, parentComp);
		addNodesFrom (group.getSubgroups(), groupNode, clickManager, groupSettings, parentComp);
		
		// Now add place holder 'more' nodes for the new leaf groups.
		
		if (!groupSettings.isReady () || groupSettings.getLevelCount() <= groupSettings.getLoadedLevels() || level <= 0 || level != groupSettings.getLoadedLevels ()) return;

		// An available, visible level gets a DrillDownButton at index 0, unless the first child is
		// already one, so repeated updates add no duplicates. An unavailable level only marks the
		// node as expandable, and an available but hidden level adds nothing.
		if (groupSettings.isLevelAvailable (level))
		{
			if (groupSettings.isLevelVisible (level) && (groupNode.getChildCount() == 0 || !(groupNode.getChild (0).getOpenContent() instanceof DrillDownButton)))
			{
				DrillDownButton content = new DrillDownButton (viewer, clickManager, 0, parentComp);
				GroupTreeNode holderNode = new GroupTreeNode (content, group, hintContent);
				holderNode.willHaveSubnodesLater (false);
				groupNode.insertSubnodeAt (holderNode, 0);
			}
		}
		else
			groupNode.willHaveSubnodesLater (true);
	}

	private void addChildGroups (Iterator iterator, PageFilter group, GroupTreeNode groupNode, ClickManager clickManager, TotallerTree groupSettings, Component parentComp)
	{
		while (iterator.hasNext ())
		{
			PageFilter childGroup = (PageFilter) iterator.next ();
			if (childGroup == null)
				continue;

			addGroupNode (childGroup, group, groupNode, clickManager, groupSettings, parentComp);
		}
	}

	private void addGroupNode (PageFilter childGroup, PageFilter group, GroupTreeNode groupNode, ClickManager clickManager, TotallerTree groupSettings, Component parentComp)
	{
		// Existing nodes are kept, which makes repeated calls add only missing children.
		if (groupNode.findNode (childGroup) != null)
			return;

		int level = childGroup.getLevel ();
		
		GroupTreeNode node;
		// With drill-down on, a group on a hidden level gets the drill-down icon and is expandable
		// only when more levels than its own are loaded.
		if (!groupSettings.isLevelVisible (level) && drillDown) {
			IconAndTextContent content =
				new IconAndTextContent (clickManager, drillDownImage, childGroup.getName(), 0, parentComp);
			node = new GroupTreeNode (content, childGroup, hintContent);
			node.willHaveSubnodesLater (groupSettings.getLoadedLevels() > level);
		} else {
			TextContent content = new TextContent (clickManager, childGroup.getName(), 0);
			node = new GroupTreeNode (content, childGroup, hintContent);
			// A plain node is expandable when a deeper level exists and either that level is
			// visible or drill-down is on. Example: levelCount 3, level 2, level 3 hidden and
			// drill-down off gives a leaf.
			node.willHaveSubnodesLater (groupSettings.getLevelCount() > level && (groupSettings.isLevelVisible (level + 1) || drillDown));
		}

		// The node is placed at the group's own index, not simply appended.
		groupNode.insertNode (node, childGroup.getIndex ());
	}
	
	private void addNodesFrom (Iterator iterator, GroupTreeNode groupNode, ClickManager clickManager, TotallerTree groupSettings, Component parentComp)
	{
		while (iterator.hasNext ())
		{
			PageFilter group = (PageFilter) iterator.next ();
			if (group == null)
				continue;

			GroupTreeNode node = groupNode.findNode (group);
			if (node == null)
				continue;

			addGroupNodes (group, node, clickManager, groupSettings, parentComp);
		}
	}
	
	//==================================================================
	//	METHODS RELATED TO PAINTING
	//==================================================================
	
	public void paintComponent (Graphics g)
	{
		// Clear the background.
		g.setColor (getBackground());
		g.fillRect (0, 0, getSize ().width, getSize ().height);

		// Before loadNodes has run with a report, only the background is drawn.
		if (!dataReady) return;

		ViewerStrings viewerStrings = viewer.getViewerStrings ();
		
		if (g instanceof Graphics2D)
		{
			Graphics2D g2D = (Graphics2D) g;
			g2D.setRenderingHint	(
										RenderingHints.KEY_TEXT_ANTIALIASING,
										RenderingHints.VALUE_TEXT_ANTIALIAS_ON
									);
		}


		// Display the loading string.
		if (!built) {
			g.setFont (new Font ("Dialog", Font.ITALIC, 10));
			g.setColor (Color.lightGray);
			g.drawString (viewerStrings.coreStrings.loadingText, 5, 15);
			return;
		}

		// Display the tree.
		int height = 0;
		if (getRootNode () != null) {
			g.setFont (new Font ("Dialog", Font.PLAIN, 10));
			g.setColor (Color.black);
			// paint returns the height the tree used. A height of 0 means nothing visible was
			// drawn.
			height = getRootNode ().paint (g, 0, 0, 0, Integer.MAX_VALUE);
		}
		
		// The width is fixed at 720 and the height follows the painted tree. revalidate lets a
		// surrounding container pick up the new size.
		setPreferredSize(new Dimension (720, height));
		revalidate();
		
		if (height != 0) return;

		// Just in case there isn't anything to display put a helpful message.
		g.setFont (new Font ("Dialog", Font.ITALIC, 10));
		g.setColor (Color.black);
		g.drawString (viewerStrings.noGroupInfo, 5, 15);
	}

	private synchronized void reset (boolean allAccess)
	{
		// Remove any data that we are about to discard from the screen.
		dataReady = false;
		// The flags are cleared before the reload, so a repaint in between shows the loading state
		// rather than stale nodes.
		built = false;
		removeRootNode();
		
		// Reload the data only if access is still allowed.
		if (allAccess) 
			loadNodes ();
		else
			groupSettings = null;
		repaint ();
	}
	
	//==================================================================
	//	METHODS RELATED TO DATA KEPT UP-TO-DATE
	//==================================================================
	
	public void setBusy (boolean allAccess)
	{
		// The access flag also turns drill-down on or off before the full reload.
		drillDown = allAccess;
		onStop();
	}
	
	public void onRefresh ()
	{
		onStop();
	}
	
	public void onStop ()
	{
		reset (true);
	}
	
	public void onClose ()
	{
		// Unlike onStop, the data is not reloaded.
		reset (false);
	}
	
	public void setGroupInfo (PageFilter group)
	{
		if (group != null)	
			group.getSource ().requestGroup (this, group);
	}
	
	public String getDisplayName()
	{ return "GroupPanel"; }
	
	public synchronized void onEvent (ChangeEvent event)
	{
		// Each event this panel receives is expected to be a TotallerTree.
		TotallerTree pos = (TotallerTree) event;

		if (pos.isReady ()) {
			// Once a setting is ready, the panel stops listening to it.
			pos.removeListener (this);
		}

		if (pos.hasData () && groupSettings != null) {
			for (int i = 0; i < groupSettings.length; ++i)	{
				// A lone partition is updated even if the event comes from a different
				// TotallerTree object.
				if (pos == groupSettings[i] || groupSettings.length == 1) {
					buildTree ();
					updateNode (i);
					break;
				} 
			}
		}

		// Statuses other than 55 and 54 lead only to the repaint.
		if (pos.getStatus() == 55) {
			viewer.reset ();
		} else if (pos.getStatus() == 54) {
			viewer.restart ();
		}
		repaint ();
	}
	
	public void nodeSelected(NodeContent content)
	{
		// The content is mapped back to its GroupTreeNode to get the PageFilter attached to it.
		GroupTreeNode node = (GroupTreeNode) findTreeNodeWith(content);

		// Get the group node associate with the selected content.
		PageFilter group = node.getGroupInfo ();
		if (group == null) return;

		// A level 0 node goes straight to its page.
		if (group.getLevel () == 0) {
			// Level 0 goes straight to the source's page number without looking up a partition
			// setting.
			listener.gotoPage(group.getSource().getPageNumber());
			return;
		}

		TotallerTree groupSetting = null;
		// Stops at the first setting with the same source. If none matches, groupSetting is left
		// as the last entry examined.
		for (int i = 0; i < groupSettings.length; i++)
		{
			groupSetting = groupSettings [i];
			if (groupSetting != null && groupSetting.getSource () == group.getSource ())
				break;
		}

		// Drill down where the group's level is not visible, otherwise select the group.
		if (groupSetting == null || listener == null) return;
		// A drill-down placeholder always drills. Otherwise the group is selected when its level
		// is visible or drill-down is off, and drilled into when it is not.
		if (content instanceof DrillDownButton) {
			listener.setDocumentPart (group);
		} else if (groupSetting.isLevelVisible (group.getLevel ()) || !drillDown) {
			listener.setPartSelection (group);
		} else {
			listener.setDocumentPart (group);
		}
	}

	public void nodeToggled(NodeContent content)
	{
		GroupTreeNode selectedNode = (GroupTreeNode) findTreeNodeWith (content);

		PageFilter group = selectedNode.getGroupInfo ();
		// Reacts only to a non-root group whose node is now open. Collapsing a node does nothing
		// here.
		if (group.getParent () == null || !selectedNode.getState ()) return;

		if (!group.isSelectable ()) return;
		listener.selectPart (group);

		// Update all the ready partition nodes.
		
		if (groupSettings != null) {
			// Selecting a part may bring in new sub-groups, so every ready partition node is
			// refreshed.
			for (int i = 0; i < groupSettings.length; ++i) {
				if (groupSettings[i] == null || !groupSettings[i].isReady ()) continue;
				updateNode (i);
			}
		}

		repaint ();
	}
}
