package com.torvevia.crystalreports.updateserviceplugin;

import isus.INotification;

/**
 * This a base class for a factory of notification strategy objects.
 */
abstract class NotificationStrategyFactory
{
    abstract NotificationStrategy create(INotification notification);

    static boolean isUpdateUrlMessage(INotification notification) {
        // Exact, case-sensitive match, so ".TXT" is not treated as a URL message.
        return ".txt".equals(NotificationStrategy.getNotificationFileExtension(notification)); //$NON-NLS-1$
    }
}
