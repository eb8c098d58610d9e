/*
 * Reads the connection settings of a database from its registered connection profile. wrap
 * resolves a tools database identifier to a database without forcing a connection, then to its
 * registered ConnectionInfo. It returns null at any step that finds nothing, or when the profile
 * has no base properties. The getters read fixed profile property keys, the driver definition's
 * jar list, or the shared connection.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import java.io.File;
import java.sql.Connection;
import java.util.Properties;

import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;

class ConnectionInfoWrapper
{
	public static ConnectionInfoWrapper wrap(DatabaseIdentifier dbId)
	{
		if (dbId == null)
			return null;
		
		boolean forceConnect = false;
		return wrap(ProfileUtil.getDatabase(dbId, forceConnect));
	}
	
	public static ConnectionInfoWrapper wrap(Database db)
	{
		ConnectionInfo info = DatabaseConnectionRegistry.getConnectionForDatabase(db);
		if (info == null)
			return null;
		
		ConnectionInfoWrapper wrapper = new ConnectionInfoWrapper(info);
		// Checked once here so the getters can call getProperties without a null check.
		if (wrapper.getProperties() == null)
			return null;
		
		return wrapper;
	}
	
	private final ConnectionInfo info;
	
	private ConnectionInfoWrapper(ConnectionInfo info)
	{
		this.info = info;
	}
	
	private Properties getProperties()
	{
		return info.getConnectionProfile().getBaseProperties();
	}
	
	public String getUrl()
	{
		return getProperties().getProperty("org.eclipse.datatools.connectivity.db.URL"); //$NON-NLS-1$
	}
	
	public String getUserName()
	{
		return getProperties().getProperty("org.eclipse.datatools.connectivity.db.username"); //$NON-NLS-1$
	}
	
	
	public String getPassword()
	{
		return getProperties().getProperty("org.eclipse.datatools.connectivity.db.password"); //$NON-NLS-1$
	}
	
	public String getDriverName()
	{
		return getProperties().getProperty("org.eclipse.datatools.connectivity.db.driverClass");
	}
	
	public String getJars()
	{
		// Example: a jarList of "a.jar,b.jar" becomes "a.jar:b.jar" where the path separator is a
		// colon, and "a.jar;b.jar" where it is a semicolon.
		String driverId = getProperties().getProperty("org.eclipse.datatools.connectivity.driverDefinitionID");
		DriverInstance driverInst = DriverManager.getInstance().getDriverInstanceByID(driverId);
		String jarsList = driverInst.getProperty("jarList");
		return jarsList.replace(',',File.pathSeparatorChar);
	}
	
	public String getDatabaseName()
	{
		return this.info.getDatabaseName();
	}
	
	/**
	 * The shared connection is used directly by getSQL and createEROMConnectionInfo; getSQL checks
	 * it for null.
	 */
	public Connection getConnection()
	{
		return this.info.getSharedConnection();
	}
	
	public String getProfileName()
	{
		return this.info.getConnectionProfile().getName();
	}
}
