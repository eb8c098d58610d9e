package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

// TabItem with a shaped border, selecting colors, etc.
public class TabShape extends TabItemBase {

  /** Paints a tab.
   *  @param g - the graphics object to paint
   *  @param label - the string to display on the tab
   *  @param closeable - true if the tab has a "close" box
   *  @param offset - the offset from the left edge to begin the tab
   *  @param active - is this the active tab
   *  @return offset for next tab
   */
  protected int paintTab(Graphics g, String label, boolean closeable, int offset, boolean active) {
    int tab = tabLeft + offset;  // x of tab
    int tsz = fontMetrics.stringWidth(label);
    // The width is the text plus a border and a slant on each side. For example, text 40 with
    // border 3 and slant 4 gives 54.
    int tabsize = tsz + 2*(textBorder+slant);   // Text + left & right borders
    if(closeable) {
      tabsize += closeGap+closeSize;  // Add on the gap, then the close box.
    }

    // Make a polygon to fill and draw the tab shape
    int[] tabx = new int[6];   // Used to fill a trapezoid and outline the tab
    int[] taby = new int[6];
    // Points 0 to 5 run bottom-left, up the left side, across the slanted top, and down to
    // bottom-right.
    tabx[0] = tabx[1] = tab;
    tabx[2] = tab + slant;
    tabx[3] = tab + tabsize - slant;
    tabx[4] = tabx[5] = tab + tabsize;
    taby[0] = taby[5] = tabBottom-1;
    taby[2] = taby[3] = (tabBottom-tabSize.height);
    taby[1] = taby[4] = taby[2]+slant;

    // Fill with the selection color
    Color sel_color = getTabColor();
    g.setColor(sel_color);
    g.fillPolygon(tabx, taby, 6);
    
    // For the active tab, two lines below the baseline are filled so the tab joins the area
    // underneath.
    if ( active == true ) {
        // Extend the fill below the active tab
        g.drawLine(tabx[0]+1,taby[0]+1,tabx[5]-1,taby[5]+1);
        g.drawLine(tabx[0]+1,taby[0]+2,tabx[5]-1,taby[5]+2);
    }

    // Draw a 3D-ish outline of the tab
    g.setColor(Color.white);
    // The left side and top are drawn white and the right side black, which gives a raised look.
    for (int i=0; i<5; i++) {
        if (i == 3) {
            g.setColor(Color.black);
        }
     
        g.drawLine(tabx[i], taby[i], tabx[i+1], taby[i+1]);
    }
    // Create a darker border on the right side (following 3D effect)
    g.setColor(sel_color.darker());
    g.drawLine(tabx[4]-1,taby[4],tabx[5]-1,taby[5]);

    // Draw the tab label
    g.setColor(Color.black);
    g.setFont(tabFont);
    g.drawString(label, tab+textBorder+slant,
        tabBottom-(tabSize.height-textHeight)/2 - textDescent);

    // Draw the "close" checkbox
    if(closeable) {
      int sz = closeSize-1;   // Size of the box
      // Figure x,y coords
      int l = tab + slant+textBorder + tsz + closeGap;
      int r = l + closeSize;
      int t = (tabBottom-(tabSize.height-sz)/2)-sz;
      int bom = t+sz;
      // Draw X
      g.setColor(closeColor);
      g.drawLine(l+1,t,r-1,bom-1);  // \
      g.drawLine(l,t,r-2,bom-1);    // \ (for extra thickness)
      g.drawLine(l,bom-1,r-2,t);  // /
      g.drawLine(l+1,bom-1,r-1,t);  // /  (for extra thickness)
    }

    // Return offset for next tab
    return offset+tabsize+1;
  }

  /** Measure the minimum tab width.
   */
  int measureTab(String label) {
    // Width of text plus left & right borders
    return fontMetrics.stringWidth(label) + 2*(textBorder+slant) + 1;
  }

  /** Sets the bounds of the tab.
   */
  public void setTabBounds(int x, int y, int w, int h) {
    tabLeft = x;
    tabBottom = y + h;
    tabSize = new Dimension(w,h);
  }

  /** Returns 'true' if any part of the tab intersects the given coordinates.
   *  Also sets the tabChoice to point to this tab if (X,Y) is within this tab.
   *  @param dx - the x coordinate of a mousedown
   *  @param dy - the y coordinate of a mousedown
   *  @return true - if active
   */
  public boolean selectAt(int dx, int dy) {
    // This returns false before the tab bounds are set, when fontMetrics is null.
    if (fontMetrics == null || dx < tabLeft + tabStart || dy > tabBottom
        || dx > tabLeft + tabSize.width || dy < tabBottom - tabSize.height) {
      return false;
    }
    int left_b =  tabLeft + tabStart;
    for (int i=0; i<getTabCount(); i++) {
      // measureTab includes one extra pixel per tab, matching the +1 that paintTab adds to the
      // offset.
      left_b += measureTab(getTabLabel(i));

      // If this is a closeable tab, calculate the checkbox size.
      if(isCloseable(i)) {
        left_b += closeGap+closeSize;
      }

      // Hit must be in this tab if < left_b
      if (dx < left_b) {
        // Check if this tab contains the close region
        if(isCloseable(i)) {
          // Compute the left edge of the close region by subtracting away
          // the stuff we added on to get to the total left_b (checkbox, border, etc)
          int clb = left_b -(closeSize+textBorder+slant+1);
          if (dx >= clb && dx < clb + closeSize) {
            // Close this tab
            closeTab(i);
            // Closing a tab reports false and does not activate it.
            return false;
          }
        }
        // This tab contains dx, dy: activate it
        activateTab(i);
        tabChoice = i;
        return true;
      }
    }
    return false;
  }

  /**
   * Return the tab border width. The default is 2.
   * @return the border width in pixels.
   */
  public int getBorderWidth() {
      return 2;
  }

};
