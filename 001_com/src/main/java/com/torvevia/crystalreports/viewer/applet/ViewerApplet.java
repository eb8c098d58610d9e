/*
 * Gathers every localized string the viewer shows into public fields, alongside an Errors table
 * for the same locale. The constructor builds the Errors table first and then passes the locale to
 * the base table, bypassing this class's own setLocale. onLocaleChanged refills every field from
 * the Viewer bundle in this package, so callers read the fields directly and find null in any
 * field it has not yet assigned. The overridden setLocale moves the error table and the strings to
 * a new locale in one call.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.Errors;
import com.torvevia.crystalreports.viewer.core.ViewerLocaleTable;

import java.util.Locale;
import java.util.ResourceBundle;

// holds the version information and all localized strings in one place
//
public final class ViewerApplet extends ViewerLocaleTable {
	// software revision and author
	public static final String version = "2.1.21.2";
	/**
	 * Private and used only inside onLocaleChanged to compose aboutText.
	 */
	private static final String author = "Jordan Blake";
	/**
	 * Public and read by callers directly; built with the starting locale in the constructor and
	 * switched again by setLocale, so error texts and strings share one locale.
	 */
	public Errors errors;

	// localized strings
	public String appletName;
	public String copyright;
	public String allRightsReserved;
	/**
	 * Not read from the bundle: onLocaleChanged composes it from other fields, so it changes
	 * whenever they do.
	 */
	public String aboutText;
	public String noGroupInformation;
	public String noReportMessage;
	public String normalMessage;
	public String tooMuchGroupInformation;
	public String groupNotFound;
	public String textNotFound;
	public String drillDown;
	public String preview;
	public String closeButtonTip;
	public String firstPageButtonTip;
	public String previousPageButtonTip;
	public String pageNumberTip;
	public String nextPageButtonTip;
	public String lastPageButtonTip;
	public String stopButtonTip;
	public String printButtonTip;
	public String exportButtonTip;
	public String refreshButtonTip;
	public String interactButtonTip;
	public String groupTreeButtonTip;
	public String zoomComboBoxTip;
	public String findTextButtonTip;
	public String drillDownTip;
	public String drillDownMapTip;
	public String drillDownSubreportTip;
	public String resizeGroupTreeTip;
	public String subreportTabText;
	public String groupByTotallerNode;
	public String findTextDialogTitle;
	public String exportFormatDlgTitle;
	public String exportFormatLabel;
	public String exportSaveTo;
	public String allPages;
	public String pageRange;
	public String from;
	public String to;
	public String userDataDlgTitle;
	public String databaseLogonLabel;
	public String subreportLabel;
	public String serverName;
	public String databaseName;
	public String userId;
	public String password;
	public String parameterLabel;
	public String parameter;
	public String browse;
	public String previous;
	public String next;
	public String ok;
	public String cancel;
	public String finish;
	public String help;
	public String findNext;
	public String informationTitle;
	public String exportToDialogTitle;
	public String exportWarningTitle;
	public String exportQuestion;
	public String errorMessageTitle;
	public String invalidFilename;
	public String noWriteAccess;
	public String pageWidth;
	public String wholePage;
	public String invalidUrl;
	public String select;
	public String delete;
	public String nullValue;
	public String value;
	public String values;
	public String rangeStart;
	public String rangeEnd;
	public String includeValue;
	public String noLowerBound;
	public String noUpperBound;
	public String year;
	public String month;
	public String day;
	public String hour;
	public String minute;
	public String second;
	public String stringLengthLimit;
	public String valueRangeLimit;
	public String example;
	/**
	 * These five fields, and the four arrays further down, hold String arrays loaded with
	 * getStringArray rather than getString; code that shows them must handle a String[] and not a
	 * single String.
	 */
	public String[] discretePrompt;
	public String[] rangePrompt;
	public String[] discreteArrayPrompt;
	public String[] rangeArrayPrompt;
	public String[] discreteRangeArrayPrompt;
	public String cmsLogonLabel;
	public String cmsName;
	public String authenticationType;
	public String userName;
	/**
	 * Another run of array fields, filled the same way as the prompt arrays above.
	 */
	public String[] closeOdSubreportPrompt;
	public String[] cmsLogonHelp;
	public String[] databaseLogonHelp;
	public String[] parameterHelp;
	/**
	 * Menu names, menu items and dialog titles come last, in the same order in which
	 * onLocaleChanged assigns them.
	 */
	public String fileMenuName;
	public String helpMenuName;
	public String openReportFileMenuItem;
	public String openReportUrlMenuItem;
	public String exitMenuItem;
	public String aboutMenuItem;
	public String crystalReportsFileType;
	public String openReportUrlDialogTitle;
	public String aboutDialogTitle;

	// load all strings from the resource bundles
	//
	public ViewerApplet(Locale newLocale) {
		// load the error table
		errors = new Errors(newLocale);

		// set the localized strings
		super.setLocale(newLocale);
	}

	// set the locale and all error codes
	//
	public void setLocale(Locale newLocale) {
		// The error table is switched before the base table, so both sides have moved to the new
		// locale by the time this call returns.
		errors.setLocale(newLocale);
		super.setLocale(newLocale);
	}

	// update all strings for this locale
	//
	protected void onLocaleChanged(Locale newLocale) {
		// getBundle looks the bundle up by base name and locale and falls back through less
		// specific locales to the base bundle; if none is found it throws
		// MissingResourceException, and since this line runs first, no field is changed in that
		// case.
		ResourceBundle bundle = ResourceBundle.getBundle("com.torvevia.crystalreports.viewer.applet.Viewer", newLocale);
		// Each field comes from the key with the same name and a capital first letter, but a few
		// keys keep acronyms in capitals (UserID, InvalidURL, CMSLogonLabel,
		// CloseODSubreportPrompt, OpenReportURLMenuItem), so a new key must match the bundle's
		// spelling rather than the field name.
		appletName = getString(bundle, "AppletName");
		copyright = getString(bundle, "Copyright");
		allRightsReserved = getString(bundle, "AllRightsReserved");
		aboutText = appletName + ' ' + version + " by " + author + ". " + copyright + ' ' + allRightsReserved;
		noGroupInformation = getString(bundle, "NoGroupInformation");
		noReportMessage = getString(bundle, "NoReportMessage");
		normalMessage = getString(bundle, "NormalMessage");
		tooMuchGroupInformation = getString(bundle, "TooMuchGroupInformation");
		groupNotFound = getString(bundle, "GroupNotFound");
		textNotFound = getString(bundle, "TextNotFound");
		drillDown = getString(bundle, "DrillDown");
		preview = getString(bundle, "Preview");
		closeButtonTip = getString(bundle, "CloseButtonTip");
		firstPageButtonTip = getString(bundle, "FirstPageButtonTip");
		previousPageButtonTip = getString(bundle, "PreviousPageButtonTip");
		pageNumberTip = getString(bundle, "PageNumberTip");
		nextPageButtonTip = getString(bundle, "NextPageButtonTip");
		lastPageButtonTip = getString(bundle, "LastPageButtonTip");
		stopButtonTip = getString(bundle, "StopButtonTip");
		printButtonTip = getString(bundle, "PrintButtonTip");
		exportButtonTip = getString(bundle, "ExportButtonTip");
		refreshButtonTip = getString(bundle, "RefreshButtonTip");
		interactButtonTip = getString(bundle, "InteractButtonTip");
		groupTreeButtonTip = getString(bundle, "GroupTreeButtonTip");
		zoomComboBoxTip = getString(bundle, "ZoomComboBoxTip");
		findTextButtonTip = getString(bundle, "FindTextButtonTip");
		drillDownTip = getString(bundle, "DrillDownTip");
		drillDownMapTip = getString(bundle, "DrillDownMapTip");
		drillDownSubreportTip = getString(bundle, "DrillDownSubreportTip");
		resizeGroupTreeTip = getString(bundle, "ResizeGroupTreeTip");
		subreportTabText = getString(bundle, "SubreportTabText");
		groupByTotallerNode = getString(bundle, "GroupByTotallerNode");
		findTextDialogTitle = getString(bundle, "FindTextDialogTitle");
		exportFormatDlgTitle = getString(bundle, "ExportFormatDlgTitle");
		exportFormatLabel = getString(bundle, "ExportFormatLabel");
		exportSaveTo = getString(bundle, "ExportSaveTo");
		allPages = getString(bundle, "AllPages");
		pageRange = getString(bundle, "PageRange");
		from = getString(bundle, "From");
		to = getString(bundle, "To");
		userDataDlgTitle = getString(bundle, "UserDataDlgTitle");
		databaseLogonLabel = getString(bundle, "DatabaseLogonLabel");
		subreportLabel = getString(bundle, "SubreportLabel");
		serverName = getString(bundle, "ServerName");
		databaseName = getString(bundle, "DatabaseName");
		// The key UserID fills userId, one of the cases where the key and field spellings differ.
		userId = getString(bundle, "UserID");
		password = getString(bundle, "Password");
		parameterLabel = getString(bundle, "ParameterLabel");
		parameter = getString(bundle, "Parameter");
		browse = getString(bundle, "Browse");
		previous = getString(bundle, "Previous");
		next = getString(bundle, "Next");
		ok = getString(bundle, "OK");
		cancel = getString(bundle, "Cancel");
		finish = getString(bundle, "Finish");
		help = getString(bundle, "Help");
		findNext = getString(bundle, "FindNext");
		informationTitle = getString(bundle, "InformationTitle");
		exportToDialogTitle = getString(bundle, "ExportToDialogTitle");
		exportWarningTitle = getString(bundle, "ExportWarningTitle");
		exportQuestion = getString(bundle, "ExportQuestion");
		errorMessageTitle = getString(bundle, "ErrorMessageTitle");
		invalidFilename = getString(bundle, "InvalidFilename");
		noWriteAccess = getString(bundle, "NoWriteAccess");
		pageWidth = getString(bundle, "PageWidth");
		wholePage = getString(bundle, "WholePage");
		invalidUrl = getString(bundle, "InvalidURL");
		select = getString(bundle, "Select");
		delete = getString(bundle, "Delete");
		nullValue = getString(bundle, "NullValue");
		value = getString(bundle, "Value");
		values = getString(bundle, "Values");
		rangeStart = getString(bundle, "RangeStart");
		rangeEnd = getString(bundle, "RangeEnd");
		includeValue = getString(bundle, "IncludeValue");
		noLowerBound = getString(bundle, "NoLowerBound");
		noUpperBound = getString(bundle, "NoUpperBound");
		year = getString(bundle, "Year");
		month = getString(bundle, "Month");
		day = getString(bundle, "Day");
		hour = getString(bundle, "Hour");
		minute = getString(bundle, "Minute");
		second = getString(bundle, "Second");
		stringLengthLimit = getString(bundle, "StringLengthLimit");
		valueRangeLimit = getString(bundle, "ValueRangeLimit");
		example = getString(bundle, "Example");
		// From here the array keys use getStringArray; switching one of them to getString, or the
		// reverse, would not compile, because the field types differ.
		discretePrompt = getStringArray(bundle, "DiscretePrompt");
		rangePrompt = getStringArray(bundle, "RangePrompt");
		discreteArrayPrompt = getStringArray(bundle, "DiscreteArrayPrompt");
		rangeArrayPrompt = getStringArray(bundle, "RangeArrayPrompt");
		discreteRangeArrayPrompt = getStringArray(bundle, "DiscreteRangeArrayPrompt");
		cmsLogonLabel = getString(bundle, "CMSLogonLabel");
		cmsName = getString(bundle, "CMSName");
		authenticationType = getString(bundle, "AuthenticationType");
		userName = getString(bundle, "UserName");
		// CloseODSubreportPrompt fills closeOdSubreportPrompt; this group of four array keys
		// follows the same getStringArray rule as the prompts above.
		closeOdSubreportPrompt = getStringArray(bundle, "CloseODSubreportPrompt");
		cmsLogonHelp = getStringArray(bundle, "CMSLogonHelp");
		databaseLogonHelp = getStringArray(bundle, "DatabaseLogonHelp");
		parameterHelp = getStringArray(bundle, "ParameterHelp");
		fileMenuName = getString(bundle, "FileMenuName");
		helpMenuName = getString(bundle, "HelpMenuName");
		openReportFileMenuItem = getString(bundle, "OpenReportFileMenuItem");
		openReportUrlMenuItem = getString(bundle, "OpenReportURLMenuItem");
		exitMenuItem = getString(bundle, "ExitMenuItem");
		aboutMenuItem = getString(bundle, "AboutMenuItem");
		crystalReportsFileType = getString(bundle, "CrystalReportsFileType");
		openReportUrlDialogTitle = getString(bundle, "OpenReportURLDialogTitle");
		// Last assignment; a new string needs both a field above and an assignment here, otherwise
		// it stays null for every locale.
		aboutDialogTitle = getString(bundle, "AboutDialogTitle");
	}
}
