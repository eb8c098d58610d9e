package com.torvevia.crystalreports.viewer.crdc.prefs;

import com.torvevia.crystalreports.viewer.crdc.Activator;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The account and proxy settings for the online sharing server, kept in the plug-in's preference
 * store. The password is kept for the session only and never written to the store.
 */
public class CRDCServer
{
	private static final String PREFIX = "com.torvevia.crystalreports.viewer.crdc.prefs."; //$NON-NLS-1$
	private static final String USER = PREFIX + "user"; //$NON-NLS-1$
	private static final String PROXY_USE_SYSTEM_DEFAULT = PREFIX + "proxyUseSystemDefault"; //$NON-NLS-1$
	private static final String PROXY_HOST = PREFIX + "proxyHost"; //$NON-NLS-1$
	private static final String PROXY_PORT = PREFIX + "proxyPort"; //$NON-NLS-1$
	private static final String PROXY_USER = PREFIX + "proxyUser"; //$NON-NLS-1$

	private static CRDCServer instance;

	private String userName;
	private String password;

	private CRDCServer()
	{
		IPreferenceStore store = getStore();
		store.setDefault(PROXY_USE_SYSTEM_DEFAULT, true);
		store.setDefault(PROXY_PORT, -1);
		userName = store.getString(USER);
	}

	public static synchronized CRDCServer getServerInstance()
	{
		if (instance == null)
		{
			instance = new CRDCServer();
		}
		return instance;
	}

	private static IPreferenceStore getStore()
	{
		return Activator.getDefault().getPreferenceStore();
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

	public boolean isProxyUseSystemDefault()
	{
		return getStore().getBoolean(PROXY_USE_SYSTEM_DEFAULT);
	}

	public String getProxyHost()
	{
		return getStore().getString(PROXY_HOST);
	}

	/**
	 * @return the proxy port, -1 when none is set
	 */
	public int getProxyPort()
	{
		return getStore().getInt(PROXY_PORT);
	}

	public String getProxyUser()
	{
		return getStore().getString(PROXY_USER);
	}

	/**
	 * @return no proxy password is kept, so always null
	 */
	public String getProxyPassword()
	{
		return null;
	}

	/**
	 * Writes the user name to the preference store.
	 */
	public void store()
	{
		getStore().setValue(USER, userName == null ? "" : userName); //$NON-NLS-1$
	}
}
