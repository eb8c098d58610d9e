// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): which connection each database model came from.
package org.eclipse.datatools.connectivity.sqm.core.connection;

import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.schema.Database;

public class DatabaseConnectionRegistry
{
	private static final Map<Database, ConnectionInfo> connections = new IdentityHashMap<Database, ConnectionInfo>();

	public static synchronized ConnectionInfo getConnectionForDatabase(Database database)
	{
		return database == null ? null : connections.get(database);
	}

	public static synchronized void register(Database database, ConnectionInfo info)
	{
		connections.put(database, info);
	}

	public static synchronized void unregister(Database database)
	{
		connections.remove(database);
	}
}
