/*
 * Downloads the notification's payload, reads it as a URL string and prints it to standard output
 * with no trailing newline; a download or read failure is rethrown unchecked.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import isus.INotification;

import java.io.IOException;

class DownloadAndOutputUrlStrategy extends NotificationStrategy
{
    DownloadAndOutputUrlStrategy(INotification notification) {
        super(notification);
    }

    // @see com.torvevia.crystalreports.updateserviceplugin.NotificationStrategy#run()
    void run() {
        try {
            String url = (new DownloadAndReadUpdateUrl(getNotification())).getUrl();
            System.out.print(url);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
