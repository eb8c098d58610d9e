package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.IElement;

/**
 * A <code>IElement</code> that has a group path.  This interface is of value to users who want to map a formatted element 
 * to a page with no intervening <code>FormattedReportElement</code>s.
 * 
 */
public interface IGroupBasedFormattedElement extends IElement {

    /**
     * Returns the full group path where this element occurs.
     */
    public FullXGroupPath getFullGroupPath();
    
    /**
     * Returns the print record number where this element occurs.
     */
    public int getPrintRecordNumber();
    
}
