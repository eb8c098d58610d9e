/*
 * Serves a local file as an HttpRequestSource. start registers the source with the event and then
 * builds an HttpDocumentLoader over it. openStream checks the file before opening a buffered
 * stream, and returns null after logging the problem instead of throwing.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// a local file source
//
class LocalFileSource
  implements HttpRequestSource
{
	private ViewerContext context;
  	private File file;
  	private Event2 event;
	
  public LocalFileSource (ViewerContext context, File file, Event2 event)
  {
  	this.context = context;
    this.file = file;
    this.event = event;
  
  	System.err.println ("File name = "+this.file.getName());
  }	

public void start()
{
  	// The source is added to the event before the loader is created.
  	event.addSource (this);
  	// start the loader
  	new HttpDocumentLoader (this, event, context.getCoreStrings());
}	
	
public InputStream openStream()
  throws IOException
{
	// Checks run in order: exists, regular file, readable; a directory passes the first check and
	// fails at isFile.
	if (!file.exists())
	{
      String msg = "\"" + file.getName() + "\" does not exist.";
	  System.err.println (msg);
	  	return null;
	}
	else if (!file.isFile())
	{
      String msg = "\"" + file.getName() + "\" is not a file.";
	  System.err.println (msg);
	  return null;
	}
	else if (!file.canRead())
	{
      String msg = "\"" + file.getName() + "\" is not readable.";
	  System.err.println (msg);
	  return null;
	}
	
	// FileInputStream can still throw if the file changes between the checks and the open.
	return new BufferedInputStream(new FileInputStream(file));
}

/**
 * Holds nothing to release; openStream's caller closes the stream it received.
 */
public void close()
  {
  }
}
