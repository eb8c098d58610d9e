// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the registry of connection profiles, whose profiles open real JDBC connections
// from their base properties (URL, driver class, user, password, driver definition).
package org.eclipse.datatools.connectivity;

import java.sql.Connection;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCDatabase;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class ProfileManager
{
	private static final String PLUGIN_ID = "org.eclipse.datatools.connectivity"; //$NON-NLS-1$

	private static final ProfileManager instance = new ProfileManager();

	private final List<IConnectionProfile> profiles = new ArrayList<IConnectionProfile>();

	public static ProfileManager getInstance()
	{
		return instance;
	}

	public synchronized IConnectionProfile[] getProfiles()
	{
		return profiles.toArray(new IConnectionProfile[profiles.size()]);
	}

	public synchronized IConnectionProfile getProfileByName(String name)
	{
		for (IConnectionProfile profile : profiles)
		{
			if (profile.getName().equals(name))
			{
				return profile;
			}
		}
		return null;
	}

	/**
	 * A name that is already taken throws IllegalArgumentException in this stub, where DTP throws
	 * its checked ConnectionProfileException. Profiles here live only in this list for the run and
	 * are not saved to disk as DTP saves them.
	 */
	public synchronized IConnectionProfile createProfile(String name, String description, String providerID, Properties baseProperties)
	{
		if (getProfileByName(name) != null)
		{
			throw new IllegalArgumentException("A profile named " + name + " exists"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		IConnectionProfile profile = new Profile(name, description, providerID, baseProperties);
		profiles.add(profile);
		return profile;
	}

	public synchronized void deleteProfile(IConnectionProfile profile)
	{
		profile.disconnect();
		profiles.remove(profile);
	}

	private static class Profile implements IConnectionProfile, IManagedConnection, IConnection, ConnectionInfo
	{
		private final String name;

		private final String description;

		private final String providerID;

		private final Properties properties;

		private Connection connection;

		private Database database;

		Profile(String name, String description, String providerID, Properties properties)
		{
			this.name = name;
			this.description = description;
			this.providerID = providerID;
			this.properties = properties;
		}

		public String getName()
		{
			return name;
		}

		public String getDescription()
		{
			return description;
		}

		public String getProviderId()
		{
			return providerID;
		}

		public Properties getBaseProperties()
		{
			return properties;
		}

		public IManagedConnection getManagedConnection(String type)
		{
			return ConnectionInfo.class.getName().equals(type) ? this : null;
		}

		public synchronized IConnection getConnection()
		{
			return connection == null ? null : this;
		}

		public Object getRawConnection()
		{
			return this;
		}

		public synchronized IStatus connect()
		{
			if (connection != null)
			{
				return Status.OK_STATUS;
			}
			try
			{
				String driverClass = properties.getProperty("org.eclipse.datatools.connectivity.db.driverClass"); //$NON-NLS-1$
				DriverInstance driverInstance = DriverManager.getInstance().getDriverInstanceByID(
					properties.getProperty("org.eclipse.datatools.connectivity.driverDefinitionID")); //$NON-NLS-1$
				ClassLoader loader = driverInstance != null ? driverInstance.getClassLoader() : getClass().getClassLoader();
				Driver driver = (Driver) Class.forName(driverClass, true, loader).getDeclaredConstructor().newInstance();
				Properties info = new Properties();
				String user = properties.getProperty("org.eclipse.datatools.connectivity.db.username"); //$NON-NLS-1$
				String password = properties.getProperty("org.eclipse.datatools.connectivity.db.password"); //$NON-NLS-1$
				if (user != null)
				{
					info.setProperty("user", user); //$NON-NLS-1$
				}
				if (password != null)
				{
					info.setProperty("password", password); //$NON-NLS-1$
				}
				String url = properties.getProperty("org.eclipse.datatools.connectivity.db.URL"); //$NON-NLS-1$
				Connection c = driver.connect(url, info);
				if (c == null)
				{
					return new Status(IStatus.ERROR, PLUGIN_ID, "The driver does not accept the URL " + url); //$NON-NLS-1$
				}
				connection = c;
				database = new JDBCDatabase(c, getDatabaseName());
				DatabaseConnectionRegistry.register(database, this);
				return Status.OK_STATUS;
			}
			catch (Exception e)
			{
				return new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e);
			}
		}

		public synchronized IStatus disconnect()
		{
			if (connection != null)
			{
				DatabaseConnectionRegistry.unregister(database);
				try
				{
					connection.close();
				}
				catch (Exception e)
				{
					return new Status(IStatus.WARNING, PLUGIN_ID, e.getMessage(), e);
				}
				finally
				{
					connection = null;
					database = null;
				}
			}
			return Status.OK_STATUS;
		}

		public IConnectionProfile getConnectionProfile()
		{
			return this;
		}

		public String getDatabaseName()
		{
			String dbName = properties.getProperty("org.eclipse.datatools.connectivity.db.databaseName"); //$NON-NLS-1$
			return dbName != null ? dbName : name;
		}

		public synchronized Connection getSharedConnection()
		{
			return connection;
		}

		public synchronized Database getSharedDatabase()
		{
			return database;
		}

		public String toString()
		{
			return name;
		}
	}
}
