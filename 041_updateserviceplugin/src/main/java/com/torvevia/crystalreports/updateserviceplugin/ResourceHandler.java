/*
 * Holds the plugin's localized UI strings. The static initializer has NLS fill each public static
 * String field from the Resources bundle, matching the field name to a message key. A field
 * renamed here must therefore be renamed in the bundle too.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import org.eclipse.osgi.util.NLS;

public final class ResourceHandler extends NLS{
	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.updateserviceplugin.Resources"; //$NON-NLS-1$
		
	//UpdateDialog
	public static String UpdateDialog_OK;
	public static String UpdateDialog_Yes;
	public static String UpdateDialog_No;

	//NoUpdatesDialog
	public static String NoUpdatesDialog_Title;
	/**
	 * Shown when no update client can be created, when the check yields no notification, or when
	 * it fails with anything but UpdateClientException.
	 */
	public static String NoUpdatesDialog_Text;

	public static String NoUpdateNetworkDialog_Title;
	/**
	 * Formatted with MessageFormat, with {0} the update server URL, when the check throws
	 * UpdateClientException.
	 */
	public static String NoUpdateNetworkDialog_Text;

	//UpdatesDialog
	public static String UpdatesDialog_Title;
	public static String UpdatesDialog_Text;

	//UpdateDownloadDialog
	public static String UpdateDownloadDialog_Title;
	public static String UpdateDownloadDialog_Text1;
	public static String UpdateDownloadDialog_Text2;
	public static String UpdateDownloadDialog_Unknown;
	public static String UpdateDownloadDialog_TimeRemaining;
	public static String UpdateDownloadDialog_TimeRemaining_OneHour;
	public static String UpdateDownloadDialog_TimeRemaining_Hours;
	public static String UpdateDownloadDialog_TimeRemaining_OneMinute;
	public static String UpdateDownloadDialog_TimeRemaining_Minutes;
	public static String UpdateDownloadDialog_TimeRemaining_OneSecond;;
	public static String UpdateDownloadDialog_TimeRemaining_Seconds;
	public static String UpdateDownloadDialog_TransferRate;
	public static String UpdateDownloadDialog_TransferRate_MBPS;
	public static String UpdateDownloadDialog_TransferRate_KBPS;
	public static String UpdateDownloadDialog_TransferRate_BPS;

	//MessageNotification
	public static String MesageNotificationDialog_UpdateAvailable;

	//ProductLink
	public static String ProductLink_Text;
	
    static {    	
    	// initialize resource bundles
        NLS.initializeMessages(BUNDLE_NAME, ResourceHandler.class);
    }
        
	/**
	 * Private so the class is used only through its static fields.
	 */
	private ResourceHandler()
	{ 
		super();
		
	}
}
