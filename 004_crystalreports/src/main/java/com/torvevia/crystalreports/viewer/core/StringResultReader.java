/*
 * Reads a report response stream as a reader task. When the report state does not ask for a string
 * result, the stream goes to the inherited readResult. Otherwise the whole stream is decoded as
 * text with the state's encoding and passed to the consumer's setResult. Once opened, the stream
 * is closed and the source released on every path out, and failures reach the consumer as error
 * codes.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringResultReader extends ReaderTask
{

   private ReportState settings;
   private static final int BUFFER_SIZE = 1024;

   public StringResultReader(Context context, ReportState state, ViewerOptions options, Monitor monitor)
   {
      super("StringResultReader", context, state, options, monitor);
      // This is the same ReportState object passed to the superclass, kept here for isStringResult
      // and getEncoding.
      settings = state;
   }

   void run()
   {
      try
      {
         InputStream inputstream = source.openStream();
         // A null stream is reported as NO_STREAM and nothing is read.
         if(inputstream == null)
         {
            consumer.onError(errorCodes.NO_STREAM);
            return;
         }
         try
         {
            if(!settings.isStringResult())
            {
               readResult(inputstream);
            } else
            {
               BufferedInputStream buffered = new BufferedInputStream(inputstream);
               if(!readStream(buffered))
               {
                  System.err.println("Bad String Stream.");
                  // readStream has already logged the cause, so the consumer only gets
                  // READ_FAILED.
                  consumer.onError(errorCodes.READ_FAILED);
               }
               try
               {
                  buffered.close();
               }
               catch(IOException e) { }
            }
         }
         finally
         {
            try
            {
               inputstream.close();
            }
            catch(IOException e) { }
            // Runs after both branches and also when they throw, so the source is released before
            // the outer catch reports the error.
            source.release();
         }
         return;
      }
      catch(Exception exception)
      {
         // Covers failures from openStream and readResult and any unchecked error, such as the
         // cast to StringResultConsumer in readStream when the consumer is of another type.
         consumer.onError(errorCodes.READ_FAILED);
      }
   }

   // Decodes the whole stream with the report's encoding and hands the text to the consumer
   private boolean readStream(BufferedInputStream buffered)
   {
      try
      {
         StringBuffer buffer = new StringBuffer();
         ByteArrayOutputStream collected = new ByteArrayOutputStream();
         int i = 0;
         byte bytes[] = new byte[1024];
         // Reads until read returns -1, appending only the j bytes actually filled each time.
         for(int j = buffered.read(bytes, 0, 1024); j != -1; j = buffered.read(bytes, 0, 1024))
            collected.write(bytes, 0, j);
            try
            {
               // The 1024-byte chunks are collected and decoded together, so a multi-byte
               // character split across two chunks stays whole.
               buffer.append(new String(collected.toByteArray(), settings.getEncoding()));
            }
            catch(IOException e)
            {
               errorLog.record(e);
               System.err.println("StringResultReader::IO Exception");
               e.printStackTrace();
               return false;
            }

         ((StringResultConsumer)consumer).setResult(buffer.toString());
         return true;
      }
      catch(IOException e)
      {
         errorLog.record(e);
         System.err.println("StringResultReader::IO Exception");
         e.printStackTrace();
         return false;
      }
   }
}
