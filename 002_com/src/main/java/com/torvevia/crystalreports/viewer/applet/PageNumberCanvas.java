/*
 * Paints a "/ total" page-count label, centred vertically, with a trailing "+" while the count is
 * not exact. Nothing is drawn until a page number above zero has been set through setPageCounts.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.Canvas;
import java.awt.FontMetrics;
import java.awt.Graphics;

class PageNumberCanvas extends Canvas
{
   private int pageNumber;
   private int totalPages;
   private boolean hasExactCount;

   public void setPageCounts(int pageNumber, int totalPages, boolean hasExactCount)
   {
      // Repaints only when one of the three values changes, so repeated identical updates cause no
      // redraw.
      if (this.pageNumber != pageNumber
         || this.totalPages != totalPages
         || this.hasExactCount != hasExactCount)
      {
         this.pageNumber = pageNumber;
         this.totalPages = totalPages;
         this.hasExactCount = hasExactCount;

         repaint();
      }
   }

   public void paint(Graphics g)
   {
      try {
         if (pageNumber > 0) {
            // A zero total is replaced by the current page number and marked inexact, so page 3 of
            // an unknown count shows "/ 3+". The fields keep these values afterwards.
            if (totalPages == 0) {
               totalPages = pageNumber;
               hasExactCount = false;
            }

            StringBuffer buffer = new StringBuffer();

            buffer.append("/ ").append(totalPages);
            if (hasExactCount == false)
               buffer.append("+");



            String text = buffer.toString();
            FontMetrics metrics = g.getFontMetrics();

            int height = metrics.getAscent();
            height += metrics.getDescent();

            // Centres the ascent plus descent block: a height of 20 with ascent 10 and descent 2
            // puts the baseline at (20 - 12) / 2 + 10 = 14.
            g.drawString(text, 0,
               ((getSize().height - height) / 2) + metrics.getAscent());
         }
      }
      catch (ThreadDeath t) {
         throw t;
      }
      catch (Throwable t)
      {
         System.err.println("Couldn't paint page number canvas:");
         t.printStackTrace();
      }
   }
}
