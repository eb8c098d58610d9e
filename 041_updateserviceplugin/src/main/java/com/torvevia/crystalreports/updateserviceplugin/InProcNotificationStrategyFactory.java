package com.torvevia.crystalreports.updateserviceplugin;

import isus.INotification;

/**
 * Creates the notification strategies that run in process and may use the UI.
 */
public class InProcNotificationStrategyFactory extends NotificationStrategyFactory
{
    // @see com.torvevia.crystalreports.updateserviceplugin.NotificationStrategyFactory#create(isus.INotification)
    NotificationStrategy create(INotification notification) {
        // A null notification yields null so the caller skips it.
        if (notification == null) {
            return null;
        }

        // Text-file URL messages are checked before install updates.
        if (isUpdateUrlMessage(notification)) {
            return new DownloadAndShowUrlDialogStategy(notification);
        }

        if (notification.isUpdate()) {
			return new DownloadAndInstallStrategy(notification);
		}

        // Anything else fails the assertion when assertions are enabled; otherwise null lets the
        // caller skip it.
        assert false;
        return null;
    }
}
