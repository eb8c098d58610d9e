package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.elements.formatted.FullXGroupPath;
import com.dranetor.reports.common.EqualsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A SearchPath specifies the full path to a drill search result,
 * including the page, context, groups, etc. to be shown.
 */
public final class SearchPath
{
    /**
     * @return Returns the hit context string.
     */
    public String getHitContextString()
    {
        return context;
    }

    /**
     * @param text The hit context string to set.
     * @param start the hit start offset within the reported hit context string.  This offset
     * is the position within the context string where the hit occurs.
     * @param end the hit end offset within the reported hit context string.  This offset
     * is the end position of the reported hit context string.
     */
    public void setHitContextString(final String text, final int start, final int end)
    {
        context = text;
        hitStart = start;
        hitEnd = end;
    }

    /**
     * @return the hit start offset within the reported hit context string.
     */
    public int getHitStart()
    {
        return hitStart;
    }

    /**
     * @return the hit end offset within the reported hit context string.
     */
    public int getHitEnd()
    {
        return hitEnd;
    }

   /**
     * @return Returns the hit Context Len Hint
     */
    public int getContextLenHint()
    {
        return contextLenHint;
    }

    /**
     * @param lenHint The hit context string length hint to set.
     */
    public void setContextLenHint(final int lenHint)
    {
        this.contextLenHint = lenHint;
    }

    /**
     * @return Returns the pageN of this search path
     */
    public int getPageN()
    {
        assert reportHitPath.size() > 0;
        // The page number is the index pushed last, so it must be pushed after every other index
        // on the path. With assertions off, an empty path throws from Stack.peek.
        return reportHitPath.peek().intValue();
    }

    /**
     * @return the names of the groups displayed prior to this result.
     */
    public List<String> getGroupNames()
    {
        // This returns the live internal list, so changes made through it alter this path's equals
        // and hashCode.
        return groupNames;
    }

    /**
     * @param names the names of the groups displayed prior to this result.
     */
    public void setGroupNames(final List<String> names)
    {
        assert names != null;
        this.groupNames.clear();
        // The names are copied into this path's own list, so later changes to the caller's list do
        // not reach this path.
        this.groupNames.addAll(names);
    }

    /**
     * Push an index onto this search result
     * @param index the index to push
     */
    public void push(final int index)
    {
        reportHitPath.push(index);
    }

    /**
     * @return what's on the top of this path, but does not remove the value.
     * NOTE: this will crash if the search path is empty.
     */
    public int peek()
    {
        return reportHitPath.peek().intValue();
    }

    /**
     * @return what's on the top of this path, and removes it.
     * NOTE: this will crash if the search path is empty.
     */
    public int pop()
    {
        assert reportHitPath.size() > 0;
        return reportHitPath.pop().intValue();
    }

    /**
     *
     * @return true if this path is empty.
     */
    public boolean isEmpty()
    {
        return reportHitPath.isEmpty();
    }

    /**
     *
     * @return the size of this SearchPath
     */
    public int size()
    {
        return reportHitPath.size();
    }

    /**
     * Clears the index path.
     */
    public void clear()
    {
        reportHitPath.clear();
    }

    /**
     * @return the drill path for this result
     */
    public FullXGroupPath getDrillPath()
    {
        return this.drillPath;
    }

    /**
     * @param drillPath the drillpath to set
     */
    public void setDrillPath(final FullXGroupPath drillPath)
    {
        assert drillPath != null;
        this.drillPath = drillPath;
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public boolean equals(final Object obj)
    {
        if (!(obj instanceof SearchPath))
        {
            return false;
        }
        SearchPath otherPath = (SearchPath)obj;

        // Stack equality is list equality, so two paths are equal only if they hold the same
        // indices in the same order.
        return (EqualsUtil.areEqual(context, otherPath.context)
            && EqualsUtil.areEqual(contextLenHint, otherPath.contextLenHint)
            && EqualsUtil.areEqual(hitStart, otherPath.hitStart)
            && EqualsUtil.areEqual(hitEnd, otherPath.hitEnd)
            && EqualsUtil.areEqual(reportHitPath, otherPath.reportHitPath)
            && EqualsUtil.areEqual(drillPath, otherPath.drillPath)
            && EqualsUtil.areEqual(groupNames, otherPath.groupNames));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override()
    public int hashCode()
    {
        // This hashes the same fields equals compares, so equal paths hash equally. Null context
        // and drillPath each add 17. The fields are mutable, so a path changed after going into a
        // hash set or map can no longer be found there.
        int result = 17;
        result = 37 * result + (context == null ? 17 : context.hashCode());
        result = 37 * result + contextLenHint;
        result = 37 * result + hitStart;
        result = 37 * result + hitEnd; 
        result = 37 * result + reportHitPath.hashCode();
        result = 37 * result + (drillPath == null ? 17 : drillPath.hashCode());
        result = 37 * result + groupNames.hashCode();
        return result;
    }
    
    /**
     * Creates an empty search path.
     */
    public SearchPath()
    {
    }

    /**
     * Copy constructor
     */
    public SearchPath(final SearchPath path)
    {
        assert path != null;
        copyFrom(path);
    }

    /**
     * Copy all data from the given path.
     */
    public void copyFrom(final SearchPath path)
    {
        // A null path throws here, because only the copy constructor asserts against null.
        hitStart = path.hitStart;
        hitEnd = path.hitEnd;
        context = path.context;
        contextLenHint = path.contextLenHint;
        groupNames.clear();
        groupNames.addAll(path.groupNames);
        reportHitPath.clear();
        // addAll keeps bottom-to-top order, so peek on the copy returns the same value as on the
        // source.
        reportHitPath.addAll(path.reportHitPath);
        // The drill path is shared with the source rather than copied, while the index stack and
        // group names are copied.
        drillPath = path.drillPath;
    }

    /** Stack of indices leading to the hit. */
    private final Stack<Integer> reportHitPath = new Stack<Integer>();

    /** Full context + find string.*/
    private String context;
    
    /** The hit context string's hit start offset. */
    private int hitStart;

    /** The hit context string's hit end offset. */
    private int hitEnd;

    /** The hit context string length hint. */
    private int contextLenHint = 20;

    /** The names of the group displayed prior to this hit. */
    private final List<String> groupNames = new ArrayList<String>();

    /** Drill to group path for this element */
    private FullXGroupPath drillPath = new FullXGroupPath(null);
}
