// Stand-in for the report engine SDK (not served by any registry): a keyed set of properties (connection attributes, transfer data).
package com.dranetor.sdk.occa.report.lib;

import java.util.HashMap;
import java.util.Map;

import com.dranetor.xml.serialization.IXMLSerializable;

public class PropertyBag extends HashMap<Object, Object> implements IClone, IXMLSerializable
{
	public PropertyBag()
	{
	}

	public PropertyBag(PropertyBag source)
	{
		super(source);
	}

	public String getStringValue(Object key)
	{
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public void putStringValue(Object key, String value)
	{
		put(key, value);
	}

	public void putBooleanValue(Object key, boolean value)
	{
		put(key, Boolean.valueOf(value));
	}

	public Object clone(boolean deep)
	{
		PropertyBag copy = new PropertyBag();
		copyTo(copy, deep);
		return copy;
	}

	public void copyTo(Object target, boolean deep)
	{
		PropertyBag bag = (PropertyBag) target;
		bag.clear();
		for (Map.Entry<Object, Object> e : entrySet())
			bag.put(e.getKey(), deep ? ModelObject.copyValue(e.getValue()) : e.getValue());
	}

	public boolean hasContent(Object other)
	{
		return ModelObject.sameValue(new HashMap<Object, Object>(this), other instanceof PropertyBag ? new HashMap<Object, Object>((PropertyBag) other) : other);
	}

	/** The value as an int: 0 when the key is absent. */
	public int getIntValue(Object key)
	{
		Object value = get(key);
		if (value == null)
			return 0;
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
	}

	public void putIntValue(Object key, int value)
	{
		put(key, Integer.valueOf(value));
	}

	/** The value as a boolean: false when the key is absent. */
	public boolean getBooleanValue(Object key)
	{
		Object value = get(key);
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.parseBoolean(String.valueOf(value));
	}
}
