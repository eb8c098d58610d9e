/*
 * Reads a packed 16-bit style word, a size of which only the width is kept, and a color. It passes
 * them to the render context as a text style.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Color;
import java.io.IOException;

class TextStyleRecord extends WmfRecord
{
    private int   styleHigh;
    private int   styleLow;
    private int   styleMid;
    private int   styleTop;
    private int   width;
    private Color color;

    boolean parse(Metafile metafile)
    {
        try
        {
            int style = readInt16u ();
            // Each mask keeps its bits in place rather than shifting them down. For style 0x1203,
            // styleLow is 0x3, styleMid is 0x200 and styleTop is 0x1000.
            styleHigh = style & 0x000F0000;
            styleLow  = style & 0x0000000F;
            styleMid  = style & 0x00000F00;
            styleTop  = style & 0x0000F000;
            width     = readSize ().width;
            color     = readColor ();
            return true;
        }
        catch (IOException exception)
        {
            return false;
        }
    }

    public boolean render (RenderContext context, int recordIndex)
    {
        context.setTextStyle (-1, styleHigh, styleLow, styleMid, styleTop, width,
                              color);
        return true;
    }

    public String describe()
    {
        StringBuffer buffer = new StringBuffer ();
        // The values are listed in the same order in which render passes them to setTextStyle.
        buffer.append (styleHigh).append (", ");
        buffer.append (styleLow).append (", ");
        buffer.append (styleMid).append (", ");
        buffer.append (styleTop).append (", ");
        buffer.append (width).append (", ");
        buffer.append (color);
        return buffer.toString ();
    }
}
