/*
 * Property editor for String values, kept in a single text field. It paints the value as plain
 * black text, offers a new StringEditorPanel bound to itself as the custom editor, and gives the
 * value as an escaped, double-quoted Java string literal.
 */
package com.dranetor.ReportViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

public class StringPropertyEditor extends PropertyEditorSupport
{
   private String text = "";

   public Object getValue()
   {
      return text;
   }

   public void setValue(Object newValue)
   {
      // The value is stored without firing a property change; callers such as StringEditorPanel
      // fire it themselves.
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
      // The baseline is chosen so the text is centred vertically: for area.y 0, height 20, ascent
      // 12 and descent 3 it is (20 + 12 - 3) / 2 = 14.
      int y = area.y + (area.height + fm.getAscent() - fm.getDescent()) / 2;
      g.setColor(Color.black);
      g.drawString(text == null ? "" : text, x, y);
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
      // Quotes, backslashes and line breaks in the text are escaped.
      return "\"" + escape(String.valueOf(text)) + "\"";
   }

   private static String escape(String s)
   {
      StringBuilder sb = new StringBuilder();
      // Each character is replaced by its escape sequence or kept as it is, so a"b becomes a\"b.
      for (char c : s.toCharArray())
      {
         switch (c)
         {
            case '"': sb.append("\\\""); break;
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }
}
