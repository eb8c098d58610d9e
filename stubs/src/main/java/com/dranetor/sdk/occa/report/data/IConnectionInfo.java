// Stand-in for the report engine SDK (not served by any registry): how to reach a database: its attributes, user and password.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

public interface IConnectionInfo extends IClone
{
	PropertyBag getAttributes();

	void setAttributes(PropertyBag attributes);

	String getUserName();

	void setUserName(String userName);

	String getPassword();

	void setPassword(String password);

	ConnectionInfoKind getKind();

	void setKind(ConnectionInfoKind kind);

	int getDataSourceLanguageLevel();

	void setDataSourceLanguageLevel(int dataSourceLanguageLevel);

	/** Whether the connection is one kept in the repository (its attributes name the repository object). */
	boolean isManagedRelationalConnection();

	/** Whether the other connection info reaches the same database (by its attributes, and by its user when asked). */
	boolean isMatch(IConnectionInfo other, boolean compareUser);

	/** A name for the connection: its database name, else its URL. */
	String getName();
}
