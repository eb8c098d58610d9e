/*
 * Chooses how the update check runs. On Linux or OS X with us.jar installed it uses a separate
 * JVM; otherwise it uses the in-process client if that can load. If neither applies it returns
 * null, meaning no client.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import com.torvevia.crystalreports.rcputilities.Utilities;

abstract class UpdateClient {

	static UpdateClient create(UpdateServerSettings settings) {
		if (shouldUseOutProcClient() && OutProcUpdateClient.isAvailable()) {
			return new OutProcUpdateClient(settings);
		}
		
		if (UpdateClientAvailability.isInprocUpdateClientAvailable()) {
			return new InProcUpdateClient(settings, new InProcNotificationStrategyFactory());
		}
		
		return null;
	}
	
	private static boolean shouldUseOutProcClient() {
		return Utilities.isLinux() || Utilities.isOSX();
	}
	
	abstract NotificationStrategy getNotification() throws UpdateClientException;	
	
	static class UpdateClientException extends Exception{}
}
