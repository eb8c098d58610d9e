package com.dranetor.MetafileRenderer;

class EofRecord extends SimpleRecordBase
{
    boolean parse(Metafile metafile)
    {
        return true;
    }
    public boolean draw(RenderTarget renderer, int verbosity)
    { 
        return true; 
    }
}
