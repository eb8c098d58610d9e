package com.torvevia.crystalreports.designer.uibase;

/**
 * The report file to load exists but cannot be read.
 */
public class FileNotReadableException extends LoadingException
{
    /**
     * Through LoadingException, the file name is also the exception message.
     */
    public FileNotReadableException(String filename)
    {
        super(filename);
    }
}
