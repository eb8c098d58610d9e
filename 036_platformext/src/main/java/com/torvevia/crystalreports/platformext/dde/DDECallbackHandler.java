package com.torvevia.crystalreports.platformext.dde;

/** An interface for DDE callbacks to be registered to the DDECallback class. */
public interface DDECallbackHandler
{
    
    /**
     * Will be called when the Designer receives a message via the DDECallback class.
     * @param topic The topic from the poke message. 
     * @param item The item from the poke message.
     * @param data The data from the poke message.
     * @return Returns true if the data was processed, otherwise false. 
     */
    public boolean handleMessage(String topic, String item, String data);
    
}
