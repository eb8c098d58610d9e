/*
 * Holds a cross-tab group together with its group format as one fixed value. The group may be null
 * for the total group. CrossTabGridConditionElement builds one in getModel and reads both parts
 * back in its model constructor.
 */
package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.definition.ICrossTabGroupFormat;

/**
 * Basic model for a CrossTabGridConditionElement
 */
final class CrossTabGridModel
{
    private final IGroup group;
    private final ICrossTabGroupFormat format;

    /**
     * @param group
     * @param format
     */
    public CrossTabGridModel(IGroup group, ICrossTabGroupFormat format)
    {
        this.group = group;
        this.format = format;
    }

    /**
     * @return the EROM model
     */
    public IGroup getGroup()
    {
        return this.group;
    }

    /**
     * @return the EROM model
     */
    public ICrossTabGroupFormat getFormat()
    {
        return this.format;
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof CrossTabGridModel))
        {
            return false;
        }

        CrossTabGridModel other = (CrossTabGridModel)o;
        // Compares both parts by reference, so two models match only when they hold the very same
        // group and format objects.
        return other.group == this.group && other.format == this.format;
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        int hash = 17;

        // A null part multiplies the hash by 37, otherwise by its hash plus 19. For example, a
        // null group and a format hashing to 1 give 17 * 37 * 20 = 12580.
        hash *= this.group == null ? 37 : this.group.hashCode() + 19;
        hash *= this.format == null ? 37 : this.format.hashCode() + 19;
        return hash;
    }
}
