package com.torvevia.crystalreports.designer.uibase;

/**
 * The report file to load does not exist.
 */
public class FileNotFoundException extends LoadingException
{
    /**
     * Through LoadingException, the file name is also the exception message.
     */
    public FileNotFoundException(String filename)
    {
        super(filename);
    }
}
