package com.torvevia.crystalreports.viewer.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

// TslvReader wraps around TslvInputStream and puts a thread
// interface onto it, allowing for cancellation.

public class TslvReader implements Runnable
{
   ErrorListener listener;
   StreamSource source;
   ChangeEvent recordSink;
   CoreStrings res;
   private Thread thread;
   private static int instanceCount = 1;
   /**
    * Each reader takes the next number from a static counter, which is used only in the thread
    * name; the counter is not synchronized.
    */
   private int instanceId = instanceCount++;

   /**
    * @post creates a thread to read a document from a stream source
    */
   public TslvReader(ErrorListener listener, StreamSource source, ChangeEvent sink, CoreStrings res){
      this("TSLVReader", listener, source, sink, res);
   }

   TslvReader(String prefix, ErrorListener listener, StreamSource source, ChangeEvent sink, CoreStrings res){
      this.listener = listener;
      this.source = source;
      recordSink = sink;
      this.res = res;
      // The constructor starts the reader thread at once, so reading begins before the object is
      // handed back to the caller.
      thread = new Thread(this, new StringBuffer().append(prefix).append(" #").append(instanceId).toString());
      thread.setPriority(4);
      thread.start();
   }

   public void run(){
      try{
         readStream();
      }
      catch (ThreadDeath t){
         // ThreadDeath is thrown again so that stopping the thread still works; every other
         // throwable is only logged.
         throw t;
      }
      catch (Throwable t){
         System.err.println("Couldn't read stream:");
         t.printStackTrace();
      }
      // A null record always marks the end of the stream for the sink, whether reading succeeded
      // or failed.
      recordSink.onRecord(null);
   }

   void readStream(){
      if (source == null){
         recordSink.onFailure(res.readError);
         return;
      }

      InputStream in = null;
      try{
         in = source.open();
         // A null stream from the source ends the read quietly with no failure reported, but the
         // finally block still releases the source.
         if (in == null)
            return;
         readTslv(in);
      }
      catch (Exception e){
         listener.onException(e);
         recordSink.onFailure(res.readError);
         System.err.println(new StringBuffer().append("Exception: ").append(e).toString());
         e.printStackTrace();
      }
      finally{
         try{
            if (in != null)
               in.close();
         }
         catch (IOException e){
         }
         // Release source, even if an exception
         // was caught.
         source.release();
      }
   }

   // This method reads a TSLV Stream, and acts as a layer above
   // the TslvInputStream class, which is just a record reader for
   // TSLV Streams

   void readTslv(InputStream in){
      TslvInputStream tslvIn = new TslvInputStream(in);
      if (readRecords(tslvIn) == false)
         System.err.println("Bad TSLV stream.");

      try{
         tslvIn.close();
      }
      catch (IOException e){
      }
   }

   // returns false if bad stream, true otherwise
   private boolean readRecords(TslvInputStream in){
      try{
         TslvRecord rec;
         do{
            // TODO: optimize use of TslvRecord objects
            rec = new TslvRecord();
            // Running out of records counts as a normal end of the stream, not an error.
            if (in.readRecord(rec) == false){
               // no further record could be read
               return true;
            }
            // This record type ends the stream and is never passed to the sink.
            if (rec.type == 3338) // end-of-stream record
               return true;
         }
         while (recordSink.onRecord(rec)); // can fail on cancel()
         return true;
      }
      catch (EOFException e){
         // Stream was fine, just got to end.
         return true;
      }
      catch (IOException e){
         listener.onException(e);
         System.err.println("Couldn't read TSLV record:");
         e.printStackTrace();
      }
      return false;
   }
}
