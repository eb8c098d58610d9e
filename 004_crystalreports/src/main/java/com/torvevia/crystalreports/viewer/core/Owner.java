/*
 * Callbacks a viewer owner supplies: state queries, messages at three severities, navigation and
 * reload, and notices when a page loads and when it finishes, either normally or with an error and
 * message.
 */
package com.torvevia.crystalreports.viewer.core;

import java.net.URL;

public interface Owner {
    public boolean isBusy();
    public Monitor getRecordSource();
    public boolean isReady();
    public URL getUrl();
    public void showMessage(String message);
    public void showWarning(String message);
    public void showError(String message);
    public void hideProgress();
    public void setCurrentUrl(URL url);
    public void openUrl(URL url);
    public void openUrlNamed(URL url, String name);
    public void reset();
    public void reload();
    public void onPageLoaded(int id, URL url, String description);
    public void onPageFinished(
        int id,
        URL url,
        String label,
        boolean normal,
        Exception error,
        String message);
}
