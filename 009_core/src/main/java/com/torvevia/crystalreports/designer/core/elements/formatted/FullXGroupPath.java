package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.dranetor.reports.common.EqualsUtil;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import java.util.List;

/**
 * A key to map to Formatted Model page contents while handling subreports, which can drill.
 */
public final class FullXGroupPath {

    private final IXGroupPath rootPath;
    private final IDrillableSubreport subreport;
    private final IXGroupPath subPath;
    
    /**
     * Creates a <code>FullXGroupPath</code> representing a root path.
     * 
     * @param xpath  the <code>IXGroupPath</code> that identifies a grouping in the main report
     */
    public FullXGroupPath(final IXGroupPath xpath) {
        this.rootPath = xpath;
        this.subreport = null;
        this.subPath = null;
    }
    
    /**
     * Creates a <code>FullXGroupPath</code> representing a subpath.
     * 
     * @param subreport  the <code>subreport</code> that contains the grouping
     * @param subPath  the <code>IXGroupPath</code> that identifies a grouping within the subreport
     */
    public FullXGroupPath(final IDrillableSubreport subreport, final IXGroupPath subPath) {
        assert subreport != null;
        
        // The root path comes from the subreport's own path, so nested subreports share the main
        // report's root path.
        this.rootPath = subreport.getFullGroupPath().getRootPath();
        this.subreport = subreport;
        this.subPath = subPath;
    }
    
    /**
     * Returns the root path of this object.
     */
    public IXGroupPath getRootPath() {
        return rootPath;
    }
    
    /**
     * Returns the <code>IDrillableSubreport</code> that was specified in the constructor. This member will be null if it was defined as
     * a root grouping path.
     */
    public IDrillableSubreport getSubreport() {
        return subreport;
    }
    
    /**
     * Returns the <code>subPath</code> that was specified in the constructor. This member will be null if it was defined as
     * a root grouping path.
     */
    public IXGroupPath getSubPath() {
        return subPath;
    }

    /**
     * Tests for equality with another <code>FullXGroupPath</code>.
     * 
     * @param o  an object to be compared for equality
     * 
     * @return  true if <code>o</code> describes the same path, false otherwise.
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof FullXGroupPath)) {
            return false;
        }
        
        final FullXGroupPath other = (FullXGroupPath)o;
        
        // Subreports are compared by name, not identity, so two elements for the same named
        // subreport give equal keys.
        final String subName1 = subreport == null ? null : subreport.getSubreportName();
        final String subName2 = other.subreport == null ? null : other.subreport.getSubreportName();

        return EqualsUtil.areEqual(rootPath, other.rootPath) && EqualsUtil.areEqual(subPath, other.subPath) && EqualsUtil.areEqual(subName1, subName2);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // 17 stands in for null fields, matching equals, which treats two nulls as equal.
        result = 37 * result + (rootPath == null ? 17 : rootPath.hashCode()); 
        result = 37 * result + (subPath == null ? 17 : subPath.hashCode()); 
        // Hashes the subreport name to stay consistent with equals.
        result = 37 * result + (subreport == null ? 17 : subreport.getSubreportName().hashCode()); 
        return result;
    }

    @Override
    public String toString() {
        if (subreport != null) {
            // For a subreport, the text is the name and the subpath, for example "Sub1-" followed
            // by the subpath's text.
            return subreport.getSubreportName() + '-' + subPath;
        }
 
        return String.valueOf(this.rootPath);
    }
    
    /**
     * Returns the group names associated with this object.
     * @return the group names associated with this object.
     */
    public List<String> getGroupNames() {
        // The subpath takes priority over the root path. Null is returned when neither path is
        // set.
        if (this.subPath != null) {
            return this.subPath.getGroupNames();
        }
        if (this.rootPath != null) {
            return this.rootPath.getGroupNames();
        }
        return null;
    }

    /**
     * Returns the depth of this object, or 0 if it has no path.
     * @return the depth of this object
     */
    public int getDepth() {
        // The depth is that of the subpath when it is present, not added to the root depth.
        if (this.subPath != null) {
            return this.subPath.getDepth();
        }
        if (this.rootPath != null) {
            return this.rootPath.getDepth();
        } 
        return 0;
    }
}
