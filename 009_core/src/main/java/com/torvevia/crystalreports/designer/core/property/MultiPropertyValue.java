/*
 * Lets several IPropertyValue objects that share one descriptor be read and edited as if they were
 * one. Values enter through addPropertyValue, which turns away any value whose descriptor is not
 * the same object as the first value's, so the first value added fixes what getDescriptor returns.
 * Reads merge the children: getValue yields their common value or null, getValidValues intersects
 * their lists, isReadOnly holds if any child is read-only, and isVisible holds only if all are
 * visible. setValue and isValid walk the children in insertion order.
 */
package com.torvevia.crystalreports.designer.core.property;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Proxy to multiple property values.
 * 
 */
public class MultiPropertyValue implements IPropertyValue
{
    /**
     * Children in insertion order; after the first, each has passed the descriptor check in
     * addPropertyValue.
     */
    private List<IPropertyValue> values = new ArrayList<IPropertyValue>();

    public MultiPropertyValue()
    {
    }

    public MultiPropertyValue(IPropertyValue value, IPropertyValue... moreValues)
    {
        this();

        addPropertyValues(value, moreValues);
    }

    public void addPropertyValue(IPropertyValue value)
    {
        // The first value is always accepted and defines the descriptor; later values are compared
        // with == against it.
        if (values.size() > 0)
        {
            IPropertyIdentifier d1 = value.getDescriptor();
            IPropertyIdentifier d2 = getDescriptor();

            // both property identifiers should be same. otherwise
            // it's meaningless to union 2 property values
            assert (d1 == d2);
            // With assertions enabled a mismatch fails the assert above; with them disabled the
            // value is quietly dropped.
            if (d1 != d2)
            {
                return;
            }
        }
        values.add(value);
    }

    public void addPropertyValues(IPropertyValue value,
            IPropertyValue... moreValues)
    {
        addPropertyValue(value);
        // moreValues is null only when a caller passes an explicit null array instead of leaving
        // the varargs empty.
        if (moreValues != null)
        {
            for (IPropertyValue another : moreValues)
            {

                addPropertyValue(another);
            }
        }
    }

    public List getValidValues()
    {
        List result = null;
        // Intersects the children's lists. A child returning null sets no limit, and null comes
        // back when every child returns null or there are no children. Example: [A,B,C] and
        // [B,C,D] give [B,C].
        Iterator<IPropertyValue> iter = values.iterator();
        while (iter.hasNext())
        {
            IPropertyValue prop = iter.next();
            List validValues = prop.getValidValues();
            if (validValues == null)
            {
                continue;
            }
            else if (result == null)
            {
                // Copied so that the later retainAll calls do not change the first child's own
                // list.
                result = new ArrayList(validValues);
            }
            else
            {
                result.retainAll(validValues);
            }
        }
        return result;
    }

    public Object getValue()
    {
        Object v = null;
        Iterator iter = values.iterator();
        while (iter.hasNext())
        {
            IPropertyValue prop = (IPropertyValue) iter.next();
            // A null running value is replaced by the next child's value, so leading nulls are
            // skipped. For example, null, "x", "x" gives "x", while "x", "y" gives null unless "x"
            // is a UnionableProperty, which absorbs "y" in place.
            if (v == null)
            {
                v = prop.getValue();
            }
            else if (!v.equals(prop.getValue()))
            {

                if (v instanceof UnionableProperty)
                {
                    ((UnionableProperty) v).unionWith(prop.getValue());
                }
                else
                {
                    return null;
                }
            }
        }
        return v;
    }

    public void setValue(Object value) throws ReportSDKException
    {
        Iterator iter = values.iterator();
        while (iter.hasNext())
        {
            IPropertyValue prop = (IPropertyValue) iter.next();
            // Children are set one after another; if one throws, the earlier ones keep the new
            // value and the later ones are not reached.
            prop.setValue(value);
        }
    }

    public boolean isReadOnly()
    {
        Iterator iter = values.iterator();
        while (iter.hasNext())
        {
            IPropertyValue prop = (IPropertyValue) iter.next();
            if (prop.isReadOnly())
            {
                return true;
            }
        }
        return false;
    }

    public boolean isVisible()
    {
        Iterator iter = values.iterator();
        while (iter.hasNext())
        {
            IPropertyValue prop = (IPropertyValue) iter.next();
            if (!prop.isVisible())
            {
                return false;
            }
        }
        return true;
    }

    public IPropertyIdentifier getDescriptor()
    {
        // With no children this is null; in the same case getValue, getValidValues and isValid
        // return null, isReadOnly returns false and isVisible returns true.
        if (values.size() > 0)
        {
            return (values.get(0)).getDescriptor();
        }
        return null;
    }

    public ResourceMessage isValid(Object value)
    {
        ResourceMessage result = null;

        Iterator iter = values.iterator();
        while (iter.hasNext())
        {
            IPropertyValue prop = (IPropertyValue) iter.next();
            result = prop.isValid(value);
            // Stops at the first child that reports a problem; null means every child accepted the
            // value.
            if (result != null)
            {
                break;
            }
        }

        return result;
    }
}
