/*
 * Supplies report input from a local file. init points the listener at this object and starts a
 * ReaderTask, and openStream checks the file before opening it. The opened stream is kept so
 * dispose can close it.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class FileInputSource extends AbstractReportHandler
{

    public FileInputSource(Owner owner, Context wc, File document, ViewerOptions documentviewstate)
    {
        super(owner, wc, documentviewstate);
        _file = document;
        System.err.println((new StringBuffer()).append("File name = ").append(_file.getName()).toString());
    }

    public void init()
    {
        listener.setContext(context);
        listener.setSource(this);
        context.startLoading();
        new ReaderTask(context, this, listener, document.getLocaleStrings());
    }

    /**
     * Returns null, after showing and logging a message, when the file is missing, not a regular
     * file or unreadable, so callers must treat null as no input. An IOException from opening is
     * reported to the context, then rethrown.
     */
    public InputStream openStream()
        throws IOException
    {
        String message;
        try
        {
            if(!_file.exists())
            {
                message = (new StringBuffer()).append("\"").append(_file.getName()).append("\" does not exist.").toString();
                context.showMessage(message);
                System.err.println(message);
                return null;
            }
            if(!_file.isFile())
            {
                message = (new StringBuffer()).append("\"").append(_file.getName()).append("\" is not a file.").toString();
                context.showMessage(message);
                System.err.println(message);
                return null;
            }
            if(!_file.canRead())
            {
                message = (new StringBuffer()).append("\"").append(_file.getName()).append("\" is not readable.").toString();
                context.showMessage(message);
                System.err.println(message);
                return null;
            }
            _input = new BufferedInputStream(new FileInputStream(_file));
        }
        catch(IOException ioexception)
        {
            context.reportException(ioexception);
            throw ioexception;
        }
        return _input;
    }

    /**
     * Does nothing when no stream is open; the field is cleared only after a successful close.
     */
    public void dispose()
    {
        if(_input != null)
        {
            try
            {
                _input.close();
                _input = null;
            }
            catch(IOException ioexception) { }
        }
    }

    private File _file;
    private InputStream _input;
}
