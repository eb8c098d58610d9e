/*
 * Serves a local file as a report stream. init registers the source with the listener and starts a
 * TSLVReader over it. openStream checks the file before opening a buffered stream, and keeps that
 * stream in a field so dispose can close it later.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Report source that reads from a local file.
 */
class FileSource implements ReportStream {

  private Viewer handler;
  private File file;
  private Listener listener;
  private InputStream stream;

  public FileSource(Viewer handler,File file,Listener listener) {
    super();
    this.handler = handler;
    this.file = file;
    this.listener = listener;
    System.err.println("File name = " + this.file.getName());
  }

  public void init() {
    listener.setData(this);
    new TSLVReader(this,listener,handler.getCoreStrings());
  }

  /**
   * Returns null instead of throwing when the file is missing, is not a regular file, or cannot be
   * read, so callers must check for null.
   */
  public InputStream openStream() throws IOException {
    if (!file.exists()) {
      System.err.println("\"" + file.getName() + "\" does not exist.");
      return null;
    }
    if (!file.isFile()) {
      System.err.println("\"" + file.getName() + "\" is not a file.");
      return null;
    }
    if (!file.canRead()) {
      System.err.println("\"" + file.getName() + "\" is not readable.");
      return null;
    }
    stream = new BufferedInputStream(new FileInputStream(file));
    return stream;
  }

  public void dispose() {
    if (stream != null) {
      try {
        stream.close();
        stream = null;
      } catch (IOException _ex) {
      }
    }
  }

}
