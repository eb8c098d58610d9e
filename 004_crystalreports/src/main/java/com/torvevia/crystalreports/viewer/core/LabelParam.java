package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class LabelParam extends ReportObject
{

    public LabelParam()
    {
    }

    public static boolean isLabelKey(String s)
    {
        // True only when the lowercased name starts with "sf"; a null argument throws
        // NullPointerException.
        return s.toLowerCase().indexOf("sf") == 0;
    }

    public boolean readFrom(ValueReader valuereader, TotallerBase recordcontext)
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

        return writeTo(recordcontext);
    }

    public boolean writeTo(TotallerBase recordcontext)
    {
        return true;
    }

    private String _sName;
    private static final String _sPrefix = "sf";
}
