/*
 * Caches blocks in numbered slots. Each slot holds up to two blocks: a clean, complete block in
 * position 0, and a dirty, stale or incomplete block in position 1. Callers store blocks with put
 * or store, read them with get, and call touch to record use. touch keeps a list of recently used
 * slots and empties the oldest one it may evict once the list holds more than ten. Every read of a
 * slot goes through getSlot, which first moves a position-0 block that has since turned dirty,
 * stale or incomplete to position 1.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Hashtable;
import java.util.Vector;

class BlockCache
{

    /**
     * Index 0 holds a null placeholder so slot numbers start at 1; get rejects index 0 and every
     * table scan starts at 1.
     */
    BlockCache()
    {
        _blockTable = new Vector();
        _blockTable.addElement(null);
        _recentList = new Vector();
    }

    /**
     * Includes the placeholder, so an empty cache reports 1.
     */
    public int slotCount()
    {
        return _blockTable.size();
    }

    /**
     * Returns null for an index outside 1 to size-1 or an empty slot. With both flags false, only
     * the position-0 block qualifies, and it is returned even when null. Otherwise a ready
     * position-0 block wins, and the position-1 block is returned only if the flags allow its
     * state. Example: with no position-0 block and a dirty, complete position-1 block, get(3,
     * true, false) returns it but get(3, false, true) returns null.
     */
    public synchronized Block get(int slotIndex, boolean dirty, boolean incomplete)
    {
        if(slotIndex < 1 || slotIndex >= _blockTable.size())
            return null;
        Slot slot = (Slot)_blockTable.elementAt(slotIndex);
        if(slot == null)
            return null;
        Block block = getPrimary(slot);
        if(kindOf(dirty, incomplete) == 0 || block != null && block.isReady())
            return block;
        Block block1 = getSecondary(slot);
        if(block1 == null)
            return null;
        if(!dirty && (block1.isDirty() || block1.isStale()) || !incomplete && block1.isIncomplete())
            return null;
        else
            return block1;
    }

    /**
     * Stores the block at its own index, counting stale as dirty. A complete block also makes
     * evictDone drop every slot's incomplete position-1 block.
     */
    public synchronized void put(Block block)
    {
        store(block, block.getIndex(), block.isDirty() || block.isStale(), block.isIncomplete());
        if(!block.isIncomplete())
            evictDone();
    }

    /**
     * The position comes from the flags passed in, not from the block. The table first grows with
     * nulls; a table of size 3 and slotIndex 5 gains entries 3, 4 and 5.
     */
    public synchronized void store(Block block, int slotIndex, boolean dirty, boolean incomplete)
    {
        for(int slotCount = _blockTable.size(); slotCount <= slotIndex; slotCount++)
            _blockTable.addElement(null);

        int k2 = kindOf(dirty, incomplete);
        Slot slot = (Slot)_blockTable.elementAt(slotIndex);
        if(slot == null)
        {
            slot = new Slot();
            slot.setBlock(k2, block);
            _blockTable.setElementAt(slot, slotIndex);
        } else
        {
            Block block1 = getPrimary(slot);
            // A position-0 block replaces the current one; if it is ready, the position-1 block is
            // no longer needed and is cleared.
            if(k2 == 0)
            {
                if(block1 != null && block1 != block)
                    releaseIfUnused(block1);
                slot.setPrimary(block);
                if(block.isReady())
                {
                    Block block2 = getSecondary(slot);
                    if(block2 != null)
                    {
                        if(block2 != block)
                            releaseIfUnused(block2);
                        slot.setSecondary(null);
                    }
                }
            } else
            {
                Block block3 = getSecondary(slot);
                // While the slot has a ready position-0 block, an incoming position-1 block is not
                // kept and position 1 is emptied.
                if(block1 != null && block1.isReady())
                {
                    releaseIfUnused(block);
                    slot.setSecondary(null);
                } else
                {
                    if(block3 != null && block3 != block)
                        releaseIfUnused(block3);
                    slot.setSecondary(block);
                }
            }
        }
        // A stale block marks its slot whichever position it went into.
        if(block.isStale())
            slot.mark();
    }

    /**
     * slotIndex must be below the table size, or Vector.elementAt throws. Only the position
     * holding this exact block, compared by identity, is cleared; an emptied slot leaves the
     * recent list but stays in the table.
     */
    public synchronized void remove(Block block, int slotIndex)
    {
        Slot slot = (Slot)_blockTable.elementAt(slotIndex);
        if(slot == null)
            return;
        for(int kind = 0; kind <= 1; kind++)
            if(block == getSlot(slot, kind))
            {
                releaseIfUnused(block);
                slot.setBlock(kind, null);
                break;
            }

        if(getPrimary(slot) == null && getSecondary(slot) == null)
            _recentList.removeElement(slot);
    }

    /**
     * Stores the block, then moves its slot to the end of the recent list, so the list runs oldest
     * first.
     */
    public synchronized void touch(Block block)
    {
        if(block == null)
            return;
        put(block);
        Slot slot = (Slot)_blockTable.elementAt(block.getIndex());
        _recentList.removeElement(slot);
        _recentList.addElement(slot);
        // Past ten entries, the scan starts at the oldest slot and takes the ready position-0
        // block, else the position-1 block. A slot with neither is only dropped from the list.
        // Slots whose block is at index 1 or locked are skipped; the first other slot is emptied.
        // At most one slot is evicted per touch, so touching an eleventh unlocked slot brings the
        // list back to ten.
        if(_recentList.size() > 10)
        {
            for(int i = 0; i < _recentList.size(); i++)
            {
                Slot slot1 = (Slot)_recentList.elementAt(i);
                Block block1 = getPrimary(slot1);
                if(block1 == null || !block1.isReady())
                    block1 = getSecondary(slot1);
                if(block1 == null)
                {
                    _recentList.removeElement(slot1);
                    return;
                }
                int l = block1.getIndex();
                if(l == 1 || block1.isLocked())
                    continue;
                _recentList.removeElement(slot1);
                // The slot is looked up again by the block's own index before both positions are
                // cleared.
                slot1 = (Slot)_blockTable.elementAt(l);
                releaseIfUnused(getPrimary(slot1));
                releaseIfUnused(getSecondary(slot1));
                slot1.setPrimary(null);
                slot1.setSecondary(null);
                break;
            }

        }
    }

    /**
     * An index past the table or without a slot counts as free; otherwise the slot decides.
     */
    public boolean isSlotFree(int slotIndex)
    {
        if(slotIndex >= _blockTable.size())
        {
            return true;
        } else
        {
            Slot slot = (Slot)_blockTable.elementAt(slotIndex);
            return slot == null ? true : slot.isFree();
        }
    }

    /**
     * Installs a new slot where the entry is null, then marks it.
     */
    public void markSlot(int slotIndex)
    {
        Slot slot = (Slot)_blockTable.elementAt(slotIndex);
        if(slot == null)
        {
            slot = new Slot();
            for(int slotCount = _blockTable.size(); slotCount <= slotIndex; slotCount++)
                _blockTable.addElement(null);

            _blockTable.setElementAt(slot, slotIndex);
        }
        slot.mark();
    }

    /**
     * Gives every block in both positions the same offset value.
     */
    public synchronized void updateOffsets(int globalOffset)
    {
        for(int k = 1; k < _blockTable.size(); k++)
        {
            Slot slot = (Slot)_blockTable.elementAt(k);
            if(slot != null)
            {
                for(int i = 0; i <= 1; i++)
                {
                    Block block = getSlot(slot, i);
                    if(block != null)
                        block.setOffset(globalOffset);
                }

            }
        }

    }

    /**
     * Stops at the first null slot, so slots after a gap are not counted; sizes 5 and 7 in slots 1
     * and 2, a null slot 3 and size 9 in slot 4 give 12.
     */
    public synchronized int totalSize()
    {
        int i = 0;
        for(int j = 1; j < _blockTable.size(); j++)
        {
            Slot slot = (Slot)_blockTable.elementAt(j);
            if(slot == null)
                break;
            i += slot.size();
        }

        return i;
    }

    /**
     * Maps a 1-based position to a slot and an offset inside it, written to element 0 of each
     * array. With sizes 5 and 7 in slots 1 and 2, position 3 gives slot 1 offset 2, and position 8
     * gives slot 2 offset 2. An offset of -1 means the position was not reached: the slot is the
     * first null or empty one, or the table size if all were passed.
     */
    public synchronized void locate(int pos, int aSlotIndex[], int aOffset[])
    {
        int globalOffset = 1;
        for(int slotIndex = 1; slotIndex < _blockTable.size(); slotIndex++)
        {
            Slot slot = (Slot)_blockTable.elementAt(slotIndex);
            if(slot == null || slot.size() == 0)
            {
                aSlotIndex[0] = slotIndex;
                aOffset[0] = -1;
                return;
            }
            if(globalOffset <= pos && pos < globalOffset + slot.size())
            {
                aSlotIndex[0] = slotIndex;
                aOffset[0] = pos - globalOffset;
                return;
            }
            globalOffset += slot.size();
        }

        aSlotIndex[0] = _blockTable.size();
        aOffset[0] = -1;
    }

    /**
     * Lets every block in both positions write itself into the map.
     */
    public synchronized void saveTo(int globalOffset, Hashtable map)
    {
        for(int j = 1; j < _blockTable.size(); j++)
        {
            Slot slot = (Slot)_blockTable.elementAt(j);
            if(slot != null)
            {
                for(int i = 0; i <= 1; i++)
                {
                    Block block = getSlot(slot, i);
                    if(block != null)
                        block.saveTo(map);
                }

            }
        }

    }

    public synchronized void clear()
    {
        // Each slot is cleared before the table drops its references.
        for(int k = 1; k < _blockTable.size(); k++)
        {
            Slot slot = (Slot)_blockTable.elementAt(k);
            if(slot != null)
                slot.clear();
        }

        // The table is emptied back to just the index-0 placeholder the constructor adds.
        _blockTable.removeAllElements();
        _blockTable.addElement(null);
        _recentList.removeAllElements();
    }

    /**
     * Drops the incomplete position-1 block from every slot; a slot left with no block also leaves
     * the recent list.
     */
    private void evictDone()
    {
        for(int i = 1; i < _blockTable.size(); i++)
        {
            Slot slot = (Slot)_blockTable.elementAt(i);
            if(slot == null)
                continue;
            Block block = getSecondary(slot);
            if(block == null || !block.isIncomplete())
                continue;
            releaseIfUnused(getSecondary(slot));
            slot.setSecondary(null);
            if(getPrimary(slot) == null)
                _recentList.removeElement(slot);
        }

    }

    // Performs no release at present.
    private void releaseIfUnused(Block block)
    {
        if(block == null || block.isInUse() || block.isPinned())
            return;
        else
            return;
    }

    private Block getPrimary(Slot slot)
    {
        return getSlot(slot, 0);
    }

    private Block getSecondary(Slot slot)
    {
        return getSlot(slot, 1);
    }

    /**
     * The second argument selects position 0 or 1. Before reading, a position-0 block that is now
     * dirty, stale or incomplete moves to position 1 and, if stale, marks the slot, so even reads
     * change slots.
     */
    private Block getSlot(Slot slot, int slotIndex)
    {
        Block block = slot.getBlock(0);
        if(block != null && computeKind(block) != 0)
        {
            slot.setSecondary(block);
            slot.setPrimary(null);
            if(block.isStale())
                slot.mark();
        }
        return slot.getBlock(slotIndex);
    }

    private int computeKind(Block block)
    {
        return kindOf(block.isDirty() || block.isStale(), block.isIncomplete());
    }

    /**
     * Kind 0 only when neither flag is set; every other combination is kind 1.
     */
    private int kindOf(boolean dirty, boolean incomplete)
    {
        return !dirty && !incomplete ? 0 : 1;
    }

    /**
     * One slot per index, with the placeholder at 0 and nulls for indexes never stored.
     */
    private Vector _blockTable;
    private static final int MAX_LRU_SIZE = 10;
    /**
     * Slots in order of last touch, oldest first; only touch adds to it.
     */
    private Vector _recentList;
}
