// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): a driver definition: a name, an id and the driver's jars.
package org.eclipse.datatools.connectivity.drivers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

public class DriverInstance
{
	private final String id;

	private final String name;

	private final Properties properties = new Properties();

	private ClassLoader loader;

	DriverInstance(String id, String name, String jarList)
	{
		this.id = id;
		this.name = name;
		properties.setProperty("jarList", jarList == null ? "" : jarList); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}

	public String getJarList()
	{
		return getProperty("jarList"); //$NON-NLS-1$
	}

	/**
	 * @return a loader over the driver's jars (comma separated), which falls back to this class's loader
	 */
	public synchronized ClassLoader getClassLoader() throws MalformedURLException
	{
		if (loader == null)
		{
			String[] jars = getJarList().split(","); //$NON-NLS-1$
			java.util.List<URL> urls = new java.util.ArrayList<URL>();
			for (String jar : jars)
			{
				if (jar.trim().length() > 0)
				{
					urls.add(new File(jar.trim()).toURI().toURL());
				}
			}
			loader = new URLClassLoader(urls.toArray(new URL[urls.size()]), getClass().getClassLoader());
		}
		return loader;
	}
}
