package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.dranetor.reports.common.EqualsUtil;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

/**
 * Represents a location within the FormattedDocument.  May not be truly immutable but
 * functionally should be treated as such.  In summary, enough info is stored within
 * this class to provide a history of locations a user has visited within the viewer,
 * so that back and forward commands may be easily audited and navigated...
 */
public final class NavigationLocation {
    private final IDrillableSubreport subreport;  
    private final IXGroupPath drillPath;
    private final IXGroupPath groupPath;
    private final int currentPage;
    /**
     * True resolves by currentPage; false resolves by groupPath, and the page number is then only
     * a starting point.
     */
    private final boolean resolveByPage;
    
    public static NavigationLocation createRoot(IDrillableSubreport subreport) {
        // The root location: no drill path or group path, page 1, resolved by page.
        return new NavigationLocation(subreport, null, null, 1, true);
    }

    /**
     * Constructor.  
     * @param subreport Subreport on which to resolve the other location items, null if on top level
     * @param drillPath Null if there is no active drill path, or total path otherwise.
     * @param groupPath Actual group path of the page; may be null.
     * @param page Page number, which must be positive. 
     * @param resolveByPage True to resolve by page number, false to resolve by group path.
     */
    private NavigationLocation(IDrillableSubreport subreport, IXGroupPath drillPath, IXGroupPath groupPath, int page, boolean resolveByPage) {
        this.subreport = subreport;
        this.drillPath = drillPath;
        
        this.groupPath = groupPath;
        
        this.currentPage = page;
        assert (page > 0);
        this.resolveByPage = resolveByPage;
    }
    
    /**
     * For internal use only.
     */
    NavigationLocation changePage(int page) {
        return new NavigationLocation(subreport, drillPath, groupPath, page, resolveByPage);
    }
    

    public NavigationLocation navigateToPage(int page) {
        return new NavigationLocation(subreport, drillPath, groupPath, page, true);
    }
    
    
    public NavigationLocation navigateToGroupPath(IXGroupPath groupXPath) {
        // Don't change the page, but resolve with the group path next time we get the PageModel
        return new NavigationLocation(subreport, drillPath, groupXPath, currentPage, false);
    } 
    
    
    /**
     * Returns a location at the given drill path, with no group path, on page 1.
     * @param drillXPath
     */
    public NavigationLocation navigateToDrillPath(IXGroupPath drillXPath) {
        return new NavigationLocation(subreport, drillXPath, null, 1, true);
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof NavigationLocation)) {
            return false;
        }
        
        NavigationLocation loc = (NavigationLocation) obj;
        
        if (resolveByPage != loc.resolveByPage) {
            return false;
        }
        
        // Subreports are compared by identity, not equals; hashCode uses subreport.hashCode(),
        // which agrees with this only if that hashCode is consistent with identity.
        if (subreport != loc.subreport) {
            return false;
        }
        
        if (currentPage != loc.currentPage) {
            return false;
        }
        
        if (!EqualsUtil.areEqual(drillPath, loc.drillPath)) {
            return false;
        }
        
        if (!EqualsUtil.areEqual(groupPath, loc.groupPath)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Fields that are null are skipped rather than hashed as 0; equal locations still hash equally
     * because equals compares the same fields.
     */
    public int hashCode() {
        int result = 17;
        if (groupPath != null) {
            result = 37 * result + groupPath.hashCode();
        }
                
        if (drillPath != null) {
            result = 37 * result + drillPath.hashCode();
        }
        
        if (subreport != null) {
            result = 37 * result + subreport.hashCode();
        }
        
        // Adds 1 rather than a multiplied term, so the resolve mode changes the hash only
        // slightly.
        if (resolveByPage) {
            result ++;
        }
        
        result = 37 * result + currentPage;
        
        return result;
    }
    
    /**
     * Returns the subreport that this location is relative to.  Can be null if
     * this is run at the main report level. 
     */
    public IDrillableSubreport getSubreport() {
        return subreport;
    }
    
    public IXGroupPath getDrillPath() {
        return drillPath;
    }
    
    public IXGroupPath getGroupPath() {
        return groupPath;
    }
    
    public int getPage() {
        return currentPage;
    }
    
    public boolean isResolveByPage() {
        return resolveByPage;
    }
    
    public String toString() {
        StringBuilder builder = new StringBuilder(30);
        
        builder.append("[");
        if (subreport != null) {
            builder.append("Subreport ("); 
            builder.append(subreport.getSubreportName());
            builder.append(") ");
        }
        if (drillPath != null) { 
            builder.append("Drill (");
            builder.append(drillPath.toString());
            builder.append(") ");
        }
        if (groupPath != null) { 
            builder.append("Group ("); 
            builder.append(groupPath.toString());
            builder.append(") ");
        }
        
        builder.append("Page ("); 
        builder.append(currentPage);
        builder.append(") ");
        builder.append("ResolveBy (");
        builder.append(resolveByPage ? "Page" : "Group");
        builder.append(")");
        builder.append("]\n");
        
        return builder.toString();
    }
}
