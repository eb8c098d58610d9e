/*
 * The services a consumer calls on the hosting viewer: shared state, status, warning and error
 * display, reset, and loading or opening URLs.
 */
package com.torvevia.crystalreports.viewer.core;

import java.net.URL;

public interface ViewerHost
{
    ReportStrings getState();
    boolean isLoaded();
    URL getUrl();

    void showStatus(String message);
    void showError(String message);
    void showWarning(String message);
    void reset();

    void load(URL url);
    void loadWithTitle(URL url, String title);
    void refresh();
    void stop();

    void open(URL url, String title);
    void openInFrame(URL url, String title);
}
