package com.torvevia.crystalreports.platformext.dde;

/**
 * This class is how the platform accepts incoming DDE messages. Any DDE message should 
 * be distributed out through the DDEManager using a registered DDECallbackHandler.
 */
public final class DDECallback
{
    // Runs when the class is first loaded and creates the instance that sets up the DDE server.
    static
    {     
        // Creating the instance here calls initialize() once per class load, so the DDE server is
        // set up at most once however often load() is called.
        @SuppressWarnings("unused")
        DDECallback ddeCallbackInstance = new DDECallback();
    }

    /**
     * Intentionally empty: calling it forces class initialization, which runs the static block.
     */
    static void load()
    {
    }

    private DDECallback()
    {
        int rv = initialize();
        // Checked only when assertions are enabled; otherwise a failed initialization goes
        // unnoticed.
        assert rv == 0;        
    }
    
    /** Sets up the DDE server connection. */
    public native int initialize();
        

    /**
     * Passes a DDE message on to the registered handlers by forwarding it to the DDEManager's
     * handlePoke() method.
     */
    public boolean handlePoke(String topic, String item, String data)
    {
        return DDEManager.handlePoke(topic, item, data);
    }

}
