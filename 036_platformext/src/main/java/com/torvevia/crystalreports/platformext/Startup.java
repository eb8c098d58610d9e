package com.torvevia.crystalreports.platformext;

import com.torvevia.crystalreports.designer.uibase.IDesignerStartup;
import com.torvevia.crystalreports.platformext.dde.DDEManager;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

/**
 * The startup file of the plug in.
 */
public class Startup implements IDesignerStartup
{
    /**
     * Written only by startup(); it stays false when the native library fails to load, and every
     * native call in this plug-in is guarded by it.
     */
    private static boolean jniLoaded = false;

    public void startup()
    {
        try
        {
            System.loadLibrary("CRJNI");
            jniLoaded = true;
        }
        catch (UnsatisfiedLinkError e)
        {
            // this exception will only get thrown when the library cannot be loaded
            ErrorService.handleErrorDiscreet(e);
        }

        // DDE needs the native library, so it is started only after a successful load; on failure
        // the designer runs on without it.
        if (jniLoaded)
        {
            loadJNIExtensions();
        }
    }

    private void loadJNIExtensions()
    {
        DDEManager.startup();
    }

    public static boolean isJNILoaded()
    {
        return jniLoaded;
    }

}
