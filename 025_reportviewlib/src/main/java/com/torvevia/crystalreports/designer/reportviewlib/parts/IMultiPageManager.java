package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;

import java.util.Collection;
import java.util.List;

/**
 * This interface provides methods for managing laying out the multi-paged reports.
 */
public interface IMultiPageManager {
    
    /**
     * Returns the children model left after leaving out pages not
     * visible in the current view context.
     * 
     * @return A list of children - not <code>null</code>.
     */
    public List getInitialModelChildren();
    
    /**
     * Sets the given page index visible or not.
     * @param number		the page index
     * @param borderPage	a flag to determine whether this page
     * 						is a border page or not.
     * @return	<code>true</code> if page visibility was changed;
     * 			<code>false</code> otherwise.
     */
    public boolean setPageVisibility ( int number, boolean borderPage )
    	throws SwitchPageModeException;
    
    /**
     * Returns the current page.
     * 
     * @return the page model
     * 
     * @throws	SwitchPageModeException	If anything goes wrong 
     * 									during the switching.
     */
    public FormattedReportElement getCurrentPage() throws SwitchPageModeException;
    
    /**
     * @return The visible pages numbers, not <code>null</code>.
     */
    public Collection<Integer> getVisiblePages();
}
