/*
 * Reads a report source's stream for an export job. readStream opens the stream and checks the
 * source's raw-stream flag: if it is false, the stream is parsed as records through the inherited
 * readFrom; if it is true, the bytes are copied unchanged into the file of the ExportFileJob that
 * also serves as the error handler. Failures go to that handler using the listener's message
 * texts.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a report source's stream either as records or by copying it
 * into the export job's file.
 */
public class ExportFileReader extends TSLVReader {

  /**
   * Each read moves at most this many bytes into the output file.
   */
  private static final int BUFFER_SIZE = 16384;

  public ExportFileReader(ReportSource2 source,Listener listener,Errors handler) {
    super("ExportFileReader",source,listener,handler);
  }

  void readStream() {
    if (source == null)  return;
    try {
      InputStream inputStream = source.openStream();
      if (inputStream == null) {
        handler.setError(listener.noResponseText);
        return;
      }
      try {
        // The cast requires the source to be a ReportSource2.
        if (!((ReportSource2) source).isRawStream()) {
          readFrom(inputStream);
        } else {
          BufferedInputStream stream = new BufferedInputStream(inputStream);
          if (!copyStream(stream)) {
            System.err.println("Bad Byte Stream.");
            handler.setError(listener.connFailedText);
          }
          try {
            stream.close();
          } catch (IOException e) {}
        }
      } finally {
        // This runs whether parsing or copying finished or threw, so once the stream has been
        // opened the source is always disposed.
        try {
          inputStream.close();
        } catch (IOException e2) {}
        source.dispose();
      }
    } catch (Exception e) {
      handler.setError(listener.connFailedText);
    }
  }

  private boolean copyStream(BufferedInputStream stream) {
    FileOutputStream fileOut = null;
    try {
      // The handler must also be the ExportFileJob, because its file names the destination;
      // FileOutputStream creates that file or truncates it.
      ExportFileJob job = (ExportFileJob) handler;
      fileOut = new FileOutputStream(job.getFile());
      int bytesRead;
      try {
        while (true) {
          byte[] buffer = new byte[BUFFER_SIZE];
          // read returns -1 only at end of stream, and a short read writes just bytesRead bytes.
          // Example: a 20000-byte stream is written as 16384 bytes, then 3616 bytes, then the loop
          // stops.
          if ((bytesRead = stream.read(buffer, 0, BUFFER_SIZE)) != -1)  {
            fileOut.write(buffer,0,bytesRead);
          } else {
            break;
          }
        }
        return true;
      } catch (IOException e) {
        System.err.println("ExportFileReader::IO Exception");
        e.printStackTrace();
        return false;
      }
    } catch (IOException e) {
      System.err.println("ExportFileReader::IO Exception");
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (null != fileOut)  fileOut.close();
      } catch (IOException e) { /* do nothing */ }
    }
  }

}
