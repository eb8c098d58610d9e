package com.torvevia.crystalreports.platformext.ole;

/**
 * A dispatch id (not to be confused with an IDispatch) is an identifier used to identify
 * a function in an ole control.
 */
public abstract interface IDispatchID
{
   /**
     * Returns the id of this dispatch item.
     *
     * @return The id of this dispatch item.
     */
    int getID();
}
