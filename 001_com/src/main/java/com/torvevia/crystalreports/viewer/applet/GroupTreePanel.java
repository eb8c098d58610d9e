package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.Listener;
import com.torvevia.crystalreports.viewer.core.Owner;
import com.torvevia.crystalreports.viewer.core.PageListener;
import com.torvevia.crystalreports.viewer.core.ReportNode;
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
 * Group tree built from the report model's totaller trees; it rebuilds on model changes and turns
 * clicks into controller calls.
 */
class GroupTreePanel extends TreeControl implements GroupPanelListener, PageListener, ClickObserver {
   private boolean showDetails;
   private ViewerController controller;
   private Owner reportModel;
   private boolean built;
   private boolean rootBuilt;
   private TotallerTree[] groups;
   private ViewerUI viewer;
   /**
    * Same drill-down image as DrillDownContent, loaded once here for rows of hidden levels.
    */
   private static final Image drillDownIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/DrillDown.gif")).getImage();
   /**
    * Shared info text attached to every node; its text is set when group nodes are added.
    */
   private TextContent infoText = new TextContent(null, "", 0);

   public GroupTreePanel(ViewerUI viewerUI, boolean showDetails) {
      this.infoText.setStyle(2);
      this.infoText.setColour(Color.lightGray);
      this.viewer = viewerUI;
      this.showDetails = showDetails;
      this.setBackground(Color.white);
   }

   public void setController(ViewerController viewerController) {
      this.controller = viewerController;
   }

   public Owner getReportModel() {
      return this.reportModel;
   }

   public void setModelAndRebuild(Owner owner) {
      // Replacing the model always clears the tree; passing rebuild true builds it again at once.
      this.setModel(owner, true);
   }

   public void setModel(Owner owner, boolean rebuild) {
      this.reportModel = owner;
      this.resetTree(rebuild);
   }

   public void rebuildTree() {
      this.rebuild();
   }

    /**
     * Build the group tree from the report model's totallers
     */
    private synchronized void buildTree()
    {
        // With no model the tree stays unbuilt, and paintComponent draws only the background.
        if (reportModel==null) return;

        // Set before the totallers exist so painting shows the loading text, not an empty tree.
        built = true;
        // we create a new set of totallers and put them in groups
        groups = reportModel.collectFor(this);

        // Stays true when there are no totallers, so the empty tree is marked as finished.
        boolean simple = true;

        // for each root group, build the root and read the state of the totaller
        if (groups!=null)
            for (int i=0;i<groups.length;i++)
                if (groups[i]!=null)
                {
                    simple = false;
                    // Only root totallers build the tree now; the others update it later through
                    // onEvent.
                    if (groups[i].isDone())
                    {
                        buildRoot();
                        // and now read the state of the totallers
                        updateGroup(i);
                    }
                }
        // if empty...
        if (simple)
            rootBuilt = true;
    }

    // force root to be built (at least one group.. or any...)
    private synchronized void buildRoot()
    {
        // Guard that makes the method idempotent; both buildTree and onEvent call it.
        if (rootBuilt) return;
        // add in all the groups
        ViewerApplet strings = viewer.getViewerStrings();

        // initialise the tree
        setInsets(0,0,0,0);
        // Registers this panel for clicks so nodeSelected and nodeToggled are called.
        getClickManager().addObserver(this);

        // build the simulated root node
        GroupNode root = new GroupNode(new TextContent(getClickManager(),"",0),null, null);
        // root has children
        root.willHaveSubnodesLater(true);
        setRootNode(root);
        root.setState(true);
        // The root is hidden, so the groups appear as the top level.
        root.hide(true);

        // for each group
        for (int i=0;i<groups.length;i++)
        {
            // make group node from the totaller tree
            TotallerTree totaller = groups[i];
            ReportNode source = null;
            if (totaller!=null) source = totaller.getNode();
            // set up text if no report node
            String text = source==null?(reportModel==null)?strings.noGroupInformation:reportModel.getPathAt(i)+": "+strings.noGroupInformation:source.getPath();
            TextContent content = new TextContent(getClickManager(),text,0);
            // set up grey text if missing
            if (source==null) content.setStyle(2);
            // make the group
            GroupNode group = new GroupNode(content,source, null);
            // set leaf state by whether the report node has children
            group.willHaveSubnodesLater(source!=null && source.hasChildren());
            // and add to root
            root.addSubnode(group);
            // set group node open if only group
            group.setState(groups.length==1);
            // set group node hidden if only group and it has no parent
            group.hide(groups.length==1 && (totaller==null || !totaller.hasParent()));
        }
        // note that this is now done
        rootBuilt = true;
    }

    /**
     * Refreshes the root's subnode at this index from groups at the same index, so both must stay
     * aligned.
     */
    private void updateGroup(int value)
    {
        // get the viewer strings
        ViewerApplet strings = viewer.getViewerStrings();

        // the root node of this tree may not have been constructed yet
        if ( getRootNode() == null)
        {
            // Called before buildRoot has run there is nothing to update yet.
            return;
        }

        GroupNode group = ((GroupNode)getRootNode()).getSubnode(value);
        TotallerTree tree = groups[value];
        // Assumes groups[value] is not null; callers reach here only for entries that exist.
        ReportNode report = tree.getNode();

        // update text
        TextContent content = (TextContent)group.getOpenContent();
        content.setText(report==null?strings.noGroupInformation:report.getPath());
        // grey text if missing
        content.setStyle(report==null?2:0);
        // leaf state
        group.willHaveSubnodesLater(report!=null && report.hasChildren());
        // and is hidden
        group.hide(groups.length==1 && !tree.hasParent());

        // add nodes down from the totaller's node
        addGroupNodes(group,getClickManager(),tree,this);
    }

    private void addGroupNodes(GroupNode group,ClickManager manager,TotallerTree tree,Component parentIcon)
    {
        // get the source node
        ReportNode source = tree.getNode();
        // A totaller with no report node has no children to add.
        if (source==null) return;

        // information text
        infoText.setText(viewer.getCoreStrings().loadingText);

        // the children of this node
        addChildNodes(source,group,manager,tree,parentIcon);
    }

    /**
     * Adds the children of source below group and then recurses into each child already attached.
     */
    private void addChildNodes(ReportNode source,GroupNode group,ClickManager manager,TotallerTree tree,Component parentIcon)
    {
        if (source==null || group==null) return;
        int level = source.getIndexCount();
        // add children in order
        addChildren(source.childIterator(),source, group,manager,tree,parentIcon);
        // update children in order
        updateChildren(source.childIterator(),group,manager,tree,parentIcon);
        // and see if drill down token required ?
        if (tree.isDone() // primary group
            && tree.getLevelCount() > tree.getCurrentLevel() // This group has a nested group
            && level>0 //level interesting
            && level == tree.getCurrentLevel() // current level for this group
        )
        {
            // determine if that part of the group is loaded
            if (!tree.isFlagA(level))
            {
                // need to build placeholder
                group.willHaveSubnodesLater(true);
            }
            else
            {
                // add drill down token at top of group nodes if not there already or not a dd node
                if (tree.isVisible(level) && (group.getSubnodeCount()==0 || !(group.getSubnode(0).getOpenContent() instanceof DrillDownContent)))
                {
                    GroupNode token = new GroupNode(new DrillDownContent(viewer,manager,0,parentIcon),source,infoText);
                    token.willHaveSubnodesLater(false);
                    // Index 0 keeps the token above the child nodes.
                    group.insertSubnodeAt(token,0);
                }
            }
        }
    }

    private void addChildren(Iterator children,ReportNode source,GroupNode group,ClickManager manager,TotallerTree tree,Component parentIcon)
    {
        while (children.hasNext())
        {
            ReportNode child = (ReportNode)children.next();
            if (child==null) continue;
            addNode(child,source, group,manager, tree,parentIcon);
        }
    }

    /**
     * Adds one child row; hidden levels get the drill-down icon when details are shown.
     */
    private void addNode(ReportNode child,ReportNode source, GroupNode group,ClickManager manager, TotallerTree tree,Component parentIcon)
    {
        // skip an item that has already been added to this node (e.g. a repeated drill down request)
        if ( group.findNode(child) != null)
        {
            return;
        }

        int level = child.getIndexCount();
        NodeContent content;
        GroupNode node;
        // if this level is not visible and we are showing details
        if (!tree.isVisible(level) && showDetails)
        {
            // node with a drill down icon
            content = new IconAndTextContent(manager,drillDownIcon,child.getPath(),0, parentIcon);
            // info hyperlink
            node = new GroupNode(content,child,infoText);
            // only if totaller tree thinks it will
            node.willHaveSubnodesLater(tree.getCurrentLevel()>level);
        }
        else
        {
            content = new TextContent(manager,child.getPath(),0);
            node = new GroupNode(content,child,infoText);
            // the totaller must have levels below the child
            // and either the next level is visible or we are showing details...
            node.willHaveSubnodesLater(tree.getLevelCount()>level &&
                                        (tree.isVisible(level+1) || showDetails));
        }
        // attach the node at its report index
        group.insertNode(node,child.getPathInfo());
    }

    /**
     * Recurses only into children already attached; a child not found is skipped.
     */
    private void updateChildren(Iterator top,GroupNode group,ClickManager manager, TotallerTree tree, Component parentIcon)
    {
        // update the nodes below each already attached child
        while (top.hasNext())
        {
            ReportNode grand = (ReportNode)top.next();
            if (grand==null) continue;
            GroupNode group2 = group.findNode(grand);
            if (group2==null) continue;
            // do the leaves
            addChildNodes(grand,group2,manager,tree,parentIcon);
        }
    }

    public void paintComponent(Graphics g)
    {
        // we paint background
        g.setColor(getBackground());
        // The whole area is filled first, so stale pixels never show through when nothing else is
        // drawn.
        g.fillRect(0,0,getSize().width,getSize().height);

        // nothing else happens unless built
        if (!built) return;

        // get the viewer strings
        ViewerApplet strings = viewer.getViewerStrings();

        // Turn on text anti-aliasing.
        if (g instanceof Graphics2D) {
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                                             RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }

        // Built but root not ready: the totallers are still loading, so show the loading text.
        if (!rootBuilt)
        {
            // the tree is still being built
            Font font = new Font("Dialog", Font.ITALIC, 10);
            g.setFont(font);
            g.setColor(Color.lightGray);

            g.drawString(strings.errors.loadingText,5,15);

            return;
        }

        int height = 0;
        // null tree is fine..
        if (getRootNode()!=null)
        {
            Font font = new Font("Dialog", Font.PLAIN, 10);
            g.setFont(font);
            g.setColor(Color.black);
            // Returns the painted height; that height sizes the panel below.
            height = getRootNode().paint(g, 0, 0,0,Integer.MAX_VALUE);
        }

        // resize to fit the painted tree
        setPreferredSize(new Dimension(720,height));
        revalidate();

        // if nothing exists say so
        if (height==0)
        {
            Font font = new Font("Dialog", Font.ITALIC, 10);
            g.setFont(font);
            g.setColor(Color.black);
            g.drawString(strings.noGroupInformation,5,15);
        }
    }

    /**
     * Synchronized with buildTree and onEvent so a rebuild does not interleave with totaller
     * updates.
     */
    private synchronized void resetTree(boolean rebuild)
    {
        // clear the tree so that it will be rebuilt
        built = false;
        rootBuilt = false;
        removeRootNode();

        if (rebuild)
        {
            buildTree();
        }
        else
        {
            // Without a rebuild the totallers are dropped so later events match no group.
            groups = null;
        }

        repaint();
    }

    public void setNavigationVisible(boolean set)
    {
        showDetails = set;
        rebuild();
    }

    public void refresh()
    {
        rebuild();
    }

    public void rebuild()
    {
        // clear the old tree
        resetTree(true);
    }

    public void clear()
    {
        // clear the old tree
        resetTree(false);
    }

    public void showReport(ReportNode report)
    {
        if (report==null) return;
        // allow dispatching by the source
        report.getOwner().attach(this,report);
    }

    public String getObserverName()
    {
        return "GroupPanel";
    }

    /**
     * Totaller callback; a root totaller registers this panel again for later events.
     */
    public synchronized void handleConsumer(Listener listener)
    {
        TotallerTree tree = (TotallerTree)listener;
        if (tree.isDone()) tree.removeObserver(this);
        // if not terminal, nothing happens
        if (tree.isComplete())
        {
            // look for change notifications only
            if (groups!=null)
                for (int i=0;i<groups.length;i++)
                    if (tree==groups[i] || groups.length==1)
                    {
                        // build the root if necessary
                        buildRoot();
                        updateGroup(i);
                        break;
                    }
        }
        // if the running state changes, we can do something
        if (tree.getMessageCode()==55)
        {
            viewer.reset();
        }
        else if (tree.getMessageCode()==54)
        {
            viewer.restart();
        }
        repaint();
    }

    public void nodeSelected(NodeContent content)
    {
        GroupNode target = (GroupNode)findTreeNodeWith(content);
        ReportNode report = target.getReportObject();
        if (report==null) return;
        // Level 0 nodes go to showPage by page number; deeper nodes open, or show detail.
        if (report.getIndexCount()!=0)
        {
            // search for the corresponding totaller; falls back to the last group
            TotallerTree useTree = null;
            for (int i=0;i<groups.length;i++)
            {
                useTree = groups[i];
                if (useTree!=null && (useTree.getOwner()==report.getOwner()))
                {
                    break;
                }
            }
            // interpret the request and open the appropriate view
            if (useTree!=null && controller!=null)
            {
                // We have a low level "leaf" drill down
                if (content instanceof DrillDownContent)
                {
                    controller.showNodeDetail(report);
                }
                // if this tree element is visible, nothing special to do
                else if (!useTree.isVisible(report.getIndexCount()) && showDetails)
                {
                    // otherwise show the node detail
                    controller.showNodeDetail(report);
                }
                else
                    controller.openNode(report);
            }
        }
        else
            controller.showPage(report.getOwner().getType());
    }

    public void nodeToggled(NodeContent content)
    {
        GroupNode target = (GroupNode)findTreeNodeWith(content);

        // toggling on content with state ...
        ReportNode report = target.getReportObject();

        // Toggles only an open node that has a toggle target and allows toggling.
        if (report.getPathInfo()!=null && target.getState() && report.hasMissingChild())
        {
            // do the toggle and pass to main system
            controller.toggleNode(report);
            // Every root group is refreshed because a toggle can change nodes in any of them.
            if (groups!=null)
                for (int i=0;i<groups.length;i++)
                    if (groups[i]!=null && groups[i].isDone())
                        updateGroup(i);
            repaint();
        }
    }
}
