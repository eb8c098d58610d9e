/*
 * Caches pages under their first page number in a Vector of slots. Each slot has a primary
 * position for finished pages and a secondary position for pages that are unfinished, have pending
 * images, or have incomplete layout. store places a page by that classification. get picks the
 * entry that matches what the caller will accept. touch keeps a list of recently used slots, and
 * when that list overflows it clears an older slot that can be recycled. Index 0 holds a null
 * placeholder so a page number indexes its slot directly.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Cache of pages indexed by page number.
 *
 * Each slot holds a primary and a secondary entry. Recently touched slots
 * are tracked so that older pages can be released once too many are kept.
 */
class ObjectCache {

  // Design Notes:
  //
  // Page number is proxy to index into cached objects.
  //

  // Page zero is illegal.
  private Vector slots = new Vector();  // CacheSlot's
  /**
   * When more than this many slots are in the recent list, touch clears one of them.
   */
  private static final int MAX_RECENT = 10;
  /**
   * Holds slots in touch order, oldest first; touch moves a slot to the end.
   */
  private Vector recentSlots;

  ObjectCache() {
    super();
    slots.addElement(null);  // eliminate zero
    recentSlots = new Vector();
  }

  public int size() {
    return slots.size();
  }

  public synchronized CachedPage get(int number,boolean readable,boolean fragile) {
    // Page numbers start at 1, and a number past the end of the table has no slot; both cases
    // return null.
    if (number < 1)  return null;
    if (number >= slots.size())  return null;

    CacheSlot slot = (CacheSlot) slots.elementAt(number);
    if (slot == null)  return null;
    CachedPage entry = getPrimary(slot);

    // If both flags are false, the primary is returned as it is, even when it is null. Otherwise a
    // missing or incomplete primary is replaced by the secondary. That secondary is then rejected
    // when readable is false and it is not done or still has pending images, or when fragile is
    // false and its layout is incomplete. Example: get(3,true,false) returns slot 3's secondary
    // only if its layout is complete.
    if (slotType(readable,fragile) != 0) {
      if (entry == null || !entry.isComplete()) {
        entry = getSecondary(slot);
        if (entry == null)  return null;
        if (readable)  {
          ;
        } else {
          if (!entry.isDone() || entry.hasPendingImages())  return null;
        }
        if (fragile)  {
          ;
        } else {
          if (entry.hasIncompleteLayout())  return null;
        }
      }
    }

    return entry;
  }

  public synchronized void put(CachedPage page) {
    // The page's own state sets the flags: readable is true for a page that is not done or has
    // pending images, and fragile is true for incomplete layout. Either flag makes the page a
    // secondary entry. evictStale runs only after storing a page whose layout is complete.
    store(page,page.getFirstPageNumber(),!page.isDone() || page.hasPendingImages(),page.hasIncompleteLayout());
    if (!page.hasIncompleteLayout())  evictStale();
  }

  public synchronized void store(CachedPage page,int number,boolean readable,boolean fragile) {
    // expand array if necessary
    for (int size = slots.size();size <= number;size++)  slots.addElement(null);

    int type = slotType(readable,fragile);

    CacheSlot slot;
    CachedPage o;
    slot = (CacheSlot) slots.elementAt(number);
    if (slot == null) {
      slot = new CacheSlot();
      slot.setSlot(type,page);
      slots.setElementAt(slot,number);
    } else {
      o = getPrimary(slot);
      // A primary page replaces the old primary, and if the new page is complete it also clears
      // the secondary. A secondary page is discarded when a complete primary is already present;
      // otherwise it replaces the old secondary.
      if (type == 0) {
        if (o != null && o != page) {
          release(o);
        }
        slot.setFirstSlot(page);
        if (page.isComplete()) {
          o = getSecondary(slot);
          if (o != null) {
            if (o != page) {
              release(o);
            }
            slot.setSecondSlot(null);
          }
        }
      } else {
        CachedPage secondary = getSecondary(slot);
        if (o != null && o.isComplete()) {
          release(page);
          slot.setSecondSlot(null);
        } else {
          if (secondary != null && secondary != page) {
            release(secondary);
          }
          slot.setSecondSlot(page);
        }
      }
    }

    // A slot holding a page with pending images is disabled, so isSlotFree reports false for that
    // page number.
    if (page.hasPendingImages()) {
      slot.disable();
    }
  }

  public synchronized void remove(CachedPage page, int number) {
    CacheSlot slot = (CacheSlot) slots.elementAt(number);
    if (slot == null)  return;

    // Only the position holding this exact object is cleared; a different page in the slot is left
    // alone.
    for (int i=0 ; i<=1 ; i++) {
      CachedPage entry = getEntry(slot,i);
      if (page == entry) {
        release(page);
        slot.setSlot(i,null);
        break;
      }
    }

    if (getPrimary(slot) == null && getSecondary(slot) == null) {
      recentSlots.removeElement(slot);
    }
  }

  public synchronized void touch(CachedPage page) {
    if (page == null)  return;
    // put runs first so the slot exists at the page's first number before that slot moves to the
    // end of the recent list.
    put(page);

    CacheSlot slot = (CacheSlot) slots.elementAt(page.getFirstPageNumber());
    recentSlots.removeElement(slot);
    recentSlots.addElement(slot);

    // Scans from the oldest slot. Slots for page 1 or the known last page are skipped. A slot with
    // no entry is dropped from the list and the method returns without clearing anything. Example:
    // with 11 slots listed and the oldest holding page 1, the second oldest is cleared.
    if (recentSlots.size() > MAX_RECENT) {
      for (int i=0 ; i < recentSlots.size() ; i++) {
        CacheSlot recent = (CacheSlot) recentSlots.elementAt(i);
        page = getPrimary(recent);
        if (page == null || !page.isComplete()) {
          page = getSecondary(recent);
        }
        if (page == null) {
          recentSlots.removeElement(recent);
          return;
        }
        int number = page.getFirstPageNumber();
        if (number == 1 || page.isKnownLastPage()) {
          continue;  // Not an acceptable candidate for recycling out of the cache.
        }
        recentSlots.removeElement(recent);
        recent = (CacheSlot) slots.elementAt(number);
        release(getPrimary(recent));
        release(getSecondary(recent));
        recent.setFirstSlot(null);
        recent.setSecondSlot(null);
        break;
      }
    }
  }

  /*
   * Returns true if there is no slot for the page number or the slot is free.
   */
  public boolean isSlotFree(int number) {
    // A slot counts as free while it is enabled; markSlotDirty and pages with pending images
    // disable it.
    if (number >= slots.size())  return true;
    CacheSlot slot = (CacheSlot) slots.elementAt(number);
    if (slot == null)  return true;
    return slot.isEnabled();
  }

  public void markSlotDirty(int number) {
    // Creates an empty slot if none exists, so the number reads as not free even before any page
    // is stored there.
    CacheSlot slot = number < slots.size() ? (CacheSlot) slots.elementAt(number) : null;
    if (slot == null) {
      slot = new CacheSlot();
      // expand array if necessary
      for (int size = slots.size();size <= number;size++)  slots.addElement(null);
      slots.setElementAt(slot,number);
    }
    slot.disable();
  }

  public synchronized void setPriority(int priority) {
    for (int i = 1;i < slots.size();i++) {
      CacheSlot slot = (CacheSlot) slots.elementAt(i);

      if (slot == null)  continue;

      for (int j = 0;j <= 1;j++) {
        CachedPage page = getEntry(slot, j);

        if (page == null)  continue;

        page.setPageBase(priority);
      }
    }
  }

  public synchronized int totalSize() {
    int total = 0;
    CacheSlot slot;
    for (int i=1 ; i<slots.size() ; i++) {
      slot = (CacheSlot) slots.elementAt(i);
      // Stops at the first null slot, so slots after a gap are not counted.
      if (slot == null)  break;
      total += slot.getPosition();
    }
    return total;
  }

  /*
   * Returns both page and offset within page.
   */
  public synchronized void locate(int offset, int[] page, int[] byteOffset) {
    // Each slot covers getPosition() consecutive offsets. Example: with positions 10 and 5, slot 1
    // covers offsets 1 to 10 and slot 2 covers 11 to 15, so offset 12 gives page 2 and byteOffset
    // 1. A null slot or one with zero position ends the search with byteOffset -1.
    int lastOffset = 1;  // offsets start at 1
    for (int i=1 ; i<slots.size() ; i++) {
      CacheSlot slot = (CacheSlot) slots.elementAt(i);
      if (slot == null || slot.getPosition()==0) {
        // unused slot means end of page range
        page[0] = i;
        byteOffset[0] = -1;
        return;
      }
      if (lastOffset <= offset && offset < lastOffset+slot.getPosition()) {
        page[0] = i;
        byteOffset[0] = offset - lastOffset;
        return;
      }
      lastOffset += slot.getPosition();
    }

    page[0] = slots.size();
    byteOffset[0] = -1;
  }

  public synchronized void applyStates(int priority, Hashtable r) {
    for (int i = 1;i < slots.size();i++) {
      CacheSlot slot = (CacheSlot) slots.elementAt(i);

      if (slot == null)  continue;

      for (int j = 0;j <= 1;j++) {
        CachedPage page = getEntry(slot, j);

        if (page == null)  continue;

        // Every entry in both positions adds its state to r.
        page.collect(r);
      }
    }
  }

  public synchronized void clear() {
    CacheSlot slot;
    for (int i=1 ; i<slots.size() ; i++) {
      slot = (CacheSlot) slots.elementAt(i);
      if (slot!=null) {
        slot.clear();
      }
    }
    // The table is emptied back to just the null placeholder at index 0 the constructor adds.
    slots.removeAllElements();
    slots.addElement(null);
    recentSlots.removeAllElements();
  }

  /** Removes all stale secondary entries. */
  private void evictStale() {
    for (int i = 1;i < slots.size();i++) {
      CacheSlot slot = (CacheSlot) slots.elementAt(i);

      if (slot == null)  continue;

      CachedPage page = getSecondary(slot);

      if (page == null)  continue;

      // Here "stale" means a secondary whose layout is still incomplete; a slot left with no
      // primary is also removed from the recent list.
      if (!page.hasIncompleteLayout())  continue;

      release(getSecondary(slot));
      slot.setSecondSlot(null);
      if (getPrimary(slot) == null) {
        recentSlots.removeElement(slot);
      }
    }
  }

  private void release(CachedPage page) {
    if (page == null || !page.isDone() || page.isKnownLastPage()) {
      return;
    }
  }

  private CachedPage getPrimary(CacheSlot slot) {
    return getEntry(slot, 0);
  }

  private CachedPage getSecondary(CacheSlot slot) {
    return getEntry(slot, 1);
  }

  /**
   * Every read normalises the slot. If the primary's own state classifies it as secondary, it
   * moves to the secondary position, overwriting what was there, and the slot is disabled if
   * images are pending. As a result, get and the other readers can change slot contents.
   */
  private CachedPage getEntry(CacheSlot slot, int type) {
    CachedPage entry = slot.getSlot(0);
    if (entry != null && slotTypeOf(entry) != 0) {
      // a primary entry of the secondary type moves to the secondary position
      slot.setSecondSlot(entry);
      slot.setFirstSlot(null);
      if (entry.hasPendingImages()) {
        slot.disable();
      }
    }
    return slot.getSlot(type);
  }

  private int slotTypeOf(CachedPage entry) {
    // Applies the same test put uses to choose store's flags.
    return slotType(!entry.isDone() || entry.hasPendingImages(),entry.hasIncompleteLayout());
  }

  private int slotType(boolean readable,boolean fragile) {
    // 0 selects the primary position and 1 the secondary, which matches the index getEntry takes.
    return (readable || fragile ? 1 : 0);
  }

}
