package com.dranetor.MetafileRenderer;

/**
 * One parsed metafile record, played back in order onto a renderer.
 */
interface Record
{
    /**
     * Implementations call the int index or flags, and the ones shown never read it.
     */
    boolean execute(MetafileGraphicsRenderer renderer, int index);
}
