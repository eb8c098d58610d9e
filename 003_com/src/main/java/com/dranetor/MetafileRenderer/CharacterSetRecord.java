package com.dranetor.MetafileRenderer;

import java.io.IOException;

/**
 * Record containing a character set.
 */
class CharacterSetRecord extends EmfRecord
{
    /**
     * A signed 32-bit value, passed to the context unchanged.
     */
    private int charSet;

    /**
     * Read the character set.
     *
     * @param metafile the metafile to be read from.
     *
     * @return <code>true</code> if the record was read without error.
     */
    boolean parse(Metafile metafile)
    {
        // On an IOException, charSet keeps its previous value, 0 for a new record, and parse
        // reports false.
        try
        {
            charSet = readInt32s();
            return true;
        }
        catch (IOException exception)
        {
            return false;
        }
    }

    /**
     * Apply the character set to the rendering context.
     *
     * @param context   the rendering context
     * @param recordIndex the index of the record in the metafile.
     *
     * @return <code>true</code> always.
     */
    public boolean render(RenderContext context, int recordIndex)
    {
        context.setCharSet(charSet);
        return true;
    }

    public String describe()
    {
        StringBuffer inform = new StringBuffer();
        inform.append(charSet);
        return inform.toString();
    }
}
