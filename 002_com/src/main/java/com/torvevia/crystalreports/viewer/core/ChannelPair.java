/*
 * Holds up to two Page objects in a primary slot (0) and a secondary slot (1), and the same Page
 * may sit in both. Every slot read and write is synchronized and drops dead pages. A page is
 * released only when the other slot no longer references it, so a shared page is released once.
 * After each access the cached page number is refreshed from the first valid slot, primary first,
 * and it keeps its old value when neither slot is valid. The active flag is separate,
 * unsynchronized state that deactivate clears.
 */
package com.torvevia.crystalreports.viewer.core;

class ChannelPair
{
    public static final int PRIMARY   = 0;
    public static final int SECONDARY = 1;

    private Page[] slots;

    /**
     * Last page number read from a valid slot; it starts at 0 and is kept when both slots become
     * empty or invalid.
     */
    private int pageNumber;

    private boolean active = true;


    public ChannelPair()
    {
        slots = new Page[2];
    }

    public synchronized void releaseAll()
    {
        // When both slots share one page, slot 1 is cleared first so that releaseSlot(0) releases
        // the page once and releaseSlot(1) finds null.
        if( slots[ 0 ] == slots[ 1 ] )
        {
            slots[ 1 ] = null;
        }
        releaseSlot( 0 );
        releaseSlot( 1 );
    }

    private void releaseSlot( int i )
    {
        if( slots[ i ] != null )
        {
            slots[ i ].release();
            slots[ i ] = null;
        }
    }

    public Page getPrimary()
    {
        return getSlot( PRIMARY );
    }

    public Page getSecondary()
    {
        return getSlot( SECONDARY );
    }

    public synchronized Page getSlot( int slot )
    {
        Page page = slots[ slot ];

        // Drop a cancelled page, or one that finished without becoming valid.
        if( page != null &&
            ( page.isCancelled() ||
              ( page.isDone() && !page.isValid() ) ) )
        {
            slots[ slot ] = page =  null;
        }

        updatePageNumber();

        return page;
    }

    public void setPrimary( Page page )
    {
        setSlot( PRIMARY, page );
    }

    public void setSecondary( Page page )
    {
        setSlot( SECONDARY, page );
    }

    public synchronized void setSlot( int n, Page page )
    {
        if( slots[ n ] != page )
        {
            // Don't release the page while the other slot still holds it.
            if( slots[ n ] != slots[ otherSlot( n ) ] )
            {
                releaseSlot( n );
            }

            slots[ n ] = page;
        }

        updatePageNumber();
    }

    public synchronized int getPageNumber()
    {
        updatePageNumber();
        return pageNumber;
    }

    public boolean isActive()
    {
        return active;
    }

    public void deactivate()
    {
        active = false;
    }

    private void updatePageNumber()
    {
        // The primary slot wins: with slot 0 valid at page 3 and slot 1 valid at page 4,
        // pageNumber becomes 3.
        if( slots[ 0 ] != null && slots[ 0 ].isValid() )
        {
            pageNumber = slots[ 0 ].getPageNumber();
        }
        else if( slots[ 1 ] != null && slots[ 1 ].isValid() )
        {
            pageNumber = slots[ 1 ].getPageNumber();
        }
    }

    private int otherSlot( int i )
    {
        return i == 0 ? 1 : 0;
    }
}
