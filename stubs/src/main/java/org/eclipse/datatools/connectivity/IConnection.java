// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): an open connection of a profile.
package org.eclipse.datatools.connectivity;

public interface IConnection
{
	/**
	 * @return the object this connection wraps (for the SQL model type, a ConnectionInfo)
	 */
	Object getRawConnection();
}
