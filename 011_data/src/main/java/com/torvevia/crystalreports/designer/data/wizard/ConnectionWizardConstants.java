/*
 * Builds the page names used to register and look up connection wizard pages, each formed from a
 * shared prefix and a short page key.
 */
package com.torvevia.crystalreports.designer.data.wizard;

public class ConnectionWizardConstants
{
    private static final String CONNECTION_WIZARD_PREFIX = "com.torvevia.crystalreports.designer.connectionwizard."; //$NON-NLS-1$

    public enum Pages
    {
        CHOOSE_CONNECTION("chooseconnection"), //$NON-NLS-1$
        CONNECTION_PROPERTIES("properties"), //$NON-NLS-1$
        ADD_TABLES("addtables"); //$NON-NLS-1$

        private final String string;

        Pages(String string)
        {
            // For example, ADD_TABLES becomes
            // "com.torvevia.crystalreports.designer.connectionwizard.addtables", the name
            // used by getPage lookups.
            this.string = CONNECTION_WIZARD_PREFIX + string;
        }

        @Override
        public String toString()
        {
            // Returns the prefixed name rather than the constant's name, so
            // Pages.ADD_TABLES.name() would not match any page.
            return string;
        }
    }
}
