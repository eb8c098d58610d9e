/*
 * Startup hook for the designer startup interface; its startup method does no work.
 */
package com.torvevia.crystalreports.designer.enginepreferences;

import com.torvevia.crystalreports.designer.uibase.IDesignerStartup;

public class EnginePreferencesStartup implements IDesignerStartup
{
    
    /**
     * Default Constructor
     */
    public EnginePreferencesStartup()
    {
        super();
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.uibase.IDesignerStartup#startup()
     */
    public void startup()
    {
        // Nothing to do
    }
}
