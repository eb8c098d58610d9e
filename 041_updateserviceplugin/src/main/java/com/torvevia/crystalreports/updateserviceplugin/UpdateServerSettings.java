/*
 * Settings an update check needs; getUserDir may return null.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import java.io.File;

interface UpdateServerSettings {
	public String getProductCode();
	public String getProductVersion();
	public String getUpdateServerUrl();
	public String getLanguageCode();
	public String getInstanceCode();
	public File getUserDir();
}
