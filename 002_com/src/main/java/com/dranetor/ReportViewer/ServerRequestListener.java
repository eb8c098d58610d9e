package com.dranetor.ReportViewer;

import java.util.EventListener;

/**
 *
 * <p>Title: ServerRequestListener.java</p>
 * <p>Description: An interface with callbacks for any objects that need to implement
 * ServerRequesListener event handler mechanisms.</p>
 *
 */

public interface ServerRequestListener extends EventListener {

  /**
   * Called when a request to a server begins; requestEnded reports the matching end with its own
   * event.
   */
  void requestStarted(ServerRequestEvent server);
  void requestEnded(ServerRequestEvent server);
}
