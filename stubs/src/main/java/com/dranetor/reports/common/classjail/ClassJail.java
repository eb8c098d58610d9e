// Stand-in for the report engine (not served by any registry): the engine's class loader for user function libraries and drivers; classes registered as preloaded are found by name before the jail's class path.
package com.dranetor.reports.common.classjail;

import java.util.concurrent.ConcurrentHashMap;

public final class ClassJail
{
	private static final ClassJail DEFAULT = new ClassJail();

	private final ConcurrentHashMap<String, Class<?>> preloaded = new ConcurrentHashMap<String, Class<?>>();

	public static ClassJail getDefault()
	{
		return DEFAULT;
	}

	public void registerPreloadedClass(Class<?> klass)
	{
		preloaded.put(klass.getName(), klass);
	}

	/** A preloaded class by name, or null. */
	public Class<?> findPreloadedClass(String name)
	{
		return preloaded.get(name);
	}
}
