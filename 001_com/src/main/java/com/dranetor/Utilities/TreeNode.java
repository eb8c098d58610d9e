package com.dranetor.Utilities;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A node in a collapsible tree that paints itself and its open subnodes recursively and routes
 * clicks and events down the same way. Subnode slots may hold null, which paint renders with
 * gapContent when one is set.
 */
public class TreeNode {

    // openContent designates the node's appearance when expanded (for example,
    // the image of an opened folder).
    protected NodeContent openContent;

    // closedContent designates the node's appearance when shut (for example,
    // the image of a closed folder).
    protected NodeContent closedContent;

    private NodeContent gapContent; // content for a null subnode
    
    // data provides a convenient method for associating user-specific data
    // with a node.
    protected Object data;

    // Keeps a reference to either openContent or closedContent, whichever
    // is appropriate for the current state.
    private NodeContent currentContent;

    // supernode_ is a reference to the tree node immediately above this node.
    // A null value indicates that this node is the top of the tree (also known
    // as the "root").
    protected TreeNode supernode_;

    // subnodes is the set of nodes beneath this node. For a leaf node,
    // subnodes will have size 0 (it will be an empty, not null, vector).
    protected Vector subnodes;

    // subnodesPending if true indicates that we expect this node to have
    // children, even though we don't have any children now.  This allows
    // tree's to have tree branches expand and load contents only when opened
    // for the first time.
    private boolean subnodesPending;
    
    // state represent the current state of the node. If true, then the node
    // is open or "expanded". If false, then the node is closed.
    private boolean state;

    // bounds represents the location and size of the expansion box alongside
    // this node. The (x, y) components of the box record the coordinates
    // relative to the tree node's canvas origin.
    private Rectangle bounds;
    
    private int nodeIndent; // indentation for nodes from their parent nodes
    private int nodePad;   // padding of text from horizontal edges
    
    private boolean hidden; // hides this node from painting and clicks
    
    private final static int BOX_WIDTH   = 9;
    private final static int BOX_HEIGHT  = 9;
    private final static int INDENT = 18;
    private final static int PADDING = 4;
    
    //////////////////////////////////////////////////////////////////  METHODS
    /***
     * This is the constructor for TreeNode where the openContent
     * closedContent differ.
     */
    public TreeNode(NodeContent open, 
                    NodeContent closed, 
                    Object      data, 
                    NodeContent gap) {
        openContent = open;
        closedContent = closed;
        gapContent = gap;
        currentContent = closedContent;
        this.data = data;
        state = false;
        subnodesPending = false;
        subnodes = new Vector();
        bounds = new Rectangle(0, 0, BOX_WIDTH, BOX_HEIGHT);
        nodeIndent = INDENT;
        nodePad = PADDING;
        hidden = false;
    }

    /***
     * Alternative constructor for nodes without content for null subnodes.
     */
    public TreeNode(NodeContent open, NodeContent closed, Object data) {
        this(open, closed, data, null);
    }
    
    public Object getData() { return data; }
    
    public void setData(Object d) { data = d; }

    public boolean willHaveSubnodesLater() { return subnodesPending; }

    public void willHaveSubnodesLater(boolean subnodesPending) { 
        this.subnodesPending = subnodesPending; 
    }
    
    /***
     * Hides / shows this tree node. The Tree Node being hidden, is not shown
     * nor clicked.
     */
    public boolean isHidden() { return hidden; }

    public void hide(boolean h) { hidden = h; }
    
    /***
     * Determines if the point (x,y) is inside the bounds of this tree node's
     * expansion box.
     */
    public boolean inside(int x, int y) {
        return (hidden)? false : bounds.contains(x, y);
    }
    
    /***
     * Traverse the tree node and its subnodes to decide if the mouse click at
     * (x, y) touched anything belonging to this node and propagate the click
     * as necessary.
     */
    public boolean click(int x, int y) {
        // A node with no subnodes and none pending shows no box, so it ignores clicks, and its
        // subnodes are never searched either.
        if (subnodes.size() == 0 && !subnodesPending) {
            return false;
        }
        // The box bounds are only as fresh as the last paint, so clicks must come after at least
        // one paint to hit the right spot.
        if (!hidden && bounds.contains(x, y)) {
            setState(!getState());
            if(currentContent instanceof TextContent)
                ((TextContent)currentContent).toggled();
            return true;
        }
        // Only open nodes pass the click down, since closed subnodes are not on screen. The first
        // node that handles it stops the search.
        if (getState()) {
            for (int i = 0; i < subnodes.size(); ++i) {
                if (subnodes.elementAt(i) != null)
                    if(((TreeNode) subnodes.elementAt(i)).click(x, y))
                        return true;
            }
        }
        return false;
    }
            
    /***
     * Traverse the tree node and its subnodes to decide if the mouse click at
     * (x, y) touched anything belonging to this node and propagate the click
     * as necessary.
     */
    public boolean doubleClick(int x, int y) {
        if (subnodes.size() == 0 && !subnodesPending) {
            return false;
        }
        
        // Content coordinates are relative to the right edge of the box and its vertical center,
        // matching the offsets handleEvent uses.
        if (!hidden && x > bounds.x + bounds.width) {
            // Center of the toggle box
            int centerY = bounds.y + bounds.height / 2;
            // Beginning of text (width/height of box)
            int right = bounds.x + bounds.width;
            if(currentContent.inside(x - right, y - centerY)) {
                setState(!getState());
                if(currentContent instanceof TextContent)
                    ((TextContent)currentContent).toggled();
                return true;
            }
        }
        
        if (getState()) {
            for (int i = 0; i < subnodes.size(); ++i) {
                if (subnodes.elementAt(i) != null)
                    if(((TreeNode)subnodes.elementAt(i)).doubleClick(x, y))
                        return true;
            }
        }
        return false;
    }

    /***
     * Handles user actions on node content. 
     */
    public boolean handleEvent(Event evt) {
        // Unlike click and doubleClick, this has no leaf check, so leaf nodes still forward events
        // to their content.
        if (!hidden && evt.x > bounds.x + bounds.width) {
            // Center of the toggle box
            int centerY = bounds.y + bounds.height / 2;
            // Beginning of text (width/height of box)
            int right = bounds.x + bounds.width;
            if(currentContent.handleEvent(evt, evt.x - right, evt.y - centerY))
                return true;
        }
        
        if (getState()) {
            for (int i = 0; i < subnodes.size(); ++i) {
                if (subnodes.elementAt(i) != null)
                    if(((TreeNode)subnodes.elementAt(i)).handleEvent(evt))
                        return true;
            }
        }
        return false;
    }
    
    /***
     * Inform the caller about the state of this tree node.
     */
    public boolean getState() { 
        return state; 
    }
    /***
     * Change the state of this tree node.
     */
    public void setState(boolean new_state) {
        // Returning early when the state is unchanged keeps currentContent in step with state.
        if (new_state == state) return;
        if (new_state) {
             currentContent = openContent;
        } else {
            currentContent = closedContent;
        }
        state = new_state;
    }
    
    /***
     * Attempts to add a new tree node to the subnode list of this tree node.
     */
    public synchronized void addSubnode(TreeNode subnode) {
        subnodes.addElement(subnode);
        // Null is stored as a gap slot. It gets no parent link and paints as gapContent.
        if (subnode != null)
            subnode.supernode_ = this;
    }

    public synchronized void insertSubnodeAt(TreeNode subnode, int position) {
        subnodes.insertElementAt(subnode, position);
        if (subnode != null)
            subnode.supernode_ = this;
    }

    public synchronized void setSubnodeAt(TreeNode subnode, int position) {
        subnodes.setElementAt(subnode, position);
        if (subnode != null)
            subnode.supernode_ = this;
    }

    public synchronized boolean removeSubnode(TreeNode subnode) {
        // The removed node keeps its supernode_ reference.
        return subnodes.removeElement(subnode);
    }
    
    /***
     * Draw this tree node, like the "expanded box" with a text mark from the
     * current point (x, y). This draw procedure uses recursion to take care
     * of "subnodes". Returns the height used.
     */
    public int paint(Graphics g, int x, int y, int upper, int lower) {
        // contentHeight is the height of this node's own row.
        int contentHeight = 0;

        // Present the main (primary) content. 
        if (!hidden) {
            int blank = 0;                     // spare pixels for alignment
            contentHeight = currentContent.getHeight(g);
            // blank space must be added above the node
            int content_y = currentContent.getBaseline(g);
            // A nonnegative baseline means the text is aligned on it. The box plus padding must
            // fit above the baseline and at least nodePad below it. For example, with nodePad 4,
            // box 9, baseline 10 and height 14: blank1 = 13, below1 = 4, blank = 3, and the row is
            // 17.
            if (content_y >= 0) {		// align on the baseline
                int blank1 =  Math.max(nodePad + bounds.height, content_y);
                int below1 =  Math.max(nodePad, contentHeight - content_y);
                blank = blank1 - content_y;
                contentHeight = blank1 + below1;
            } else {
                // Without a baseline the content is centered vertically in a row at least as tall
                // as the box plus padding on both sides. With box 9 and pad 4, h = 17.
                int h = bounds.height + 2*nodePad;
                if (h > contentHeight) {
                    blank = (h - contentHeight) / 2;
                    contentHeight = h;
                }
            }
            // Paint the content to the right of the "expansion" checkbox
            currentContent.paint(g, x + bounds.width + 2*nodePad, y + blank, upper, lower);
        }
        
        // Only draw when the row lies within the visible range [upper, lower]
        boolean draw = (y <= lower && y + contentHeight >= upper);
        int pad = 2;

        // Displacement from the borders of the node where the box starts.
        final int x1 = x + nodePad + pad;
        // The ordinate (y-offset) of the checkbox
        final int midY = y + (contentHeight / 2);
        
        final int y1 = midY - bounds.height/2;
        // Bounds are updated even when the node is hidden or off screen, so hit testing follows
        // the layout of the last paint.
        bounds.x = x1;
        bounds.y = y1;
        
        if (subnodes.size() != 0 || subnodesPending)  { 

            // The box
            if (draw && !hidden) {
                g.drawRect(x1, y1, bounds.width-1, bounds.height-1);
            }

            // The sign ("-" when open, "+" when closed)
            if (getState()) {
                if (draw && !hidden) {
                    final int x2 = x1 + bounds.width - 1;
                    g.drawLine(x1 + pad, midY, x2 - pad, midY);
                }
                
                // Children of a hidden node are not indented, so they take its place in the
                // layout.
                int nextX = hidden? x : x + nodeIndent;
                // y offset for subnodes
                int nextY = y + contentHeight;

                // An open node with pending but not yet loaded subnodes shows gapContent as a
                // placeholder row.
                if(subnodes.size() != 0) {
                    for (int i = 0; i < subnodes.size(); ++i) {
                        if (subnodes.elementAt(i) == null) {
                            if(gapContent != null) {
                                gapContent.paint(g, nextX, nextY, upper, lower);
                                nextY += gapContent.getHeight(g);
                            }
                            continue;
                        }
                        // Place the next element's
                        nextY += ((TreeNode) subnodes.elementAt(i)).paint
                                      (g, nextX, nextY, upper, lower);
                    }
                }
                else if(gapContent != null) {
                    gapContent.paint(g, nextX, nextY, upper, lower);
                    nextY += gapContent.getHeight(g);
                }
                // An open node returns the height of its own row plus the heights of all painted
                // descendants.
                return nextY - y;
                
            } else {
                if (draw && !hidden) {
                    final int midX = x1 + bounds.width/2;
                    final int x2 = x1 + bounds.width - 1;
                    g.drawLine(x1 + pad, midY, x2 - pad, midY);
                    g.fillRect(midX, y1 + pad, 1, bounds.height - 2*pad);
                }
                // A closed node returns only its own row, so its subnodes take no space.
                return contentHeight;
            }
        }
        return contentHeight;
    }
    
    public void setNodeIndent(int pixels) {
        if (pixels < 0) {
            // Zero is accepted. A negative value is reported and the indent stays as it was.
            System.err.println("TreeNode.setNodeIndent: node indentation must be a positive value.");
        } else nodeIndent = pixels;
    }

    public int nodeIndent() { return nodeIndent; }
    
    public void setNodePad(int pixels) {
        if (pixels < 0) {
           System.err.println("TreeNode.setNodePad: text padding must be a positive whole number.");
           return;
        } else nodePad = pixels;
    }

    public int nodePad() { return nodePad; }
    
    public TreeNode findTreeNodeWith(NodeContent c) {
        // The match is by reference against both contents, whichever one is showing. The search is
        // depth first and returns the first node found.
        if (c== openContent || c == closedContent)
            return this;
        else {
            for (int i = 0; i < subnodes.size(); ++i) {
                TreeNode n = (subnodes.elementAt(i) == null)? null :
                            ((TreeNode) subnodes.elementAt(i)).findTreeNodeWith(c);
                            if (n != null)
                                return n;
            }
            return null;
        }
    }
}
