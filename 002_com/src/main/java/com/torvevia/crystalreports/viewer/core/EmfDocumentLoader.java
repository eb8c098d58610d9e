/*
 * Copies the bytes of the request source's stream into the file named by the event object, which
 * is cast to ExportFile. load opens the stream, reports noInputStream through the event when none
 * comes back, and then hands the data to copyToExport. Afterwards the finally block closes the
 * stream and the source. Any exception escaping these steps is reported once as readFailed.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the document read from the request source into the export file.
 */
public class EmfDocumentLoader
  extends HttpDocumentLoader 
{
	/**
	 * Chunk size for each read; a 40000-byte stream is copied as 16384, 16384 and then 7232 bytes.
	 */
	private static final int BUFFER_SIZE = 16384;	
		
public EmfDocumentLoader (EmfRequestSource handle, Event2 registrar, CoreStrings strings)
{
  	// The source, event and strings fields that load uses come from the base class.
  	super ("ExportFileReader", handle, registrar,strings);
}

void load ()
{
    // With no source there is nothing to read and nothing to close.
    if (source == null)
    	return;
    try 
    {
        InputStream input = source.openStream();
        if (input == null)
        {
            event.reportError(strings.noInputStream);
            return;
        }
        try 
        { 
          // The cast and the hasEmf call run inside the outer try, so a ClassCastException ends as
          // a readFailed report.
          boolean hasEmf = ((EmfRequestSource)source).hasEmf();
          if (!hasEmf)
          {
  	    	  copyToExport(new BufferedInputStream(input));
	  	      return;
          } 		
          // For EMF data a failed copy is logged, and the buffered wrapper is closed before the
          // finally block closes the underlying stream.
          BufferedInputStream   is = new BufferedInputStream(input);
          if (!copyToExport(is))
              System.err.println("Bad Byte Stream.");
          try
          {
            is.close();
          } 
          catch (IOException e)  
          {
          }        
        } 
        finally 
        {
            // Close failures are ignored so that source.close still runs.
            try        
            {
                input.close();	        
            }
            catch (IOException e) 
            {
            }
            source.close();
        }
    } 
    catch (Exception e) 
    {
        event.reportError(strings.readFailed);
    }
}

private boolean copyToExport(BufferedInputStream is)
{
      FileOutputStream os = null;
      try {
          // If the event is not an ExportFile, the ClassCastException is not an IOException and
          // goes up to load's catch.
          os = new FileOutputStream(((ExportFile) event).getExportFile());
          try {   
		      byte[] buffer = new byte[BUFFER_SIZE];
              int count;
              // read returns -1 at end of stream, and each write covers exactly the count just
              // read.
              while ((count = is.read (buffer,0,BUFFER_SIZE)) != -1) 
                os.write(buffer,0,count);
              // True only after the whole stream is copied; any IOException falls through to
              // return false, and the finally block still closes os.
              return true;	
          }
          catch (IOException e) { 
            System.err.println("ExportFileReader::IO Exception");
            e.printStackTrace();
          }
       }
       catch (IOException e) { 
           System.err.println("ExportFileReader::IO Exception");
           e.printStackTrace();
       } 
       finally {
           try {
               if (null != os)
               	os.close();
           } 
           catch (IOException e) {} 
       }
       return false;
}

}
