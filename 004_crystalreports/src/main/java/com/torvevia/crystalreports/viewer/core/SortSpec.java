/*
 * Value type for one sort entry: a column name, a column index and one of three type codes. equals
 * and hashCode cover all three fields, while matches ignores the type. Two specs on the same
 * column with different types therefore match but are not equal. The static helpers add null
 * handling to each comparison.
 */
package com.torvevia.crystalreports.viewer.core;

public class SortSpec
{
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;

    public final String name;
    public final int index;
    private final int type;

    public SortSpec(String name, int index, int type)
    {
        this.name = name;
        this.index = index;
        this.type = type;
    }

    public SortSpec(SortSpec other, int type)
    {
        this.name = other.name;
        this.index = other.index;
        this.type = type;
    }

    public boolean isType1()
    {
        return (type == TYPE_1);
    }
    
    public boolean isType2()
    {
        return (type == TYPE_2);
    }

    public boolean isType3()
    {
        return (type == TYPE_3);
    }

    /**
     * A negative index means the spec has no column index.
     */
    public boolean hasIndex()
    {
        return (index >= 0);
    }
    
    /**
     * Uses the usual 17/37 combination over name, index and type, matching equals. A null name
     * throws here, as it also does in matches.
     */
    public int hashCode()
    {
        int result = 17;
        result = 37 * result + this.name.hashCode();
        result = 37 * result + this.index;
        result = 37 * result + this.type;
        return result;
    }

    public boolean equals(final Object object)
    {
        // The cast runs only after matches has confirmed a SortSpec, because && stops at false.
        return matches(object) && this.type == ((SortSpec)object).type;
    }

    public boolean matches(final Object object)
    {
        if (this == object)
        {
            return true;
        }

        if (object instanceof SortSpec == false)
        {
            return false;
        }

        final SortSpec other = (SortSpec)object;
        return this.name.equals(other.name)
                && this.index == other.index;
    }

    /**
     * Two nulls count as equal, and one null never equals a spec.
     */
    public static boolean equalsNullSafe(final SortSpec spec1, final SortSpec spec2)
    {
        if (spec1 == null && spec2 == null)
        {
            return true;
        }
        if (spec1 == null || spec2 == null)
        {
            return false;
        }
        return spec1.equals(spec2);
    }

    public static boolean matchesNullSafe(final SortSpec spec1, final SortSpec spec2)
    {
        if (spec1 == null && spec2 == null)
        {
            return true;
        }
        if (spec1 == null || spec2 == null)
        {
            return false;
        }
        return spec1.matches(spec2);
    }
}
