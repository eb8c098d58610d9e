/*
 * Temporarily replaces the environment proxy settings with the proxy found for the update server
 * URL, then puts the earlier values back. setSystemInternetProxy saves the current values before
 * overwriting them, and restoreSystemInternetProxy writes the saved ones back, so calls must come
 * in pairs.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import com.torvevia.crystalreports.rcputilities.InternetProxy;
import com.torvevia.crystalreports.rcputilities.InternetProxyHelper;

public class ProxyHolder {
	private class ProxyInfo {
		public String proxyHost;
		public int proxyPort = -1;
		public String proxyUser;
		public String proxyPassword;
		public boolean proxySet = false;
	}

	/**
	 * Null when no proxy applied, so restore does nothing; a second set before a restore would
	 * save the values the first set installed.
	 */
	private ProxyInfo oldProxyInfo = null;

	public void setSystemInternetProxy(String updateServerURL) {
		InternetProxy proxy = InternetProxyHelper.findProxy(updateServerURL);
		// With no proxy for the URL, the environment settings are left untouched.
		if (proxy == null) {
			oldProxyInfo = null;
		} else {
			oldProxyInfo = new ProxyInfo();

			oldProxyInfo.proxyHost = InternetProxyHelper.getEnvironmentProxyHost();
			oldProxyInfo.proxyPort = InternetProxyHelper.getEnvironmentProxyPort();
			oldProxyInfo.proxyUser = InternetProxyHelper.getEnvironmentProxyUser();
			oldProxyInfo.proxyPassword = InternetProxyHelper.getEnvironmentProxyPassword();
			oldProxyInfo.proxySet = InternetProxyHelper.getEnvironmentProxySet();

			InternetProxyHelper.setEnvironmentProxyHost(proxy.getHost());
			InternetProxyHelper.setEnvironmentProxyPort(proxy.getPort());
			InternetProxyHelper.setEnvironmentProxySet(true);
			InternetProxyHelper.setEnvironmentProxyUser(proxy.getProxyUser());
			InternetProxyHelper.setEnvironmentProxyPassword(proxy.getProxyPassword());
		}
	}

	public void restoreSystemInternetProxy() {
		if (oldProxyInfo == null) {
			return;
		}

		InternetProxyHelper.setEnvironmentProxyHost(oldProxyInfo.proxyHost);
		InternetProxyHelper.setEnvironmentProxyPort(oldProxyInfo.proxyPort);
		InternetProxyHelper.setEnvironmentProxySet(oldProxyInfo.proxySet);
		InternetProxyHelper.setEnvironmentProxyUser(oldProxyInfo.proxyUser);
		InternetProxyHelper.setEnvironmentProxyPassword(oldProxyInfo.proxyPassword);
	}
}
