/*
 * Supplies the update server settings, built once and then cached in a static field. The first
 * extension with any configuration elements wins, and its first element gives the product code,
 * product version and server URL. Missing attributes and all other settings fall back to
 * DefaultUpdateServerSettings, which is also used when no extension contributes.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

class UpdateServerSettingsExtensionManager {
	private static final String SETTINGS_EXTENSION_ID = "com.torvevia.crystalreports.updateserviceplugin.UpdateServerSettings";  //$NON-NLS-1$
	
	private static UpdateServerSettings settings = null;

	static UpdateServerSettings getUpdateServerSettings() {
		// Once created, the same object is returned for the rest of the session, so later changes
		// to the registry are not seen.
		if (settings != null) {
			return settings;
		}

		settings = createUpdateServerSettings();
		return settings;
	}

	private static UpdateServerSettings createUpdateServerSettings() {
		IExtensionPoint extension = 
			Platform.getExtensionRegistry().getExtensionPoint(SETTINGS_EXTENSION_ID);

		// getExtensionPoint returns null when the point is not declared, which leads straight to
		// the defaults.
		if (extension != null) {
			IExtension [] extensions = extension.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				IConfigurationElement [] configElements = 
					extensions[i].getConfigurationElements();

				if (configElements.length > 0) {
					return new ExtensionUpdateServerSettings(configElements[0]);
				}
			}
		}

		return new DefaultUpdateServerSettings();
	}


	private static class ExtensionUpdateServerSettings extends DefaultUpdateServerSettings {
		private static final String PRODUCT_CODE_ATTR = "productCode"; //$NON-NLS-1$
		private static final String PRODUCT_VERSION_ATTR = "productVersion"; //$NON-NLS-1$
		private static final String SERVER_URL_ATTR = "serverUrl"; //$NON-NLS-1$

		private final IConfigurationElement elt;

		private ExtensionUpdateServerSettings(IConfigurationElement elt) {
			this.elt = elt;
		}
		
		@Override
		public String getProductCode() {
			String productCode = elt.getAttribute(PRODUCT_CODE_ATTR);
			// A null attribute means the extension left it out; version and URL follow the same
			// fallback.
			if (productCode != null) {
				return productCode;
			}
			else {
				return super.getProductCode();
			}
		}

		@Override
		public String getProductVersion() {
			String productVersion = elt.getAttribute(PRODUCT_VERSION_ATTR);
			if (productVersion != null) {
				return productVersion;
			}
			else {
				return super.getProductVersion();
			}
		}

		@Override
		public String getUpdateServerUrl() {
			String serverUrl = elt.getAttribute(SERVER_URL_ATTR);
			if (serverUrl != null) {
				return serverUrl;
			}
			else {
				return super.getUpdateServerUrl();
			}
		}
	}	
}
