// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL model side of a profile's connection.
package org.eclipse.datatools.connectivity.sqm.core.connection;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public interface ConnectionInfo
{
	String getName();

	IConnectionProfile getConnectionProfile();

	String getDatabaseName();

	/**
	 * @return the profile's open JDBC connection, or null while not connected
	 */
	Connection getSharedConnection();

	/**
	 * @return the SQL model of the connected database, or null while not connected
	 */
	Database getSharedDatabase();
}
