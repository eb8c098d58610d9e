/*
 * Keeps one string for a JavaBeans property editor: getValue, setValue and getAsText all share the
 * text field, paintValue draws it as black text, getCustomEditor hands out a StringPropertyPanel
 * bound to this editor, and getJavaInitializationString turns it into a quoted Java literal.
 */
package com.dranetor.ReportViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/**
 * Property editor for string properties.
 */
public class StringPropertyEditor extends PropertyEditorSupport
{
    // The edited text
    private String text = "";

    /* @see java.beans.PropertyEditor#getValue
     */
    public Object getValue()
    {
        return text;
    }

    /* @see java.beans.PropertyEditor#setValue
     */
    public void setValue(Object value)
    {
        // A value that is not a String makes the cast throw ClassCastException; null is accepted
        // and stored.
        text = (String)value;
    }

    /* @see java.beans.PropertyEditor#isPaintable
     */
    public boolean isPaintable()
    {
        return true;
    }

    /* @see java.beans.PropertyEditor#paintValue
     */
    public void paintValue(Graphics g, Rectangle r)
    {
        FontMetrics fm = g.getFontMetrics();
        int y;
        // Centers the baseline vertically: for r.y 0, height 20, ascent 12 and descent 4, y is (20
        // + 12 - 4) / 2 = 14. The x position is fixed at 2 rather than r.x.
        y = r.y + ((r.height + fm.getAscent() - fm.getDescent()) / 2);
        g.setColor(Color.black);
        g.drawString(text == null ? "" : text, 2, y);
    }

    /* @see java.beans.PropertyEditor#getAsText
     */
    public String getAsText()
    {
        return text;
    }

    /* @see java.beans.PropertyEditor
     */
    public boolean supportsCustomEditor()
    {
        return true;
    }

    /* @see java.beans.PropertyEditor
     */
    public Component getCustomEditor()
    {
        return new StringPropertyPanel(this);
    }

    /**
     * Implements PropertyEditor.getJavaInitializationString
     */
    public String getJavaInitializationString()
    {
        // Quotes, backslashes and line breaks in the text are escaped.
        StringBuffer buf = new StringBuffer("\"");
        String s = String.valueOf(text);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                // Each special character becomes its escape sequence, so the text a"b yields the
                // literal "a\"b".
                case '"': buf.append("\\\""); break;
                case '\\': buf.append("\\\\"); break;
                case '\n': buf.append("\\n"); break;
                case '\r': buf.append("\\r"); break;
                case '\t': buf.append("\\t"); break;
                default: buf.append(c);
            }
        }
        buf.append("\"");
        return buf.toString();
    }

}
