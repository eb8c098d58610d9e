package com.torvevia.crystalreports.platformext.dde;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 
 * Manages the incoming DDE callback messages to the Designer. Clients should register with register().
 */
public class DDEManager
{
    /**
     * Copy-on-write lets native callbacks iterate while handlers register or unregister, without
     * locking or ConcurrentModificationException.
     */
    private static final List<DDECallbackHandler> handlers =
        new CopyOnWriteArrayList<DDECallbackHandler>();

    // Initializations for services provided by the platform.
    public static void startup()
    {
        DDECallback.load();
        
        register(new OpenFileHandler());
    }

    /** Register a handler for receiving 'poke' messages from the DDECallback mananger. */
    public static void register(DDECallbackHandler handler)
    {
        // Stops a handler that is registered twice from receiving the same message twice.
        if (!handlers.contains(handler))
        {
            handlers.add(handler);
        }
    }

    /** Unregister a handler from receiving 'poke' messages from the DDECallback mananger. */
    public static void unregister(DDECallbackHandler handler)
    {
        handlers.remove(handler);
    }

    static boolean handlePoke(String topic, String item, String msg)
    {
        boolean returnValue = false;
        for (DDECallbackHandler handler : handlers)
        {
            // Non-short-circuit OR, so every handler runs even after one returns true; the result
            // is true if any handler processed the message.
            returnValue |= handler.handleMessage(topic, item, msg);
        }
        return returnValue;
    }
}
