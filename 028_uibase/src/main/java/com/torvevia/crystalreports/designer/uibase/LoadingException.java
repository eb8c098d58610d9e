package com.torvevia.crystalreports.designer.uibase;

/**
 * A report file could not be loaded; it carries the file's name.
 */
public class LoadingException extends Exception
{
    private final String filename;

    public LoadingException(String filename)
    {
        // The file name doubles as the message, so getMessage() and getFilename() return the same
        // text.
        super(filename);
        this.filename = filename;
    }

    public String getFilename()
    {
        return this.filename;
    }
}
