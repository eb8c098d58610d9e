/*
 * Draws scrollable content through a BufferedPainter and reports the rendered height to the
 * ScrollTarget that owns the scroll position. Mouse events are shifted by that scroll position
 * before ScrollableCanvas handles them, so its handlers see content coordinates and not viewport
 * ones.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.dranetor.Utilities.BufferedPainter;
import com.dranetor.Utilities.Paintable;
import com.dranetor.Utilities.ScrollableCanvas;
import com.dranetor.Utilities.ScrollTarget;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

class PageScrollCanvas
   extends ScrollableCanvas
   implements Paintable
{
   private ScrollTarget parent;
   private BufferedPainter painter;

   public PageScrollCanvas(ScrollTarget scroller) {
      parent = scroller;
      painter = new BufferedPainter(this);
   }

   public void processMouse(MouseEvent e)
   {
      // A press at (5, 5) with scroll position (0, 200) is passed on as (5, 205). The same shift
      // is applied to motion events below.
      Point p = parent.getScrollPosition();
      super.processMouse(new MouseEvent(e.getComponent(), e.getID(), e.getWhen(),
         e.getModifiers(), e.getX() + p.x, e.getY() + p.y, e.getClickCount(),
         e.isPopupTrigger()));
   }

   public void processMouseMotion(MouseEvent e)
   {
      Point p = parent.getScrollPosition();
      super.processMouseMotion(new MouseEvent(e.getComponent(), e.getID(), e.getWhen(),
         e.getModifiers(), e.getX() + p.x, e.getY() + p.y, e.getClickCount(),
         e.isPopupTrigger()));
   }

   /**
    * Both update and paint are handed to the BufferedPainter that was built around this Paintable.
    */
   public void update(Graphics g) {
      painter.update(g);
   }

   public void paint(Graphics g) {
      painter.paint(g);
   }

   public void paintContent(Graphics g)
   {
      if (getContent() != null)
      {
         // topScrollPos holds the x scroll and leftScrollPos the y scroll. Only the vertical band
         // from the y scroll to the y scroll plus the canvas height is rendered.
         Point p = parent.getScrollPosition();
         int topScrollPos = p.x;
         int leftScrollPos = p.y;

         g.translate(-topScrollPos, -leftScrollPos);
         if (g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D)g;
            g2d.setRenderingHint(
               RenderingHints.KEY_TEXT_ANTIALIASING,
               RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
         }
         int docHeights = getContent().render(g,
                        0, 0,
                        leftScrollPos, (leftScrollPos + getSize().height));

         // The rendered height becomes the scroll extent. A height of zero or less also sets the
         // width to 0; otherwise the width is fixed at 720.
         parent.setContentSize((docHeights > 0) ? 720 : 0,
            docHeights);
      }
   }
}
