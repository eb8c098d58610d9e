/*
 * Supplies the values used to register with the update server: product code, version and server
 * URL come from the UpdateService resource bundle for the default locale, the language and
 * instance codes are constants, and the user directory comes from the osgi.user.area property. The
 * server URL can be overridden at run time without editing the bundle.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

class DefaultUpdateServerSettings implements UpdateServerSettings
{
    private static final String UPDATE_SERVICE_PROPERTIES = "com.torvevia.crystalreports.updateserviceplugin.UpdateService"; //$NON-NLS-1$
    /**
     * Loaded once when the class initializes, so a missing bundle makes class initialization fail;
     * a missing key makes getString throw MissingResourceException.
     */
    private static final ResourceBundle properties = ResourceBundle.getBundle(UPDATE_SERVICE_PROPERTIES, Locale.getDefault());

    private static final String PRODUCT_CODE_KEY = "ISUS.Product.Code"; //$NON-NLS-1$
    private static final String PRODUCT_VERSION_KEY = "ISUS.Product.Version"; //$NON-NLS-1$
    private static final String SERVER_URL_KEY = "ISUS.Server.URL"; //$NON-NLS-1$

    private static final String UPDATE_SERVER_URL_OVERRIDE_KEY = "com.crystalreports.UpdateServer"; //$NON-NLS-1$

    // @see com.torvevia.crystalreports.updateserviceplugin.UpdateServerSettings#getProductCode()
    public String getProductCode() {
        return properties.getString(PRODUCT_CODE_KEY);
    }

    // @see com.torvevia.crystalreports.updateserviceplugin.UpdateServerSettings#getProductVersion()
    public String getProductVersion() {
        return properties.getString(PRODUCT_VERSION_KEY);
    }

    // @see com.torvevia.crystalreports.updateserviceplugin.UpdateServerSettings#getUpdateServerUrl()
    public String getUpdateServerUrl() {
		// Precedence is a JVM system property named by the override key, then an environment
		// variable of the same name, then the bundle value. An empty property value is still
		// non-null, so it wins over the later sources.
		String overrideUrl = System.getProperty(UPDATE_SERVER_URL_OVERRIDE_KEY);
        if (overrideUrl != null) {
            return overrideUrl;
        }

        overrideUrl = System.getenv(UPDATE_SERVER_URL_OVERRIDE_KEY);
        if (overrideUrl != null) {
            return overrideUrl;
        }
        
        return properties.getString(SERVER_URL_KEY);
    }

    // @see com.torvevia.crystalreports.updateserviceplugin.UpdateServerSettings#getLanguageCode()
    public String getLanguageCode() {
        return "1033"; //$NON-NLS-1$
    }

    // @see com.torvevia.crystalreports.updateserviceplugin.UpdateServerSettings#getInstanceCode()
    public String getInstanceCode() {
        return "Default"; //$NON-NLS-1$
    }

    // @see com.torvevia.crystalreports.updateserviceplugin.UpdateServerSettings#getUserDir()
    public final File getUserDir() {
        try {
	        // The property holds a URL and only its path part is kept, so file:/tmp/area/ becomes
	        // /tmp/area/. An absent, empty or malformed value yields null.
	        String userDir = System.getProperty("osgi.user.area"); //$NON-NLS-1$
	        if (userDir == null || userDir.length() == 0) {
	            return null;
	        }
	        return new File((new URL(userDir)).getFile());
        } catch (MalformedURLException ex) {
            return null;
        }
    }
}
