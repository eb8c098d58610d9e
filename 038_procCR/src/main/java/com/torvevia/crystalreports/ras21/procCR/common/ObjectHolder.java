package com.torvevia.crystalreports.ras21.procCR.common;

/**
 * Simple helper class for holding a value.  Simulates 
 * "Out" parameters in the Java language.
 */
public class ObjectHolder<T>
{
    /**
     * Default constructor.
     */
    public ObjectHolder()
    {
        /* No-op */
    }
    
    /**
     * Constructs and provides a value for variable.
     * 
     * @param i_nValue   value to be returned
     */
    public ObjectHolder(T i_nValue)
    {
        // The held value may be null; get() then returns null just as with the default
        // constructor.
        m_nValue = i_nValue;
    }
    
    /**
     * Retrieves the value held by this object.
     * 
     * @return value held by this object
     */
    public T get()
    {
        return m_nValue;        
    }

    /**
     * Allows modification of held value.
     * 
     * @param i_nValue  new value of held structure
     */
    public void set(T i_nValue)
    {
        // No synchronization is done, so a holder shared between threads needs outside locking.
        m_nValue = i_nValue;
    }
    
    /**
     * Actual value.
     */
    private T m_nValue = null;
}
