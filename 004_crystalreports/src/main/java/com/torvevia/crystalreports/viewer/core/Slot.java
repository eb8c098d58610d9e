/*
 * Holds up to two Block references, first and second, which may point to the same block. It tracks
 * a position taken from the offset of the first available one. Reads drop blocks that are
 * finished, or pending and not yet available. Replacing or clearing a block closes it unless the
 * other slot still holds it. The methods that touch the blocks are synchronized on the slot.
 */
package com.torvevia.crystalreports.viewer.core;

class Slot
{
    public static final int FIRST = 0;
    public static final int SECOND = 1;

    private Block[] blocks = new Block[2];
    private int position;
    private boolean active = true;

    public Slot()
    {
    }

    public synchronized void clear()
    {
        // When both slots share one block, dropping the second reference first makes that block
        // close only once.
        if (blocks[SECOND] == blocks[FIRST])
        {
            blocks[SECOND] = null;
        }
        release(FIRST);
        release(SECOND);
    }

    private void release(int slot)
    {
        if (blocks[slot] != null)
        {
            blocks[slot].close();
            blocks[slot] = null;
        }
    }

    public Block getFirst()
    {
        return getBlock(FIRST);
    }

    public Block getSecond()
    {
        return getBlock(SECOND);
    }

    public synchronized Block getBlock(int slot)
    {
        Block b = blocks[slot];
        // Finished blocks, and pending ones not yet available, are removed from the slot before
        // returning, so callers get null for them.
        if (b != null && (b.isFinished() || (b.isPending() && !b.isAvailable())))
        {
            blocks[slot] = null;
            b = null;
        }
        updatePosition();
        return b;
    }

    public void setFirst(Block block)
    {
        setBlock(FIRST, block);
    }

    public void setSecond(Block block)
    {
        setBlock(SECOND, block);
    }

    public synchronized void setBlock(int slot, Block block)
    {
        if (blocks[slot] != block)
        {
            // release only if the other slot does not share the block
            if (blocks[slot] != blocks[otherIndex(slot)])
            {
                release(slot);
            }
            blocks[slot] = block;
        }
        updatePosition();
    }

    public synchronized int getPosition()
    {
        updatePosition();
        return position;
    }

    public boolean isActive()
    {
        return active;
    }

    public void deactivate()
    {
        active = false;
    }

    /* ************** Internal methods ***************** */

    private void updatePosition()
    {
        // The first slot wins when both blocks are available. When neither is, position keeps its
        // last value.
        if (blocks[FIRST] != null && blocks[FIRST].isAvailable())
        {
            position = blocks[FIRST].getOffset();
        } else
        {
            if (blocks[SECOND] != null && blocks[SECOND].isAvailable())
            {
                position = blocks[SECOND].getOffset();
            }
        }
    }

    private int otherIndex(int index)
    {
        return ((index == FIRST) ? SECOND : FIRST);
    }
}
