/*
 * Splits one 16-bit options word into separate style fields. It then reads a width and a colour
 * and registers them all with the renderer as a new pen entry. describe lists the fields in the
 * same order they are passed.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Color;
import java.io.IOException;

/**
 * Record holding style bits, a width and a color.
 */
class MetaCreatePenIndirectRecord extends MetaRecord
{
    private int colorMask;

    private int penStyle;

    private int hatchStyle;

    private int patternStyle;

    private int width;

    private Color color;

    boolean parseRecord(Metafile metafile)
    {
        try
        {
            int options = readInt16u(); // colorMask & penStyle & hatchStyle
            colorMask = options & 0xf0000;
            // Each field keeps its bits in place and is not shifted down, so options 0x0305 gives
            // penStyle 0x5, hatchStyle 0x0300 and patternStyle 0.
            penStyle = options & 0x000f;
            hatchStyle = options & 0x0f00;
            patternStyle = options & 0xf000;
            // Only the width component of the pair read here is kept.
            width = readDimension16().width;
            color = readColor();
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer gfx, int recordNumber)
    {
        // The record carries no slot number, so -1 is passed with every parsed field unchanged.
        gfx.setPenEntry(-1, colorMask, penStyle, hatchStyle, patternStyle, width, color);
        return true;
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        s.append(colorMask).append(", ");
        s.append(penStyle).append(", ");
        s.append(hatchStyle).append(", ");
        s.append(patternStyle).append(", ");
        s.append(width).append(", ");
        s.append(color);
        return s.toString();
    }
}
