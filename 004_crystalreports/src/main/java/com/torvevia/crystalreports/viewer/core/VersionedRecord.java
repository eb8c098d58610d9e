/*
 * Sets a fixed version on the record context, then reads a kind byte and, only for kind 0, a
 * string. A read failure returns false; otherwise the result of process, which returns true.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class VersionedRecord extends FieldValueBase
{

    public VersionedRecord()
    {
    }

    public boolean read(ValueReader valuereader, RecordContext recordcontext)
    {
        recordcontext.setVersion(2816);
        try
        {
            _iKind = valuereader.readByte();
            if(_iKind == 0)
                _sString = valuereader.readString();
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

    public static final int KIND_INLINE = 0;
    public static final int KIND_REFERENCE = 1;
    private int _iKind;
    private String _sString;
}
