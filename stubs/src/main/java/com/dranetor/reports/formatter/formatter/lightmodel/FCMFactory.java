// Stand-in for the report engine SDK (not served by any registry): makes formatted-content objects.
package com.dranetor.reports.formatter.formatter.lightmodel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;

public final class FCMFactory
{
	private FCMFactory()
	{
	}

	/** The object as it is, but standing at the given location. */
	public static IFCMObjectInfo getRepositionedObject(final IFCMObjectInfo object, final TwipPoint location)
	{
		return (IFCMObjectInfo) Proxy.newProxyInstance(FCMFactory.class.getClassLoader(), allInterfaces(object.getClass()),
			(proxy, method, args) -> {
				if ((method.getName().equals("getLocation") || method.getName().equals("getFullRectLocation"))
					&& method.getParameterCount() == 0)
					return location;
				try
				{
					return method.invoke(object, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause();
				}
			});
	}

	private static Class<?>[] allInterfaces(Class<?> type)
	{
		java.util.Set<Class<?>> all = new java.util.LinkedHashSet<Class<?>>();
		for (Class<?> c = type; c != null; c = c.getSuperclass())
			all.addAll(java.util.Arrays.asList(c.getInterfaces()));
		return all.toArray(new Class<?>[0]);
	}
}
