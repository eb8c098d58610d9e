/*
 * At designer startup, reads PropertyIdentifier.aliasForFormulas on a background thread named
 * CRWarmer-Init, so its class initialization runs off the caller's thread.
 */
package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

public final class CRWarmer implements IDesignerStartup {

	private void doInit() {
		PropertyIdentifier.aliasForFormulas.toString();
	}

	public void startup() {
		Thread t = new Thread(new Runnable() {

			public void run() {
				doInit();
			}
		}, "CRWarmer-Init");
		t.start();
	}
}
