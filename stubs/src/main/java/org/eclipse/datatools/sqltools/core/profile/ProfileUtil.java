// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): finds the SQL model of a profile's database.
package org.eclipse.datatools.sqltools.core.profile;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;

public class ProfileUtil
{
	/**
	 * @param forceConnect whether to connect a profile that is not connected
	 * @return the database model, or null when the profile is unknown or not connected
	 */
	public static Database getDatabase(DatabaseIdentifier databaseIdentifier, boolean forceConnect)
	{
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(databaseIdentifier.getProfileName());
		if (profile == null)
		{
			return null;
		}
		IManagedConnection managed = profile.getManagedConnection(ConnectionInfo.class.getName());
		if (managed == null)
		{
			return null;
		}
		if (managed.getConnection() == null && forceConnect)
		{
			profile.connect();
		}
		if (managed.getConnection() == null)
		{
			return null;
		}
		return ((ConnectionInfo) managed.getConnection().getRawConnection()).getSharedDatabase();
	}
}
