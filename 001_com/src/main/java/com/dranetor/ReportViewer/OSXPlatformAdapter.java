/*
 * Integrates the viewer with macOS by wrapping an Application object, forwarding its About,
 * Preferences and Quit menu events to an ApplicationCallbacks client, and opening URLs through
 * FileManager and files through the open command. setClient must be called before menu events
 * arrive, because the handlers call the client without a null check.
 */
package com.dranetor.ReportViewer;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.apple.eio.FileManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Adapter to provide basic Mac OS X platform integration.
 */
public class OSXPlatformAdapter extends ApplicationAdapter implements ApplicationHandler {
  private Application application;
  private ApplicationCallbacks client;
    
  public OSXPlatformAdapter() {
    super();
    application = new Application();
  }
  
  public void setClient(ApplicationCallbacks client) {
    this.client = client;
    // Registration happens only here, so this adapter receives no menu events until a client is
    // set.
    application.addApplicationListener(this);
  }
  
  public void enablePreferences(boolean enable) {
    application.setEnabledPreferencesMenu(enable);
  }
  
  public boolean canOpenURL() {
    return true;
  }
  
  public void openURL(URL url) {
    openURL(url.toString());
  }
  
  public void openURL(String url) {
    try {
      FileManager.openURL(url);
    }
    catch (IOException e) {
      // no way of knowing if it failed or not
    }
  }
  
  public boolean canOpenFile() {
    return true;
  }
  
  public void openFile(File file) {
    openFile(file.toString());
  }
  
  public void openFile(String file) {
    try {
      // Passing the path as its own array element keeps paths with spaces whole; the launched
      // process is not awaited.
      Runtime.getRuntime().exec(new String[] {"open", file});
    }
    catch (IOException e) {
      // no way of knowing if it failed or not
    }
  }
  
  public void handleAbout(ApplicationEvent event) {
    client.handleAbout();
    event.setHandled(true);
  }
  
  public void handlePreferences(ApplicationEvent event) {
    client.handlePreferences();
    event.setHandled(true);
  }
  
  public void handleQuit(ApplicationEvent event) {
    // The client's boolean answer decides whether the quit event is marked handled.
    event.setHandled(client.handleQuit());
  }
}
