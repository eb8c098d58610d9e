package com.torvevia.sdks.jrc;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class to help manage NLS resources bundle for the Crystal Reports Web project facet.
 */
public class NLSResourceManager extends NLS {

    /**
     * Base name of the properties bundle whose keys are bound to this class's static fields.
     */
    private static final String BUNDLE_NAME = "com.torvevia.sdks.jrc.messages";//$NON-NLS-1$

    /**
     * Set by the static initializer from the bundle key with the same name.
     */
    public static String keycodenotfound;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, NLSResourceManager.class);
    }   
    
}
