// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL tools of a database kind.
package org.eclipse.datatools.sqltools.core;

import org.eclipse.datatools.sqltools.core.services.SQLService;

public class SQLDevToolsConfiguration
{
	private final SQLService sqlService = new SQLService();

	public SQLService getSQLService()
	{
		return sqlService;
	}
}
