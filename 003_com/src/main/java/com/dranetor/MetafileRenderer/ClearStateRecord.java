package com.dranetor.MetafileRenderer;

/**
 * Record without data that resets the background mode when rendered.
 */
class ClearStateRecord extends WmfRecord
{
    /**
     * Nothing to read for this record.
     *
     * @param wmf   The metafile.
     * @return <code>true</code> always.
     */
    boolean parse (Metafile wmf)
    {
        return true;
    }

    public boolean render (RenderContext context, int recordIndex)
    {
        // Nothing is read, so the background mode passed is always -1.
        context.setBackgroundMode(-1);
        return true;
    }
}
