/*
 * A draw2d Label that paints its text through an SWT TextLayout with a TextStyle, so that
 * underline and strikeout are drawn. setFontInformation reads an element's text properties and
 * resolves the font and colour through the registries. It stores the font both on the label and in
 * the style, and sets the alignment. paintFigure then lays out the whole text with that style at
 * the label's text location. A single TextLayout is shared by every instance and is created
 * lazily, for the default display, on first paint.
 */
package com.torvevia.crystalreports.designer.layout.figures;

import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;
import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;

import java.awt.Color;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;

/**
 * Custom label that paints its text through a shared text layout, so that
 * underline and strikeout styles are drawn.
 */
public class ExtendedLabel extends Label implements ISingleFontFigure {

   /**
    * Shared by all labels; each paint resets its font, text and style before drawing, so no
    * settings from another label carry over.
    */
   private static TextLayout layout;

   /**
    * Only font, underline and strikeout are filled in, by setFontInformation; the colours stay
    * null and the label's own foreground colour is used instead.
    */
   private TextStyle style = new TextStyle(null, null, null);

   private static TextLayout getTextLayout() {
      if (layout == null) {
         layout = new TextLayout(Display.getDefault());
         layout.setOrientation(SWT.LEFT_TO_RIGHT);
      }
      return layout;
   }

   public ExtendedLabel() {
      this(null);
   }

   public ExtendedLabel(String s) {
      super(s);
   }

   public void setFontInformation(ITextBasedElement element) {
      ITextPropertyManager props = element.getTextPropertyManager();
      // The cast drops any fractional font size, so 10.5 becomes 10.
      setFontInformation(props.getBold(), props.getItalic(), props
            .getUnderline(), props.getStrikethrough(), props
            .getDefaultFontName(), (int) props.getDefaultFontSize(), props.getFontColour(),
            getAlignment(element));
   }

   private void setFontInformation(boolean bold, boolean italic, boolean underline, boolean strikethrough, String fontFamily, int fontSize,
         Color color, int horizontalAlignment) {
      setFont(SWTFontRegistry.getFont(fontFamily, fontSize, bold, italic));
      // Taken back from getFont() after setFont, so the layout paints with the same registry font
      // the label reports.
      style.font = getFont();
      style.underline = underline;
      style.strikeout = strikethrough;
      setForegroundColor(SWTColorRegistry.getColor(color));
      setLabelAlignment(horizontalAlignment);
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.draw2d.Label#paintFigure(org.eclipse.draw2d.Graphics)
    */
   protected void paintFigure(Graphics g) {
      if (isOpaque())
         g.fillRectangle(getBounds());
      // The text location is relative to the label's own bounds, so the graphics origin is moved
      // to the bounds' top-left first.
      g.translate(getBounds().x, getBounds().y);
      TextLayout tl = getTextLayout();
      tl.setFont(style.font);
      tl.setText(getText());
      tl.setStyle(style, 0, getText().length());
      Point loc = getTextLocation();
      g.drawTextLayout(tl, loc.x, loc.y);
   }

   /**
    * Maps the element's alignment to draw2d constants; useDefault is first replaced by the
    * element's own default. Any value not matched falls through to LEFT.
    */
   private static final int getAlignment(ITextBasedElement element) {
      ITextPropertyManager props = element.getTextPropertyManager();
      ITextPropertyManager.HorizontalAlignment align = props.getHorizontalAlignment();
      if (align == ITextPropertyManager.HorizontalAlignment.useDefault) {
         align = element.getDefaultHorizontalAlignment();
      }
      switch (align) {
      case left:
         return PositionConstants.LEFT;
      case center:
         return PositionConstants.CENTER;
      case right:
         return PositionConstants.RIGHT;
      }
      return PositionConstants.LEFT;
   }
}
