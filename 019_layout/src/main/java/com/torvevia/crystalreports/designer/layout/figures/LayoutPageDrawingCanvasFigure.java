package com.torvevia.crystalreports.designer.layout.figures;

import com.torvevia.crystalreports.designer.reportviewlib.figures.DrawingCanvasFigure;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The custom {@link org.eclipse.draw2d.IFigure}
 * that has the sections on it.
 */
public class LayoutPageDrawingCanvasFigure extends DrawingCanvasFigure
{
   protected void paintChildren(final Graphics targetGraphics)
   {
      final List children = getChildren();
      final boolean[] shouldPaintSection = new boolean[children.size()];
      final Rectangle clipRect = Rectangle.SINGLETON;

      // Paint backgrounds and foregrounds first
      for (int i = 0; i < children.size(); i++)
      {
         final SectionFigure section = (SectionFigure)children.get(i);
         // Only visible sections that touch the current clip paint background and borders.
         shouldPaintSection[i] = section.isVisible() && section.intersects(targetGraphics.getClip(clipRect));
         if (shouldPaintSection[i])
         {
            paintFigure(section, targetGraphics);
         }
      }

      // then paint the children
      for (int i = 0; i < children.size(); i++)
      {
         final SectionFigure section = (SectionFigure)children.get(i);
         // Client areas are painted only for visible sections.
         if (section.isVisible())
         {
            paintClientArea(section, targetGraphics);
         }
      }

      // finally paint the borders
      for (int i = 0; i < children.size(); i++)
      {
         if (shouldPaintSection[i])
         {
            final SectionFigure section = (SectionFigure)children.get(i);
            section.paintBorder(targetGraphics);
            // Restores the state saved earlier so each section's colours do not carry over.
            targetGraphics.restoreState();
         }
      }
   }

   private static void paintFigure(SectionFigure section, Graphics targetGraphics)
   {
      // apply the section's colors and font
      if (section.getLocalBackgroundColor() != null)
      {
         targetGraphics.setBackgroundColor(section.getLocalBackgroundColor());
      }

      if (section.getLocalForegroundColor() != null)
      {
         targetGraphics.setForegroundColor(section.getLocalForegroundColor());
      }

      if (section.getLocalFont() != null)
      {
         targetGraphics.setFont(section.getLocalFont());
      }

      // draw section background
      section.paintFigure(targetGraphics);

      // restore colors
      targetGraphics.restoreState();
   }

   private static void paintClientArea(SectionFigure section, Graphics targetGraphics)
   {
      // if we have no children, there's nothing to paint
      if (section.getChildren().isEmpty())
      {
         return;
      }

      // translate the children
      targetGraphics.translate(section.getBounds().x + section.getInsets().left, section.getBounds().y + section.getInsets().top);

      targetGraphics.pushState();
      try
      {
         // draw children
         section.paintChildren(targetGraphics);
      }
      finally
      {
         // popState runs even on failure so the state stack stays balanced.
         targetGraphics.popState();
      }

      // restore color/font set
      targetGraphics.restoreState();

   }

}
