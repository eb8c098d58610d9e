/*
 * Keeps two cached pages in fixed slots and derives a page position from whichever slot holds a
 * known first page. A page is dropped from its slot when it is read and either has an incomplete
 * layout or is done without being a known first page. A setter disposes the page it replaces
 * unless the other slot holds the same object. Slot reads, writes and clear synchronize on this
 * object, and each of them recomputes the position.
 */
package com.torvevia.crystalreports.viewer.core;

/**
 * The <code>CacheSlot</code> class holds two <code>CachedPage</code>s and tracks the current page position.
 */
class CacheSlot
{

    public static final int SLOT_FIRST = 0;
    public static final int SLOT_SECOND = 1;

    public CacheSlot()
    {
        slots = new CachedPage[2];
        enabled = true;
    }

    /**
     * Reclaim cache slot memory and reset all cache slots
     */
    public synchronized void clear()
    {
        // When both slots hold the same page, the second reference is dropped first so that page
        // is disposed only once.
        if (slots[0] == slots[1])
            slots[1] = null;
        clearSlot(0);
        clearSlot(1);
    }

    private void clearSlot(int i)
    {
        if (slots[i] != null)
        {
            slots[i].disposeAll();
            slots[i] = null;
        }
    }

    public CachedPage getFirstSlot()
    {
        return getSlot(0);
    }

    public CachedPage getSecondSlot()
    {
        return getSlot(1);
    }

    public synchronized CachedPage getSlot(int i)
    {
        CachedPage page = slots[i];
        // A stale page is removed from the slot and null is returned, but disposeAll is not called
        // on it here.
        if (page != null && (page.hasIncompleteLayout() || page.isDone() && !page.isKnownFirstPage()))
        {
            slots[i] = null;
            page = null;
        }
        updatePosition();
        return page;
    }

    public void setFirstSlot(CachedPage page)
    {
        setSlot(0, page);
    }

    public void setSecondSlot(CachedPage page)
    {
        setSlot(1, page);
    }

    public synchronized void setSlot(int i, CachedPage page)
    {
        if (slots[i] != page)
        {
            // A page that the other slot also holds is not disposed, because that slot still
            // refers to it.
            if (slots[i] != slots[otherSlot(i)])
                clearSlot(i);
            slots[i] = page;
        }
        updatePosition();
    }

    public synchronized int getPosition()
    {
        updatePosition();
        return position;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void disable()
    {
        enabled = false;
    }

    /**
     * Slot 0 wins when both slots qualify. When neither does, position keeps its previous value,
     * which is 0 before any update.
     */
    private void updatePosition()
    {
        if (slots[0] != null && slots[0].isKnownFirstPage())
            position = slots[0].getPageAttribute();
        else
        if (slots[1] != null && slots[1].isKnownFirstPage())
            position = slots[1].getPageAttribute();
    }

    private int otherSlot(int i)
    {
        // Maps 0 to 1 and any other index to 0.
        return i != 0 ? 0 : 1;
    }

    private CachedPage slots[];
    private int position;
    private boolean enabled;
}
