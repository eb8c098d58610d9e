package com.dranetor.ReportViewer;

import java.net.URL;
import java.util.EventObject;

/**
 * <p>Title: ServerRequestEvent</p>
 * <p>Description: An event containing information concerning the request to a server.
 * The url for the server and the related parameters can be obtained from this object
 * using their own respective access methods.</p>
 *
 */
public class ServerRequestEvent extends EventObject {


  // URL for the server to connect to.
  private URL serverUrl;

  //Parameters used for the server request.
  private String parameters;

  /**
   * Creates an instance of the ServerRequestEvent class for a request to a server.
   * @param source Object The source of the event.
   * @param serverUrl URL The URL of the server being contacted.
   * @param parameters String The parameters being passed to the server.
   */

  public ServerRequestEvent (Object source, URL serverUrl, String parameters) {

    super(source);

    // Both values are stored as given and have no setters, so they stay unchanged for the life of
    // the event.
    this.serverUrl = serverUrl;
    this.parameters = parameters;
  }

  /**
   * Gets the URL for the server being contacted for the request.
   * @return URL The URL of the server being contacted.
   */
  public URL getServerURL() {return this.serverUrl;}

  /**
   * Gets the parameters being passed to the server.
   * @return String The parameters being passed to the server.
   */
  public String getParameters(){ return this.parameters;}
}

/*
 * END ServerRequestEvent
 */
