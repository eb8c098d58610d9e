package com.torvevia.crystalreports.updateserviceplugin;

import isus.INotification;
import isus.INotificationCollection;
import isus.IUSAgent;
import isus.USAgent;
import isus.UpdateServiceException;

import java.io.File;

/**
 * This is an in-process implementation of the UpdateClient interface.
 */
class InProcUpdateClient extends UpdateClient
{
    private final UpdateServerSettings settings;
    private final NotificationStrategyFactory strategyFactory;

    InProcUpdateClient(UpdateServerSettings settings, NotificationStrategyFactory strategyFactory) {
        this.settings = settings;
        this.strategyFactory = strategyFactory;
        // Checked only when assertions are enabled.
        assert UpdateClientAvailability.isInprocUpdateClientAvailable();
    }

    // @see com.torvevia.crystalreports.updateserviceplugin.UpdateClient#getNotification()
    NotificationStrategy getNotification() throws UpdateClientException {
        try {
            return internalGetNotification();
        } catch (UpdateServiceException ex) {
            // Any update service failure surfaces as UpdateClientException.
            throw new UpdateClientException();
        }
    }

    private NotificationStrategy internalGetNotification() throws UpdateServiceException {
        // Creates the update service agent
        IUSAgent agent = new USAgent();
    
        // Use the user area as the agent's product base dir when it exists or can be created.
        File userDir = settings.getUserDir();
        if (userDir != null) {
            try {
	            // Any failure here is ignored and the agent keeps its default base dir.
	            if (userDir.exists() || userDir.mkdirs()) {
	                agent.setProductBaseDir(userDir.toString());
	            }
            } catch (Throwable ex) {
            }
        }
    
        // Make sure the agent's database dir exists. If not, create it.
        File dirs = new File(agent.getDatabaseDir());
        if (!dirs.exists()) {
            // The result of mkdirs is not checked.
            dirs.mkdirs();
        }
    
        // The server URL comes from the settings, so an override property or variable applies
        // here.
        agent.register(settings.getProductCode(), settings.getProductVersion(),
            settings.getLanguageCode(), settings.getUpdateServerUrl(), settings.getInstanceCode());
    
        // Gets the collection of notifications for the product.
        INotificationCollection notifications = agent.getNotificationCollection(settings.getProductCode());
    
        // Return the strategy for the first notification the factory can handle.
        for (int i = 0; i < notifications.getCount(); ++i) {
            // The first notification the factory accepts wins; null when none does or the
            // collection is empty.
            INotification n = notifications.item(i);
            NotificationStrategy strategy = strategyFactory.create(n);
            if (strategy != null) {
                return strategy;
            }
        }

        return null;
    }
}
