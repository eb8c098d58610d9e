/*
 * Reports whether the in-process client can run. isus.IMessage2 must load through both the
 * plugin's class loader and the system class loader and resolve to the same Class. Any load
 * failure yields false.
 */
package com.torvevia.crystalreports.updateserviceplugin;

class UpdateClientAvailability {

	static boolean isInprocUpdateClientAvailable() {
		try {
			ClassLoader pluginLoader = InProcUpdateClient.class.getClassLoader();
			@SuppressWarnings("unchecked")
			Class pluginClass = pluginLoader.loadClass("isus.IMessage2"); //$NON-NLS-1$
			
			ClassLoader systemLoader = ClassLoader.getSystemClassLoader();
			@SuppressWarnings("unchecked")
			Class systemClass = systemLoader.loadClass("isus.IMessage2"); //$NON-NLS-1$
			
			return pluginClass != null && pluginClass.equals(systemClass);
		}
		catch (Throwable t) {
			return false;
		}
	}
}
