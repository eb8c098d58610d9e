package com.torvevia.crystalreports.updateserviceplugin;

class UpdateClientAvailability {

	/**
	 * True only when the plugin's class loader and the system class loader resolve isus.IMessage2
	 * to the same class; any load failure gives false.
	 */
	static boolean isInprocUpdateClientAvailable() {
		try {
			ClassLoader cl1 = InProcUpdateClient.class.getClassLoader();
			@SuppressWarnings("unchecked")
			Class clazz1 = cl1.loadClass("isus.IMessage2"); //$NON-NLS-1$
			
			ClassLoader cl2 = ClassLoader.getSystemClassLoader();
			@SuppressWarnings("unchecked")
			Class clazz2 = cl2.loadClass("isus.IMessage2"); //$NON-NLS-1$
			
			return clazz1 != null && clazz1.equals(clazz2);
		}
		catch (Throwable t) {
			return false;
		}
	}
}
