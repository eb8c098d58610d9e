package com.dranetor.Utilities;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A node in a painted tree. It has a (+/-) box and a content icon. paint() stores the box position
 * in bounds, so the click and event tests hit-test against the last painted layout.
 */
public class TreeNode
{
    public TreeNode(NodeContent expandedIcon, NodeContent collapsedIcon,
                    Object userObject, NodeContent footer)
    {
        this.expandedIcon = expandedIcon;
        this.collapsedIcon = collapsedIcon;
        this.footer = footer;
        // The node starts collapsed, so the current icon must start as the collapsed icon to match
        // expanded == false.
        currentIcon = collapsedIcon;

        this.userObject = userObject;
        expanded = false;
        allowsChildren = false;
        children = new java.util.Vector();

        // Only the box size is fixed here. Its x and y stay at the origin until the first paint()
        // moves them.
        bounds = new Rectangle(0, 0, BOX_WIDTH, BOX_HEIGHT);
        indent = DEFAULT_INDENT;
        padding = DEFAULT_PADDING;
        disabled = false;
    }

    public TreeNode(NodeContent expandedIcon, NodeContent collapsedIcon,
                    Object userObject)
    {
        this(expandedIcon, collapsedIcon, userObject, null);
    }

    /**
     * Returns the user object associated with this node.
     */
    public Object getUserObject()
    {
        return (userObject);
    }

    /**
     * Sets the user object associated with this node.
     */
    public void setUserObject(Object o)
    {
        userObject = o;
    }

    /**
     * Returns true if the node allows children.
     */
    public boolean getAllowsChildren()
    {
        return allowsChildren;
    }

    /**
     * Sets whether the node allows children.
     */
    public void setAllowsChildren(boolean allowsChildren)
    {
        this.allowsChildren = allowsChildren;
    }

    /**
     * Returns true if the node is disabled.
     */
    public boolean isDisabled()
    {
        return disabled;
    }

    /**
     * Sets whether the node is disabled.
     */
    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    /**
     * Returns true if the mouse coordinates are over the (+/-) box.
     */
    public boolean isOverBox(int x, int y)
    {
        if (disabled)
        {
            return false;
        }

        return bounds.contains(x, y);
    }

    /**
     * Handle the given click event. Returns true if the click point is over the
     * (+/-) box of this node or of an expanded descendant.
     */
    public boolean handleClick(int x, int y)
    {
        // If there are no children and allowsChildren is false then just return.
        if (children.size() == 0 && allowsChildren == false)
        {
            return false;
        }

        // This tests whether the click point is over the (+/-) box.
        if (!disabled && bounds.contains(x, y))
        {
            // Toggling swaps currentIcon, so onExpand below is called on the icon for the new
            // state, not the one that was clicked.
            setExpanded(!isExpanded());

            // Call the onExpand event if the current icon is an ExpandListener.
            if (currentIcon instanceof ExpandListener)
            {
                ((ExpandListener)currentIcon).onExpand();
            }

            return true;
        }

        // If the node is expanded then search its children.
        if (isExpanded())
        {
            // Children are searched only when expanded, because collapsed children are not painted
            // and their bounds are stale. Null entries are footer placeholders and are skipped.
            for (int i = 0; i < children.size(); i++)
            {
                if (children.elementAt(i) == null ||
                    !((TreeNode)children.elementAt(i)).handleClick(x, y))
                {
                    continue;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Handle the given click event. Returns true if the click point is over the
     * expanded or collapsed icon.
     */
    public boolean handleContentClick(int x, int y)
    {
        // If there are no children and allowsChildren is false then just return.
        if (children.size() == 0 && allowsChildren == false)
        {
            return false;
        }

        // This tests whether the click point is over the content icon.
        if (!disabled && x > bounds.x + bounds.width)
        {
            // Handle the event if the area is clickable.
            int boxCenterY = bounds.y + bounds.height / 2;
            // Offsets passed to the icon are relative to the box's right edge and vertical centre.
            // For example, bounds.x=10, width=9, y=20, height=9 gives oX=19 and centre 24.
            int oX = bounds.x + bounds.width;

            if (currentIcon.handleClick(x - oX, y - boxCenterY))
            {
                setExpanded(!isExpanded());

                // Call the onExpand event if the current icon is an ExpandListener.
                if (currentIcon instanceof ExpandListener)
                {
                    ((ExpandListener)currentIcon).onExpand();
                }

                return true;
            }
        }

        // If the node is expanded then search its children.
        if (isExpanded())
        {
            for (int i = 0; i < children.size(); i++)
            {
                if (children.elementAt(i) == null ||
                    !((TreeNode)children.elementAt(i)).handleContentClick(x, y))
                {
                    continue;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Handle the given AWT Event.
     * @return true, if the content of this node or of an expanded descendant
     * handles the event.
     */
    public boolean handleEvent(java.awt.Event evt)
    {
        // This tests if mouse click point is inside the clickable area and whether the
        // expanded content area handles the event or not.
        if (!disabled && evt.x > bounds.x + bounds.width)
        {
            // Handle the event if the area is clickable.
            int boxCenterY = bounds.y + bounds.height / 2;
            int oX = bounds.x + bounds.width;

            // Unlike the click handlers, there is no check for children here, so a leaf's content
            // still gets the event.
            if (currentIcon.handleEvent(evt, evt.x - oX, evt.y - boxCenterY))
            {
                return true;
            }
        }

        if (isExpanded())
        {
            for (int i = 0; i < children.size(); i++)
            {
                if (children.elementAt(i) == null ||
                    !((TreeNode)children.elementAt(i)).handleEvent(evt))
                {
                    continue;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if the node is expanded, false otherwise.
     */
    public boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Sets whether the node is expanded and sets the current (+/-) icon.
     */
    public void setExpanded(boolean expand)
    {
        // no need to change anything if it's already this state
        if (expand == expanded)
        {
            return;
        }

        // set the expanded or collapsed image to the current icon
        if (expand)
        {
            currentIcon = expandedIcon;
        }
        else // collapse
        {
            currentIcon = collapsedIcon;
        }

        expanded = expand;
    }

    /**
     * Adds the given child TreeNode and creates a child to parent reference.
     * @see TreeNode#removeChild
     */
    public synchronized void addChild(TreeNode child)
    {
        children.addElement(child);
        // Setting the parent does not remove the child from any earlier parent's vector.
        child.parent = this;
    }

    /**
     * Inserts the given child TreeNode at the specified location and
     * creates a child to parent reference.
     */
    public synchronized void insertChild(TreeNode child, int pos)
    {
        children.insertElementAt(child, pos);
        child.parent = this;
    }

    /**
     * Sets the given TreeNode child at the specified position and
     * creates a child to parent reference.
     */
    public synchronized void setChild(TreeNode child,int childIndex)
    {
        children.setElementAt(child, childIndex);
        child.parent = this;
    }

    /**
     * Removes the given child from this node's children.
     * The child's parent reference is left unchanged.
     */
    public synchronized boolean removeChild(TreeNode child)
    {
        // The parent reference stays pointing at this node even after removal.
        return children.removeElement(child);
    }

    /**
     * Draws this TreeNode on the specified Graphics.
     * Subtrees of expanded nodes are rendered recursively.
     *
     * @return the number of pixels used to render the TreeNode
     */
    public int paint(Graphics g, int x, int y, int topClip, int bottomClip)
    {
        // Disabled nodes append no content.
        int contentHeight = 0;
        if (!disabled) {
            // Vertical offset of the node content within the row.
            int topOffset = 0;

            // Find the size of the node content.
            contentHeight = currentIcon.getHeight(g);
            // A negative ascent marks image content; zero or more marks text with a baseline.
            int baseLine = currentIcon.getAscent(g);
            if (baseLine >= 0) {
                // The node content is text.
                // Try to align the boxes on neighbouring nodes.
                int boxHeight = Math.max(padding + bounds.height, baseLine);
                // Example: padding=4, box height 9, baseline 12, content height 16. Then
                // boxHeight=max(13,12)=13, below=4, topOffset=1 and contentHeight=17.
                int belowHeight = contentHeight - baseLine;
                int belowPadding = Math.max(padding, belowHeight);
                topOffset = boxHeight - baseLine;
                contentHeight = boxHeight + belowPadding;
            }
            else {
                // Example: box 9 and padding 4 give 17. A 10px image then gets topOffset 3, and
                // the row is 17 high.
                int boxPadding = bounds.height + 2*padding;
                if (boxPadding > contentHeight) {
                    // The node content has image contents but is smaller than the
                    // padded box height. Pad above and below the content instead.
                    topOffset = (boxPadding - contentHeight) / 2;
                    contentHeight = boxPadding;
                }
            }
            // Draw the node content.
            currentIcon.paint(g, x + bounds.width + 2*padding, y + topOffset,
                              topClip, bottomClip);
        }

        // Test to see if the content area intersects with the clipped region.
        // Only paint if it will be visible.
        boolean useContent = (y <= bottomClip && y+contentHeight >= topClip);

        // Fit the box inside the content (using 2 pixel leeway).
        int leeway = 2;

        // The middle of the row vertically.
        int rowMid   = y + contentHeight/2;
        // The box is centred on the row, so bounds must be updated here, before any early return,
        // for the hit tests to stay correct.
        int boxTop   = rowMid - bounds.height/2;
        int boxLeft  = x + padding + leeway;

        // store where the box is at the last update
        bounds.x = boxLeft;
        bounds.y = boxTop;

        // If there are no children and allowsChildren is false then do not paint
        // the box at all.
        if (children.size() != 0 || allowsChildren)
        {
            // Draw the outline of the box.
            if (useContent && !disabled) {
                g.drawRect(boxLeft, boxTop, bounds.width-1, bounds.height-1);
            }

            if (isExpanded() == true) // expanded, draw a '-'
            {
                // Draw the horizontal line of the box.
                if (useContent && !disabled) {
                    g.drawLine(boxLeft+leeway, rowMid,
                               boxLeft + bounds.width-1-leeway, rowMid);
                }

                // Indent the X co-ordinates.
                int oX = x;
                // A disabled node's children are not indented, so they line up under it.
                if (!disabled) {
                    oX += indent;
                }

                // Indent the Y co-ordinate under this node for the children.
                int oY = y + contentHeight;

                if (children.size() != 0)
                {
                    for (int i = 0; i < children.size(); i++)
                    {
                        // null children indicate footer icon should be painted.
                        if (children.elementAt(i) == null) {
                            // A null child with no footer takes no vertical space.
                            if (footer != null) {
                                // Draw the footer under the current child node.
                                footer.paint(g, oX, oY, topClip, bottomClip);
                                // Indent past the end of the footer contents.
                                oY += footer.getHeight(g);
                            }
                            continue;
                        }
                        // Draw the current child node.
                        oY += ((TreeNode)children.elementAt(i)).
                                paint(g, oX, oY, topClip, bottomClip);
                    }
                } else if (footer != null) {
                    // The node has no children but allows them.
                    // Paint just the footer contents.

                    // Draw the footer under the current node.
                    footer.paint(g, oX, oY, topClip, bottomClip);
                    // Indent past the end of the footer contents.
                    oY += footer.getHeight(g);
                }

                // Returns the whole subtree height, so the caller's next row starts below all
                // painted descendants.
                return (oY - y);
            }
            else // not expanded, draw also a '|'
            {
                // Draw both parts of the cross.
                if (useContent && !disabled) {
                    int halfWidth = boxLeft + bounds.width/2;
                    g.drawLine(boxLeft+leeway, rowMid,
                               boxLeft + bounds.width-1-leeway, rowMid);
                    g.fillRect(halfWidth, boxTop+leeway,
                               1, bounds.height - 2*leeway);
                }
            }
        }

        // A collapsed or childless node reports only its own row height.
        return contentHeight;
    }
    
    /**
     * Sets the pixels offset used when drawing (rendering) this node's children.
     */
    public void setIndent(int newIndent)
    {
        // Zero is accepted; only negative values are rejected and leave the indent unchanged.
        if (newIndent < 0)
        {
            System.err.println("TreeNode.setNodeIndent: node indentation must be a positive value.");
            return;
        }

        indent = newIndent;
    }

    /**
     * Gets the pixels offset used when drawing (rendering) this node's children.
     */
    public int getIndent()
    {
        return indent;
    }

    /**
     * Sets the pixels offset used when drawing (rendering) the content in this node.
     */
    public void setPadding(int newPadding)
    {
        // Zero is accepted; a negative value leaves the padding unchanged.
        if (newPadding < 0)
        {
            System.err.println("TreeNode.setNodePad: text padding must be a positive whole number.");
            return;
        }
        
        padding = newPadding;
    }

    /**
     * Gets the pixels offset used when drawing (rendering) the content in this node.
     */
    public int getPadding()
    {
        return padding;
    }

    /**
     * Traverses this node looking for the given image.
     * Returns the node found or null.
     */
    public TreeNode findNodeByImage(NodeContent content)
    {
        // Matches by reference, in depth-first pre-order, so the first matching node wins. The
        // footer is never matched.
        if (content == expandedIcon || content == collapsedIcon)
        {
            return this;
        }
        
        for (int i = 0; i < children.size(); i++)
        {
            TreeNode node = (children.elementAt(i) == null) ? null :
                    ((TreeNode)children.elementAt(i)).findNodeByImage(content);
            
            if (node != null)
            {
                return node;
            }
        }
        
        return null;
    }

    // The following are used to locate the node for click event testing.
    protected NodeContent expandedIcon;
    protected NodeContent collapsedIcon;
    private NodeContent footer;        // content painted for null children, or
                                       // under an expanded node without children

    // This is used in painting the current icon below.
    private NodeContent currentIcon;   // currentIcon is either expandedIcon or
                                       // collapsedIcon

    protected Object userObject;      // The user object associated with this node
    protected Vector children;        // Vector of TreeNode children (this nodes children)

    private boolean expanded;          // Whether or not the node is expanded
    private boolean allowsChildren;
    /**
     * Set by addChild, insertChild and setChild; null for a root.
     */
    protected TreeNode parent = null; // This nodes parent TreeNode
    private Rectangle bounds;

    private int indent;                // The indentation space between nodes
    private int padding;               // The padding space on top and bottom
    private boolean disabled;          // Whether the node is disabled

    private static final int BOX_WIDTH  = 9;   // Width of the click box in pixels
    private static final int BOX_HEIGHT = 9;   // Height of the click box in pixels

    private static final int DEFAULT_INDENT  = 18; // Default indentation in pixels
    private static final int DEFAULT_PADDING = 4;  // Default pixels for the top/bottom
}
