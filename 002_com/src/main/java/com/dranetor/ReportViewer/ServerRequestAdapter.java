package com.dranetor.ReportViewer;

/**
 *
 * <p>Title: ServerRequestAdapter.java</p>
 * <p>Description: An adapter class with empty implementations of the ServerRequestListener methods.</p>
 */

public class ServerRequestAdapter implements ServerRequestListener {

  /**
   * Override this method to take action when a request is started.
   */
  public void requestStarted(ServerRequestEvent e) {
  }

  /**
   * Override this method to take action when a request is completed.
   */
  public void requestEnded(ServerRequestEvent e) {
  }


}
