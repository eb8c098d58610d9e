package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class SfNameRecord extends FieldValueBase
{

    public SfNameRecord()
    {
    }

    public static boolean isSfName(String s)
    {
        // True only when the lowercased name starts with "sf"; a null argument throws
        // NullPointerException.
        return s.toLowerCase().indexOf("sf") == 0;
    }

    public boolean read(ValueReader valuereader, RecordContext recordcontext)
    {
        try
        {
            // A read failure returns false before process runs, leaving _sName unchanged.
            _sName = valuereader.readString();
        }
        catch(IOException ioexception)
        {
            return false;
        }

        return process(recordcontext);
    }

    public boolean process(RecordContext recordcontext)
    {
        return true;
    }

    private String _sName;
    private static final String _sPrefix = "sf";
}
