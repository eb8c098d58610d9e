/*
 * Three refresh modes, each mapping to two flags: basic discards nothing, discardDataOnly discards
 * data only, and discardDataAndParameters discards data and parameter values.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

public enum RefreshOptions
{
    basic,
    discardDataOnly,
    discardDataAndParameters;
    
    public boolean getDiscardData()
    {
        switch (this)
        {
        case discardDataOnly:
        case discardDataAndParameters: return true;
        case basic: return false;
        // Unreachable with the three constants; it asserts when assertions are enabled, otherwise
        // it returns false.
        default: assert false; return false;            
        }
    }

    public boolean getDiscardParameterValues()
    {
        switch (this)
        {
        case discardDataOnly:
        case basic: return false;
        case discardDataAndParameters: return true;
        default: assert false; return false;    
        }
    }    
}
