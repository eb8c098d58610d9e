/*
 * Accepts the end-of-file record without reading data and draws nothing; both methods return true.
 */
package com.dranetor.MetafileRenderer;

class EofRecord extends NoOpRecordBase
{
    boolean parseRecord(Metafile metafile)
    {
        return true;
    }
    public boolean execute(MetafileGraphicsRenderer renderer, int verbosity)
    { 
        return true; 
    }
}
