/*
 * Child JVM entry point: it rebuilds the settings from its arguments, runs an InProcUpdateClient
 * with the out-of-process strategy factory, and runs any strategy returned; a Throwable's stack
 * trace goes to stderr, which the parent treats as failure.
 */
package com.torvevia.crystalreports.updateserviceplugin;

public class OutProcUpdateClientProcess {
	
	public static void main(String[] args) {
		try {
			UpdateServerSettings settings = new OutProcUpdateServerSettings(args);
			NotificationStrategyFactory factory = new OutProcNotificationStrategyFactory();
			UpdateClient client = new InProcUpdateClient(settings, factory);
			
			NotificationStrategy strategy = client.getNotification();
			if (strategy != null) {
				strategy.run();
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
