package com.torvevia.crystalreports.updateserviceplugin;

import isus.INotification;

/**
 * Creates the notification strategies used outside the designer process, which print the
 * downloaded URL instead of showing UI.
 */
public class OutProcNotificationStrategyFactory extends NotificationStrategyFactory
{
    // @see com.torvevia.crystalreports.updateserviceplugin.NotificationStrategyFactory#create(isus.INotification)
    NotificationStrategy create(INotification notification) {
        // No null check here; a null notification throws when its extension is read.
        if (isUpdateUrlMessage(notification)) {
            return new DownloadAndOutputUrlStrategy(notification);
        }

        // Non-URL notifications fail the assertion when enabled, otherwise return null.
        assert false;
        return null;
    }
}
