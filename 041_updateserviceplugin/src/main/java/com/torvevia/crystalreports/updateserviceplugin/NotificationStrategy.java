package com.torvevia.crystalreports.updateserviceplugin;

import isus.INotification;
import isus.NotificationProperty;

/**
 * This base class implements the strategy pattern to handle a notification.
 * 
 * A subclass of this class has the responsibility of executing some strategy after a notification has been 
 * detected.
 */
abstract class NotificationStrategy
{
    private INotification notification;

    /**
     * Extension of the download URL including the dot, e.g. ".../setup.exe" gives ".exe"; empty
     * when there is no dot. A dot only in the host name yields the rest of the URL. A null URL
     * throws NullPointerException.
     */
    static String getNotificationFileExtension(INotification notification)
    {
        String filename = notification.getProperty(NotificationProperty.NP_DOWNLOAD_URL);
        String extension = ""; //$NON-NLS-1$
        int index = filename.lastIndexOf('.');
        if (index >= 0) {
            extension = filename.substring(index);
        }
        return extension;
    }

    /**
     * Constructs a new NotificationStrategy that can execute some strategy on a notification.
     * @param notification the notification on which the strategy will operate.
     */
    NotificationStrategy(INotification notification) {
        this.notification = notification;
    }

    /**
     * @return the notification being executed.
     */
    protected final INotification getNotification() {
        return notification;
    }

    /**
     * Executes the strategy in the context of this instance.
     */
    abstract void run();
}
