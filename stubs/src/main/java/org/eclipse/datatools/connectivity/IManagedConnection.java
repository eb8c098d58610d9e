// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): a profile's connection of one type.
package org.eclipse.datatools.connectivity;

public interface IManagedConnection
{
	/**
	 * @return the open connection, or null while the profile is not connected
	 */
	IConnection getConnection();
}
