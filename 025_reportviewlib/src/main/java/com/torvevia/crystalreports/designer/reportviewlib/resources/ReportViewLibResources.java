/*
 * Binds the report view library's localized strings: a static initializer has the OSGi NLS
 * mechanism load the Resources properties bundle and copy each value into the public static String
 * field of the same name, so callers read the fields directly once the class is loaded.
 */
package com.torvevia.crystalreports.designer.reportviewlib.resources;

import org.eclipse.osgi.util.NLS;

/**
 * This class manages the externalized strings of the report view library.
 * 
 */
public final class ReportViewLibResources extends NLS
{
	//	The bundle name
	private static final String	BUNDLE_NAME									= "com.torvevia.crystalreports.designer.reportviewlib.resources.Resources";

	// File to get the external strings
	static
	{
		// Runs once at class load. Each field name below must match a key in the bundle exactly,
		// so renaming a field means renaming its key too.
		NLS.initializeMessages(BUNDLE_NAME, ReportViewLibResources.class);
	}

	/**
	 * Can't be instanciated.
	 */
	private ReportViewLibResources()
	{
	}

	// All external strings

	public static String Page_Size_Message_Title;

	public static String Page_Size_Message_Total_Size;

	public static String Page_Size_Message_Current_Page;

	public static String Page_Size_Message_Use_Buttons;

	public static String Page_Size_Message_Total_Pages;

	public static String FirstPageAction_Tooltip;

	public static String LastPageAction_Tooltip;

	public static String RefreshAction_ToolTip;

	public static String RefreshDropDownAction_PromptBeforeRefresh;

	public static String RefreshDropDownAction_RefreshDataOnly;

	public static String PrevPageAction_Tooltip;

	public static String NextPageAction_Tooltip;

	public static String ToggleMultiPageView_Tooltip;

	public static String PageNumberContributionItem_Number;

	public static String PageNumberContributionItem_NumberPlus;

	public static String PageNumberContributionItem_ToolTip;

	public static String PageNumberContributionItem_Status;

	public static String PageNumberContributionItem_StatusPlus;

	public static String PageNumberContributionItem_Loading;

	public static String PageNumberContributionItem_Loading2;

	public static String GoBackAction_ToolTip;

	public static String GoForwardAction_ToolTip;

	public static String RecentLocations_ToolTip;

	/**
	 * ContinuousScrollingManager passes this to MessageFormat.format with the page number as its
	 * single argument, so the text refers to that number as {0}.
	 */
	public static String ContinuousScrolling_Tooltip;

	public static String ToolTip_Drill;
	
	public static String ToolTip_Isolate;

	public static String ToolTip_Hyperlink;

	public static String ToolTip_Hyperlink_Mac;

	public static String DrillDownPolicy_Accessible_Text;
	
	public static String InteractiveSortingEditPolicy_Accessible_Text;
	
	public static String InteractiveSortingEditPolicy_Accessible_Text_Ascending;
	
	public static String InteractiveSortingEditPolicy_Accessible_Text_Descending;

	public static String InteractiveSortingEditPolicy_Accessible_Text_Direction;
}
