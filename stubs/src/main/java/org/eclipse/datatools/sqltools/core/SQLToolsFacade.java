// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): finds the SQL tools of a profile's database kind (one generic kind here).
package org.eclipse.datatools.sqltools.core;

public class SQLToolsFacade
{
	private static final SQLDevToolsConfiguration generic = new SQLDevToolsConfiguration();

	public static SQLDevToolsConfiguration getConfigurationByProfileName(String profileName)
	{
		return generic;
	}
}
