// Stand-in for the repository's report plugin (not served by any registry): a database logon stored with a report object.
package com.dranetor.sdk.plugin.desktop.report.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

/**
 * The connection is read from the logon's properties: SI_SERVER, SI_DB, SI_USER, SI_PASSWORD,
 * the driver (SI_DLL), whether single sign-on is on (SI_SSO_ENABLED) and the repository
 * connection's CUID (SI_CONNECTION_CUID).
 */
public class ReportLogon {
	private final IProperties m_properties;

	public ReportLogon(IProperties i_properties) {
		m_properties = i_properties;
	}

	public IConnectionInfo getConnectionInfo() throws SDKException {
		String server = string("SI_SERVER");
		if (server == null)
			throw new SDKException("The logon names no server");
		PropertyBag attributes = new PropertyBag();
		attributes.put("Server Name", server);
		attributes.put("Database Name", string("SI_DB"));
		attributes.put("Database DLL", string("SI_DLL"));
		attributes.put("SSO Enabled", Boolean.valueOf("true".equalsIgnoreCase(string("SI_SSO_ENABLED"))));
		if (string("SI_CONNECTION_CUID") != null)
			attributes.put("Info Object Cuid", string("SI_CONNECTION_CUID"));
		ConnectionInfo info = new ConnectionInfo();
		info.setAttributes(attributes);
		info.setUserName(string("SI_USER"));
		info.setPassword(string("SI_PASSWORD"));
		return info;
	}

	private String string(String i_name) {
		IProperty property = m_properties.getProperty(i_name);
		return property == null || property.getValue() == null ? null : property.getValue().toString();
	}
}
