// Stand-in for the report engine SDK (not served by any registry): base of the in-memory report model objects; copies and compares their fields.
package com.dranetor.sdk.occa.report.lib;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import com.dranetor.xml.serialization.IXMLSerializable;

public abstract class ModelObject implements IClone, IXMLSerializable, Cloneable
{
	public Object clone(boolean deep)
	{
		try
		{
			ModelObject copy = (ModelObject) super.clone();
			copyTo(copy, deep);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void copyTo(Object target, boolean deep)
	{
		for (Class<?> c = getClass(); c != ModelObject.class; c = c.getSuperclass())
		{
			if (!c.isInstance(target))
				continue;
			for (Field f : c.getDeclaredFields())
			{
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				try
				{
					f.setAccessible(true);
					f.set(target, deep ? copyValue(f.get(this)) : f.get(this));
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public boolean hasContent(Object other)
	{
		if (other == this)
			return true;
		if (other == null || other.getClass() != getClass())
			return false;
		for (Class<?> c = getClass(); c != ModelObject.class; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				try
				{
					f.setAccessible(true);
					if (!sameValue(f.get(this), f.get(other)))
						return false;
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
		return true;
	}

	/** A deep copy of a field value: model objects and collections are copied, values are shared. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object copyValue(Object value)
	{
		if (value instanceof IClone)
			return ((IClone) value).clone(true);
		if (value instanceof byte[])
			return ((byte[]) value).clone();
		if (value instanceof Map)
		{
			Map copy = (Map) newInstance(value, new java.util.HashMap());
			for (Map.Entry e : ((Map<?, ?>) value).entrySet())
				copy.put(e.getKey(), copyValue(e.getValue()));
			return copy;
		}
		if (value instanceof Collection)
		{
			Collection copy = (Collection) newInstance(value, null);
			if (copy == null)
				return value;
			for (Object o : (Collection) value)
				copy.add(copyValue(o));
			return copy;
		}
		return value;
	}

	/** A new empty instance of the value's class, or the fallback when the class can't be made. */
	private static Object newInstance(Object value, Object fallback)
	{
		try
		{
			java.lang.reflect.Constructor<?> constructor = value.getClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return fallback;
		}
	}

	/** Compares two field values by content. */
	public static boolean sameValue(Object a, Object b)
	{
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;
		if (a instanceof IClone)
			return ((IClone) a).hasContent(b);
		if (a instanceof byte[] && b instanceof byte[])
			return java.util.Arrays.equals((byte[]) a, (byte[]) b);
		if (a instanceof Object[] && b instanceof Object[])
			return sameValue(java.util.Arrays.asList((Object[]) a), java.util.Arrays.asList((Object[]) b));
		if (a instanceof Collection && b instanceof Collection)
		{
			Collection<?> ca = (Collection<?>) a, cb = (Collection<?>) b;
			if (ca.size() != cb.size())
				return false;
			Iterator<?> ib = cb.iterator();
			for (Object o : ca)
				if (!sameValue(o, ib.next()))
					return false;
			return true;
		}
		if (a instanceof Map && b instanceof Map)
		{
			Map<?, ?> ma = (Map<?, ?>) a, mb = (Map<?, ?>) b;
			if (ma.size() != mb.size())
				return false;
			for (Map.Entry<?, ?> e : ma.entrySet())
				if (!mb.containsKey(e.getKey()) || !sameValue(e.getValue(), mb.get(e.getKey())))
					return false;
			return true;
		}
		return a.equals(b);
	}
}
