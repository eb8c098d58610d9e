package com.dranetor.ReportViewer;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 * OSX-specific adapter onto methods for displaying About, Preferencess, and Quit
 */
public class OSXPlatformAdapter extends ApplicationAdapter implements PlatformAdapter {

    private Application application = new Application();
    private ViewerActions client;

    /**
     * Register as the listener and keep track of the invoking app.
     */
    public void setClient(ViewerActions client) {
        // Registers this object with the application on every call, so it should be called once
        // per client.
        this.client = client;
        application.addApplicationListener(this);
    }

    /**
     * Enable/disable the Preferences menu command.
     */
    public void enablePreferences(boolean enable) {
        application.setEnabledPreferencesMenu(enable);
    }

    /**
     * Display the About box.
     */
    public void handleAbout(ApplicationEvent event) {
        // Marking the event handled stops the default About box from appearing as well.
        client.showAbout();
        event.setHandled(true);
    }

    /**
     * Handle the Preferences menu command.
     */
    public void handlePreferences(ApplicationEvent event) {
        client.reset();
        event.setHandled(true);
    }
  
    /**
     * Exit the application.
     */
    public void handleQuit(ApplicationEvent event) {
        // Passes on the client's answer, so a client returning false keeps the application running
        // and lets it cancel the quit.
        event.setHandled(client.exitViewer());
    }
}
