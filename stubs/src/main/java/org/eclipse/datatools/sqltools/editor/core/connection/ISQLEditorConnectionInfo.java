// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the connection an SQL editor runs its text on.
package org.eclipse.datatools.sqltools.editor.core.connection;

public interface ISQLEditorConnectionInfo
{
	String getConnectionProfileName();

	String getDatabaseName();
}
