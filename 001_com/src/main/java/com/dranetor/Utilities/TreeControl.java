/*
 * A Swing component that displays a tree from one optional root TreeNode and forwards mouse input
 * to it. A mouse press or release first goes to the root's click or doubleClick handler. The same
 * position is then wrapped in an old-style AWT Event and passed to the root's handleEvent. The
 * component repaints whenever either call reports it handled the input. Painting starts the root
 * at the left and top insets. Only the left placement is accepted; any other marks the control as
 * failed, and painting and resizing then print an error and stop.
 */
package com.dranetor.Utilities;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Class that represents the entire tree. It provides the root node with
 * which to access every other node in the tree.
 */
public class TreeControl extends JComponent {
	/**
	 * May be null; the click, event and paint paths all test for null and then do nothing.
	 */
	TreeNode rootNode;
	Insets insets;
	int treePlacement;
	/**
	 * Set only when the placement is not PLACEMENT_LEFT; paintComponent and setSize check it
	 * first.
	 */
	boolean initFailed;
	ClickManager clickManager;
	int padding;
	static final int PLACEMENT_LEFT = 0;
	static final int DEFAULT_INSET = 20;
	static final int DEFAULT_GAP = 2;
    
	public TreeControl() {
		treePlacement = PLACEMENT_LEFT;
		initialize();
	}
	
	/**
	 * For any other placement initialize is skipped, so no ClickManager or insets are created and
	 * no mouse listener is attached.
	 */
	TreeControl(int placement) {
		this.treePlacement = placement;
		switch (this.treePlacement) {
			case PLACEMENT_LEFT:
			initialize();
			break;
			default:
			this.initFailed = true;
			System.err.println("Tree: only LEFT placements is available ");
		}
	}


/*===================================================================*/

    private void initialize()	{
    	rootNode = null;
    	initFailed = false;
    	clickManager = new ClickManager();
		// Must come after treePlacement is set, because applyInsets chooses its branch from it;
		// all four sides get 20 pixels.
		this.applyInsets(DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET);

        addMouseListeners();
     }
     
    private void addMouseListeners()
    {
     	addMouseListener(
       		new MouseAdapter() {
       			public void mousePressed( MouseEvent me) { mouseDown(me); }
       			public void mouseReleased( MouseEvent me) { mouseUp(me); }
       		});
    }

/*===================================================================*/

	boolean handleClick(int xx, int yy) {
		if (rootNode!=null)
		return rootNode.click(xx, yy);
		else
		return false;
	}
	
	boolean handleDoubleClick(int xx, int yy) {
		if (rootNode!=null)
		return rootNode.doubleClick(xx, yy);
		else
		return false;
	}
	
	public ClickManager getClickManager(){
		return clickManager;
	}
	
	public void setClickManager(ClickManager clickManager){
		this.clickManager = clickManager;
	}
	
	public NodeContent getSelectedNodeContent(){
		return clickManager.getSelectedNodeContent();
	}
	
	/**
	 * Selection is held by the ClickManager as NodeContent, so the owning node is found by
	 * searching down from the root; with no root or no selection the result is null.
	 */
	public TreeNode getSelectedTreeNode(){
		return findTreeNodeWith(getSelectedNodeContent());
	}
	
	public TreeNode findTreeNodeWith(NodeContent wanted){
		if( rootNode == null || wanted == null ){return null;}
		return rootNode.findTreeNodeWith(wanted);
	}

/*===================================================================*/

	public void mouseUp(MouseEvent e) {
        // TODO: check every call to repaint(Rectangle) ala
        // ListHandler.mouseUp/Down
		if (handleClick(e.getX(), e.getY())) {repaint();}
        
		// Coordinates are passed in component space, not shifted by the insets, so the nodes
		// compare them against positions they drew themselves.
		Event ee = new Event( e.getComponent(), 0, Event.MOUSE_UP, e.getX(), e.getY(), 0, e.getModifiers() );
		ee.clickCount = e.getClickCount();
		if (rootNode != null && rootNode.handleEvent(ee)) 
			repaint();
	}

	public void mouseDown(MouseEvent e) {
		// Only a click count of exactly 2 counts as a double click, so a third rapid click is sent
		// only as an ordinary MOUSE_DOWN event.
		if (e.getClickCount() == 2 && handleDoubleClick(e.getX(), e.getY())) {repaint();}
        
		Event ee = new Event( e.getComponent(),0, Event.MOUSE_DOWN, e.getX(), e.getY(), 0, e.getModifiers() );
        ee.clickCount = e.getClickCount();
		if (rootNode != null && rootNode.handleEvent(ee)) 
			repaint();
	}

/*===================================================================*/
	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}

	public void setSize(int w,int h) {
		super.setSize(w,h);

		if (this.initFailed) {
			System.err.println("Tree.resize: initialization failed, can't resize.");
			return;
		}
	}

/*===================================================================*/

    public void paintComponent(Graphics g)  {
		if (this.initFailed) {
			System.err.println("Tree.paint: initialization failed, can't paint.");
			return;
		};

        // Enable antialiased fonts for readability
        if (rootNode != null)   {
            if( g instanceof Graphics2D  )  {
                Graphics2D g2 = (Graphics2D)g;
                g2.setRenderingHint(
                  RenderingHints.KEY_TEXT_ANTIALIASING,
                  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            // A visible band from 0 to Integer.MAX_VALUE means a node's test for lying outside
            // vis_t..vis_b never skips a node drawn at y >= 0.
            rootNode.paint (g, insets.left, insets.top, 0, Integer.MAX_VALUE);
			}
    }

/*===================================================================*/

	private void revalidateSize()   {
		// Re-applies the current size so setSize runs again after the insets change; it neither
		// recomputes nor lays out anything.
		Dimension dtmp = this.getSize();
		this.setSize(dtmp);
	}

/*===================================================================*/

	public TreeNode getRootNode(){
		return rootNode;
	}
	
	/**
	 * Neither this setter nor removeRootNode requests a repaint, so the new tree appears on the
	 * next paint.
	 */
	public synchronized void setRootNode(TreeNode newRootNode) {
		rootNode = newRootNode;
	}
	
	public synchronized boolean removeRootNode() {
		rootNode = null;
		return true;
	}
    

/*===================================================================*/
    
    private void applyInsets(int t, int l, int b, int r)    {
        // depending on the placement setup the insets so that children/rootNode will draw at proper location
        // this works not where only top/bottom or left/right have setting but all insets are applied
        
        switch (treePlacement)	{
            case PLACEMENT_LEFT:
            insets = new Insets(t, l, b, r);
            break;
            default:
            System.err.println("Tree.resetInsets: invalid treePlacement.");
            initFailed = true;
        }
    }
    
	public void setInsets(int top, int left, int bottom, int right) {
		this.applyInsets(top, left, bottom, right);
		this.revalidateSize();
	}
	
	public Insets getInsets() {
		return this.insets;
	}
    
    int getTreePlacement() {
        return treePlacement;
    }
    
    void setTreePlacement(int tp) {
        this.treePlacement = tp;
    }
	
	public void setPadding(int pad){
		this.padding = pad;
	}
	
	public int getPadding(){
		return this.padding;
	}
}
