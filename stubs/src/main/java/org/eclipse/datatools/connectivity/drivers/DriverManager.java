// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the registry of driver definitions.
package org.eclipse.datatools.connectivity.drivers;

import java.util.LinkedHashMap;
import java.util.Map;

public class DriverManager
{
	private static final DriverManager instance = new DriverManager();

	private final Map<String, DriverInstance> drivers = new LinkedHashMap<String, DriverInstance>();

	private int nextId;

	public static DriverManager getInstance()
	{
		return instance;
	}

	/**
	 * @param templateID the kind of driver the definition is made from
	 * @param name the definition's name
	 * @param jarList the driver's jars, comma separated
	 */
	public synchronized DriverInstance createNewDriverInstance(String templateID, String name, String jarList)
	{
		DriverInstance driver = new DriverInstance(templateID + "." + (++nextId), name, jarList); //$NON-NLS-1$
		drivers.put(driver.getId(), driver);
		return driver;
	}

	public synchronized DriverInstance getDriverInstanceByID(String id)
	{
		return id == null ? null : drivers.get(id);
	}
}
