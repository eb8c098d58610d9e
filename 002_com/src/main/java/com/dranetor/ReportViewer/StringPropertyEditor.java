package com.dranetor.ReportViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/**
 * Property editor for String values; it paints the text in place and offers a text-field panel as
 * its custom editor.
 */
public class StringPropertyEditor extends PropertyEditorSupport
{
   private String text = "";

   public Object getValue()
   {
      return text;
   }

   public void setValue(Object newValue)
   {
      // A non-String value throws ClassCastException; null is stored and later returned as is.
      text = (String)newValue;
   }

   public boolean isPaintable()
   {
      return true;
   }

   public void paintValue(Graphics g, Rectangle area)
   {
      FontMetrics fm = g.getFontMetrics();
      int x = 2;
      // Baseline that centres the text vertically, e.g. y=0, height 20, ascent 12, descent 3 gives
      // 14.
      int y = area.y + (area.height + fm.getAscent() - fm.getDescent()) / 2;
      g.setColor(Color.black);
      g.drawString(text, x, y);
   }

   public String getAsText()
   {
      return text;
   }

   public boolean supportsCustomEditor()
   {
      return true;
   }

   public java.awt.Component getCustomEditor()
   {
      return new StringEditorPanel(this);
   }

   /**
    * The value as a quoted Java string literal.
    */
   public String getJavaInitializationString()
   {
      // Quotes and backslashes in the text are not escaped.
      return "\"" + text + "\"";
   }
}
