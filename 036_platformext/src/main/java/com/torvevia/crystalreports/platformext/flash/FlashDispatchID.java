/*
 * Dispatch ids of the Flash OLE control that FlashComposite uses to read the player version, set
 * FlashVars and load a movie; each constant simply returns its id.
 */
package com.torvevia.crystalreports.platformext.flash;

import com.torvevia.crystalreports.platformext.ole.IDispatchID;

enum FlashDispatchID implements IDispatchID
{
    // constants
    DISPID_PLAY(0x70),
    DISPID_LOADMOVIE(0x8E),
    DISPID_FLASHVARS(0xAa),
    DISPID_FLASHVERSION(0x84);

    //Constructor
    private FlashDispatchID(int id)
    {
        this.id = id;
    }

    private final int id;

    /**
     * @see com.torvevia.crystalreports.platformext.ole.IDispatchID#getID
     */
    public int getID()
    {
        return id;
    }
}
