// Stand-in for the report engine SDK (not served by any registry): how to reach a database: its attributes, user and password.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

public class ConnectionInfo extends ModelObject implements IConnectionInfo
{
	private PropertyBag attributes = new PropertyBag();
	private String userName;
	private String password;
	private ConnectionInfoKind kind = ConnectionInfoKind.CRQE;

	public ConnectionInfo()
	{
	}

	/** A copy of the other connection's attributes, user, password and kind. */
	public ConnectionInfo(IConnectionInfo other)
	{
		other.copyTo(this, true);
	}

	public PropertyBag getAttributes()
	{
		return attributes;
	}

	public void setAttributes(PropertyBag attributes)
	{
		this.attributes = attributes;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public ConnectionInfoKind getKind()
	{
		return kind;
	}

	public void setKind(ConnectionInfoKind kind)
	{
		this.kind = kind;
	}

	private int dataSourceLanguageLevel;

	public int getDataSourceLanguageLevel()
	{
		return dataSourceLanguageLevel;
	}

	public void setDataSourceLanguageLevel(int dataSourceLanguageLevel)
	{
		this.dataSourceLanguageLevel = dataSourceLanguageLevel;
	}

	public boolean isManagedRelationalConnection()
	{
		PropertyBag attributes = getAttributes();
		return attributes != null && attributes.get("Info Object Cuid") != null;
	}

	public boolean isMatch(IConnectionInfo other, boolean compareUser)
	{
		if (other == null || !ModelObject.sameValue(getAttributes(), other.getAttributes()))
			return false;
		return !compareUser || (getUserName() == null ? other.getUserName() == null : getUserName().equals(other.getUserName()));
	}

	public String getName()
	{
		String name = attributes == null ? null : attributes.getStringValue("Database Name");
		return name != null && name.length() > 0 ? name : attributes == null ? null : attributes.getStringValue("Connection URL");
	}
}
