package com.torvevia.crystalreports.updateserviceplugin;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import isus.INotification;

import java.io.IOException;

/**
 * This a strategy to handle downloading a URL as a message from the update service.
 */
class DownloadAndShowUrlDialogStategy extends ShowUrlDialogStategy
{
    DownloadAndShowUrlDialogStategy(INotification notification) {
        super(notification);
    }

    // @see com.torvevia.crystalreports.updateserviceplugin.ShowUrlDialogStategy#getUrl()
    protected String getUrl() {
        // Download errors go to ErrorService and yield null instead of an exception.
        try {
            return (new DownloadAndReadUpdateUrl(getNotification())).getUrl();
        } catch (IOException ex) {
            ErrorService.handleError(ex);
            return null;
        }
    }
}
