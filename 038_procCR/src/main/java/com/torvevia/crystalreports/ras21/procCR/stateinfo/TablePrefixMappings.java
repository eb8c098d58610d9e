package com.torvevia.crystalreports.ras21.procCR.stateinfo;

import java.util.ArrayList;

/**
 * Holds mappings in insertion order.
 */
public class TablePrefixMappings
{
    /**
     * Default Constructor
     */
    public TablePrefixMappings()
    {
    }   // constructor()


    /**
     * Add a mapping
     */
    public void add(TablePrefixMapping i_replacementInfo)
    {
        // Duplicates and null are accepted and kept in insertion order.
        m_prefixMappings.add(i_replacementInfo);
    }   // add()


    /**
     * Clear all mappings
     */
    public void clear()
    {
        m_prefixMappings.clear();
    }   // clear()


    /**
     * Get the number of values
     */
    public int size()
    {
        return m_prefixMappings.size();
    }   // size()


    /**
     * Get mapping of index
     */
    public TablePrefixMapping get(int i_nIndex)
    {
        // The list is raw, so the cast is needed; it only fails if a non-TablePrefixMapping got
        // in, which add() prevents. An index outside 0..size()-1 throws IndexOutOfBoundsException.
        TablePrefixMapping retReplacementInfo = 
            (TablePrefixMapping)m_prefixMappings.get(i_nIndex);
        return retReplacementInfo;
    }   // get()


    /**
     * All the prefix mappings
     */
    private final ArrayList m_prefixMappings = new ArrayList();
};  // class TablePrefixMappings
