/*
 * Adapts a server-side IInfoObjectPropertyBag to the SDK and CELib property-bag interfaces, so
 * that ReportParameter can read a prompt bag from it. Each lookup turns the integer key into a
 * property name. It then asks the server bag for a string, an integer, a date, a nested bag and a
 * boolean, in that order, and keeps the first one found. getItem and get wrap the result as a
 * CELibPropertyImpl, and getProperty wraps it as an SDKPropertyImpl. Nested bags become new
 * wrappers, so deeper levels are read only when asked for. Every mutating or enumerating map
 * method throws UnsupportedOperationException.
 */
package com.torvevia.crystalreports.ras21.procCR.infostore;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.DateHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.IntHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Converts server property bag to SDK property bag
 */
class PropertyBagWrapper extends SDKPropertyBag implements IProperties
{
    /**
     * The IProperty form that getProperty returns; it pairs the integer ID with whatever value the
     * type probes produced.
     */
    public static class SDKPropertyImpl implements IProperty
    {
        private Integer     m_key;
        private Object      m_value;

        public SDKPropertyImpl (final Integer i_key, final Object i_value)
        {
            m_key   = i_key;
            m_value = i_value;
        }

        public int getFlags ()
        {
            //
            // sub-bags are flagged as containers; all other members have no flags
            //
            return m_value instanceof IProperties ? 134217728 : 0;
        }

        public Integer getID()
        {
            return m_key;
        }

        public Object getValue()
        {
            return m_value;
        }

        /**
         * Nested bags come back from getPropertyValue as PropertyBagWrapper, which implements
         * IProperties, so they report true here and get the container flag in getFlags.
         */
        public boolean isContainer ()
        {
            final boolean bRet = m_value instanceof IProperties;

            return bRet;
        }

        /**
         * Changes only this holder object; nothing is written back to the server bag behind the
         * wrapper.
         */
        public void setValue (final Object i_value)
        {
            m_value = i_value;
        }
    }

    /**
     * The CELib Property form that getItem and get return; which constructor overload runs depends
     * on the declared type of the value argument.
     */
    public static class CELibPropertyImpl extends Property
    {
        /**
         * Used for bag values; the bag is passed both as the value and as the last argument, with
         * the same flag value that SDKPropertyImpl.getFlags reports for containers.
         */
        public CELibPropertyImpl (final Integer i_key, final PropertyBag i_value)
        {
            super (i_key, i_value, 134217728, i_value);
        }

        /**
         * Used for strings, integers, booleans and dates; dates get a separate flag value after
         * construction, and all other values keep 0.
         */
        public CELibPropertyImpl (final Integer i_key, final Object i_value)
        {
            super (i_key, i_value, 0, null);

            if (i_value instanceof Date)
            {
                setFlags (268435456);
            }
        }
    }

    /**
     * Held by reference, not copied. A null bag makes every lookup throw NullPointerException,
     * because getPropertyValue catches only PSSException.
     */
    private IInfoObjectPropertyBag  m_serverPropertyBag;

    public PropertyBagWrapper (final IInfoObjectPropertyBag i_serverPropertyBag)
    {
        m_serverPropertyBag = i_serverPropertyBag;
    }

    /* (non-Javadoc)
     * @see com.dranetor.celib.properties.IPropertyBag#getItem(java.lang.Object)
     */
    public Property getItem (final Object id)
    {
        final Property  retProperty;
        // IDHelper converts the key here, while getProperty and containsKey use
        // PropertyIDs.object2Integer instead.
        final Integer   realId  = IDHelper.object2Integer (id);
        final Object    value   = getPropertyValue (realId);

        // A key that no probe finds, or one whose found value is null, yields null rather than an
        // empty property.
        if (null == value)
        {
            retProperty = null;
        }
        else
        {
            // Only a value whose runtime type is PropertyBag takes the container overload; every
            // other value takes the Object overload.
            if (value instanceof PropertyBag)
            {
                retProperty = new CELibPropertyImpl (realId, (PropertyBag) value);
            }
            else
            {
                retProperty = new CELibPropertyImpl (realId, value);
            }
        }

        return retProperty;
    }

    public IProperty getProperty (final Object key)
    {
        final IProperty     retProperty;
        final Integer       realId  = PropertyIDs.object2Integer (key);
        final Object        value   = getPropertyValue (realId);

        if (null == value)
        {
            retProperty = null;
        }
        else
        {
            // No flags are passed in; SDKPropertyImpl works them out from the value each time
            // getFlags is called.
            retProperty = new SDKPropertyImpl (realId, value);
        }

        return retProperty;
    }

    public boolean containsKey (final Object key)
    {
        // True only when a type probe in getPropertyValue finds the key with a non-null value;
        // each call queries the server bag again.
        final boolean bRet = null != getPropertyValue (PropertyIDs.object2Integer (key));

        return bRet;
    }

    /**
     * Delegates to getItem, so get returns CELib Property objects, not SDK IProperty ones.
     */
    public Property get (final Object key)
    {
        return getItem (key);
    }

    /**
     * Example: for a key whose server value is the integer 3, the string probe fails and the
     * integer probe returns Integer 3, so the date, bag and boolean probes are skipped. Order
     * matters when the server bag answers more than one typed getter for the same name, since the
     * first success wins.
     */
    private Object getPropertyValue(Object key)
    {
        Object retProperty = null;
        // The key must be an Integer; every caller in this class passes an ID it has already
        // converted.
        String sPropertyName = PropertyIDs.idToName((Integer)key);
        boolean bFound = false;

        if(!bFound)
        {
            StringHolder stringHolder = new StringHolder();
            try{
                // Lookups use the JVM default locale, not one supplied by the caller. A
                // PSSException from any probe is treated as not found, and the next type is tried.
                bFound = m_serverPropertyBag.getString(sPropertyName, Locale.getDefault(), stringHolder);
            }
            catch(PSSException except)
            {
            }
            if(bFound)
            {
                retProperty = stringHolder.get();
            }
        }

        if(!bFound)
        {
            IntHolder intHolder = new IntHolder();
            try{
                bFound = m_serverPropertyBag.getInteger(sPropertyName, Locale.getDefault(), intHolder);
            }
            catch(PSSException except)
            {
            }
            if(bFound)
            {
                retProperty = new Integer(intHolder.get());
            }
        }

        if(!bFound)
        {
            DateHolder dateHolder = new DateHolder();
            try{
                bFound = m_serverPropertyBag.getDate(sPropertyName, Locale.getDefault(), dateHolder);
            }
            catch(PSSException except)
            {
            }
            if(bFound)
            {
                retProperty = dateHolder.get();
            }
        }

        if(!bFound)
        {
            IInfoObjectPropertyBag.Holder bagHolder = new IInfoObjectPropertyBag.Holder();
            try{
                bFound = m_serverPropertyBag.getPropertyBag(sPropertyName, Locale.getDefault(), bagHolder);
            }
            catch(PSSException except)
            {
            }
            if(bFound)
            {
                // The nested bag is wrapped, not converted, so its members are fetched only when
                // asked for.
                retProperty = new PropertyBagWrapper(bagHolder.get());
            }
        }

        if(!bFound)
        {
            BooleanHolder booleanHolder = new BooleanHolder();
            try{
                bFound = m_serverPropertyBag.getBoolean(sPropertyName, Locale.getDefault(), booleanHolder);
            }
            catch(PSSException except)
            {
            }
            if(bFound)
            {
                retProperty = new Boolean(booleanHolder.get());
            }
        }
        return retProperty;
    }

    public boolean containsValue (final Object value)
    {
        return false;
    }

    public Set entrySet ()
    {
        // The enumeration and size methods all throw, so callers can use only keyed lookups on
        // this wrapper.
        throw new UnsupportedOperationException();
    }

    public boolean isEmpty ()
    {
        throw new UnsupportedOperationException();
    }

    public Set keySet ()
    {
        throw new UnsupportedOperationException();
    }

    public Collection values ()
    {
        throw new UnsupportedOperationException();
    }

    public IProperty add (final Object key, final Object value, final int flags)
    {
        // Every mutator throws, and the wrapped server bag is left unchanged.
        throw new UnsupportedOperationException();
    }

    public void setProperty (final Object key, final boolean value)
    {
        throw new UnsupportedOperationException();
    }

    public void setProperty (final Object key, final int value)
    {
        throw new UnsupportedOperationException();
    }

    public void setProperty (final Object key, final long value)
    {
        throw new UnsupportedOperationException();
    }

    public void setProperty (final Object key, final Object value)
    {
        throw new UnsupportedOperationException();
    }

    public void clear ()
    {
        throw new UnsupportedOperationException();
    }

    public Property put (final Object key, final Object value)
    {
        throw new UnsupportedOperationException();
    }

    public void putAll (Map map)
    {
        throw new UnsupportedOperationException();
    }

    public Property remove (Object key)
    {
        throw new UnsupportedOperationException();
    }

    public int size ()
    {
        throw new UnsupportedOperationException();
    }
}
