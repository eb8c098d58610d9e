package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/** Realizes a rectangular tab bar placed on top.
 */
public class RectTopTabBar
  extends TabBar
{

  public RectTopTabBar()
  {
    super();
  }



  //
  // TabBar Abstract Method Implementations
  //

  public void reshape(int x, int y, int width, int height)
  {
    // reshape the tab component
    x_ = x;
    // y_ is the bottom edge of the bar; painting and hit testing measure upward from it by
    // size_.height.
    y_ = y + height;
    size_ = new Dimension(width, height);
  }

  //---- Painting Routines -------------------------------------------------

  protected int paintTab(Graphics g, String tabName, boolean canClose,
                          int tabOffset, boolean selected)
  {
    int x = x_ + tabOffset;
    int y = y_;
    int nameWidth = fontMetrics_.stringWidth(tabName);
    // The tab is padded by tabPad_ plus the slanted edge on each side; e.g. a 40-pixel name with
    // tabPad_ 3 and slant_ 2 gives 50.
    int width = nameWidth + 2*(tabPad_+slant_);
    if (canClose)
      width += closePad_ + closeWidth_;
    int[] xx = new int[6];
    int[] yy = new int[6];
    // Six points trace the tab outline: bottom left, up to the slant, across the top, down the
    // slant to bottom right.
    xx[1]=x;               yy[0]=y-1;
    xx[0]=x;               yy[5]=y-1;
    xx[2]=x+slant_;        yy[2]=y-size_.height;
    xx[3]=x+width-slant_;  yy[3]=y-size_.height;
    xx[5]=xx[4]=x+width;   yy[1]=yy[4]=yy[2] + slant_;

    // fill
    Color color = pageColor();
    g.setColor(color);
    g.fillPolygon(xx,yy,6);

    // border
    if (selected)
    {
      // The selected tab covers the bottom border so it joins the page below.
      g.drawLine(xx[0]+1, yy[0]+1, xx[5]-1, yy[5]+1);
      g.drawLine(xx[0]+1, yy[0]+2, xx[5]-1, yy[5]+2);
    }

    // top highlight
    g.setColor(Color.white);

    for (int i = 0;  i < 5;  i++)
    {
      // Edges 0 to 2 are the left and top highlight in white; edges 3 and 4, the right slant and
      // side, are black.
      if (i == 3)
      {
        g.setColor(Color.black);
      }
      g.drawLine(xx[i], yy[i], xx[i+1], yy[i+1]);
    }

    // right shadow
    g.setColor(color.darker());
    g.drawLine(xx[4]-1, yy[4], xx[5]-1, yy[5]);

    // name
    g.setColor(Color.black);
    g.setFont(font_);
    g.drawString(tabName, x + tabPad_ + slant_,
                   y - (size_.height-fontHeight_)/2-fontDescent_);

    // close button
    if (canClose)
    {
      int size = closeWidth_-1;
      int x0 = x + slant_ + tabPad_ + nameWidth + closePad_;
      int x1 = x0 + closeWidth_;
      int y1 = y - (size_.height-size)/2;
      int y0 = y1 - size;

      g.setColor(closeColour_);
      g.drawLine(x0+1, y0, x1-1, y1-1);
      g.drawLine(x0  , y0, x1-2, y1-1);
      g.drawLine(x0  , y1-1, x1-2, y0);
      g.drawLine(x0+1, y1-1, x1-1, y0);
    }
    // Returns the offset just past this tab, with one pixel gap, so the caller can place the next
    // tab.
    return x - x_ + width + 1;
  }

  int tabWidth(String tabName)
  {
    // Must match the width paintTab uses without the close box, or clicks will land on the wrong
    // tab.
    return fontMetrics_.stringWidth(tabName) + 2*(tabPad_+slant_) + 1;
  }


  //---- Mouse Routines ----------------------------------------------------

  /** Handles a mouse click on the tab.
    *
    * @param x the x-coordinate of mouse click.
    * @param y the y-coordinate of mouse click.
    * @return boolean indicating if the tab bar was affected.
    */
  public boolean clicked(int x, int y)
  {
    // are we inside?
    if (fontMetrics_ == null  ||
          x < x_ + tabOffset_  || y > y_ ||
          x > x_ + size_.width  || y < y_ - size_.height)
      return false;

    // Walks the tabs in order, adding the same widths as paintTab, to find the first tab whose
    // right edge lies past x.
    int xx = x_ + tabOffset_;
    for (int i = 0; i < getTabCount(); i++)
    {
      xx += tabWidth(getTabName(i));
      if (canClose(i))
        xx += closePad_ + closeWidth_;
      if (x < xx)
      {
        if (! canClose(i))
        {
          showTab(i);
          current_ = i;
          return true;
        }
        else  // handle close button
        {
          // Start of the close box; the right edge ends after the name, close pad and box,
          // followed by tabPad_, slant_ and the one-pixel gap.
          int xx0 = xx  - (closeWidth_ + tabPad_ + slant_ + 1);
          if (x >= xx0  &&  x < xx0 + closeWidth_)
            tabClosing(i);
          else
          {
            showTab(i);
            current_ = i;
            return true;
          }
          // A click on the close box returns false, so the tab bar itself is not repainted for it.
          return false;
        }
      }  // if (x < xx)
    }    // for (int i...
    return false;
  }  // public boolean clicked(int x, int y)

  public int tabPlacement()
  {
    return Tab.RECT_TOP;
  }

}
