// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): a connection profile: a named set of JDBC settings that can connect.
package org.eclipse.datatools.connectivity;

import java.util.Properties;

import org.eclipse.core.runtime.IStatus;

public interface IConnectionProfile
{
	String getName();

	String getDescription();

	String getProviderId();

	Properties getBaseProperties();

	/**
	 * @param type the connection type (a class name; ConnectionInfo's for the SQL model)
	 * @return the connection of that type, or null when the profile offers none
	 */
	IManagedConnection getManagedConnection(String type);

	IStatus connect();

	IStatus disconnect();
}
