/*
 * Holds the viewer's localized texts as public fields that loadStrings fills from the Viewer
 * resource bundle, with a companion CoreStrings kept on the same locale. The constructor settles
 * the version, from the package manifest or a default, and creates coreStrings before passing the
 * locale to the superclass. The setLocale override moves both sets of texts together. aboutText is
 * composed rather than read from the bundle, so it depends on version and on the order of
 * assignments in loadStrings.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.CoreStrings;
import com.torvevia.crystalreports.viewer.core.MessageFormatter;

import java.util.Locale;
import java.util.ResourceBundle;

public final class ViewerStrings extends MessageFormatter {
   /**
    * Used when the package lookup or its manifest gives no implementation version.
    */
   private static final String DEFAULT_VERSION = "12.0";

   /**
    * Set only in the constructor, so it stays the same across locale changes while aboutText is
    * rebuilt around it.
    */
   public String version;
   /**
    * Created with the initial locale in the constructor and kept in step afterwards by the
    * setLocale override.
    */
   public CoreStrings coreStrings;

   /**
    * A fixed credit placed into aboutText that, unlike the other texts, does not change with the
    * locale.
    */
   private static final String AUTHOR = "Sam Carter";
   /**
    * Each String field here is null until loadStrings runs and is overwritten on every call, so a
    * reference copied out earlier keeps the text of the locale current at that time.
    */
   public String appName;
   public String copyright;
   public String allRightsReserved;
   public String aboutText;
   public String noGroupInfo;
   public String tooMuchGroupInfo;
   public String groupNotFound;
   public String textNotFound;
   public String drillDown;
   public String mainReport;

   /**
    * Bundle keys for these tips do not always match the fields, for example FirstPageButtonTip
    * feeds firstPageTip and ZoomComboBoxTip feeds zoomComboTip.
    */
   public String closeButtonTip;
   public String firstPageTip;
   public String previousPageTip;
   public String pageNumberTip;
   public String nextPageTip;
   public String lastPageTip;
   public String stopButtonTip;
   public String printButtonTip;
   public String exportButtonTip;
   public String refreshButtonTip;
   public String interactButtonTip;
   public String groupTreeButtonTip;
   public String zoomComboTip;
   public String findTextButtonTip;
   public String drillDownTip;
   public String drillDownMapTip;
   public String drillDownSubreportTip;
   public String resizeGroupTreeTip;

   public String subreportTabText;
   public String groupByTotallerNode;

   public String findTextDialogTitle;

   public String exportFormatDialogTitle;
   public String exportFormatLabel;
   public String exportSaveTo;
   public String allPages;
   public String pageRange;
   public String from;
   public String to;

   public String userDataDialogTitle;
   public String parameterDialogTitle;
   public String databaseLogonLabel;
   public String subreportLabel;
   public String serverName;
   public String databaseName;
   public String userIdLabel;
   public String password;
   public String parameterLabel;
   public String parameter;
   public String browse;

   public String back;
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

   public String addRange;
   public String addToValue;
   public String remove;
   public String nullValue;
   public String availableValues;
   public String selectedValues;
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
   public String minStringLengthLimit;
   public String maxStringLengthLimit;
   public String valueRangeLimit;
   public String minValueRangeLimit;
   public String maxValueRangeLimit;
   public String example;
   /**
    * These fields are read with getStringArray rather than getString, so their bundle entries are
    * looked up as arrays.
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

   public String[] closeODSubreportPrompt;
   public String[] cmsLogonHelp;
   public String[] databaseLogonHelp;
   public String[] parameterHelp;

   public String fileMenuName;
   public String helpMenuName;
   public String openReportFileMenuItem;
   public String openReportUrlMenuItem;
   public String exitMenuItem;
   public String aboutMenuItem;
   public String crystalReportsFileType;
   public String openReportUrlDialogTitle;

   public String aboutDialogTitle;

   public ViewerStrings( Locale locale ) {
      // Package.getPackage gives null when the package is not known to the caller's class loader,
      // and getImplementationVersion gives null when the manifest has no version; both cases fall
      // through to DEFAULT_VERSION.
      Package p = Package.getPackage( "com.dranetor.ReportViewer" );
      if (p != null)
         version = p.getImplementationVersion();
      if (version == null)
         version = DEFAULT_VERSION;

      // Created before the locale is passed on, so coreStrings is not null by the time the
      // setLocale override can reach it.
      coreStrings = new CoreStrings(locale);

      // Calls the superclass method directly, because coreStrings already has this locale and the
      // override would set it a second time.
      super.setLocale( locale );
   }

   public void setLocale( Locale locale ) {
      // Core strings switch first, then the superclass handles this object's own texts, keeping
      // both sets in one language.
      coreStrings.setLocale( locale );
      super.setLocale( locale );
   }

   protected void loadStrings( Locale locale ) {
      // Standard bundle lookup for base name Viewer in this package: it tries the locale's
      // candidate bundles before the base bundle and throws MissingResourceException if none
      // exists.
      ResourceBundle rb = ResourceBundle.getBundle( "com.torvevia.crystalreports.viewer.applet.Viewer", locale );

      // The keys are fixed text and do not follow field renames; search by key, since several keys
      // differ from their fields, such as UserID for userIdLabel or InvalidURL for invalidUrl.
      appName              = getString( rb, "AppletName" );
      copyright            = getString( rb, "Copyright" );
      allRightsReserved    = getString( rb, "AllRightsReserved" );
      aboutText            = appName + ' ' + version + " by " + AUTHOR + ". " + copyright + ' ' + allRightsReserved;
      noGroupInfo          = getString( rb, "NoGroupInformation" );
      tooMuchGroupInfo     = getString( rb, "TooMuchGroupInformation" );
      groupNotFound        = getString( rb, "GroupNotFound" );
      textNotFound         = getString( rb, "TextNotFound" );
      drillDown            = getString( rb, "DrillDown" );
      mainReport           = getString( rb, "MainReport" );

      closeButtonTip       = getString( rb, "CloseButtonTip" );
      firstPageTip         = getString( rb, "FirstPageButtonTip" );
      previousPageTip      = getString( rb, "PreviousPageButtonTip" );
      pageNumberTip        = getString( rb, "PageNumberTip" );
      nextPageTip          = getString( rb, "NextPageButtonTip" );
      lastPageTip          = getString( rb, "LastPageButtonTip" );
      stopButtonTip        = getString( rb, "StopButtonTip" );
      printButtonTip       = getString( rb, "PrintButtonTip" );
      exportButtonTip      = getString( rb, "ExportButtonTip" );
      refreshButtonTip     = getString( rb, "RefreshButtonTip" );
      interactButtonTip    = getString( rb, "InteractButtonTip" );
      groupTreeButtonTip   = getString( rb, "GroupTreeButtonTip" );
      zoomComboTip         = getString( rb, "ZoomComboBoxTip" );
      findTextButtonTip    = getString( rb, "FindTextButtonTip" );
      drillDownTip         = getString( rb, "DrillDownTip" );
      drillDownMapTip      = getString( rb, "DrillDownMapTip" );
      drillDownSubreportTip = getString( rb, "DrillDownSubreportTip" );
      resizeGroupTreeTip   = getString( rb, "ResizeGroupTreeTip" );

      subreportTabText     = getString( rb, "SubreportTabText" );
      groupByTotallerNode  = getString( rb, "GroupByTotallerNode" );

      findTextDialogTitle  = getString( rb, "FindTextDialogTitle" );

      // This key shortens Dialog to Dlg, unlike FindTextDialogTitle and the other dialog title
      // keys.
      exportFormatDialogTitle = getString( rb, "ExportFormatDlgTitle" );
      exportFormatLabel    = getString( rb, "ExportFormatLabel" );
      exportSaveTo         = getString( rb, "ExportSaveTo" );
      allPages             = getString( rb, "AllPages" );
      pageRange            = getString( rb, "PageRange" );
      from                 = getString( rb, "From" );
      to                   = getString( rb, "To" );

      userDataDialogTitle  = getString( rb, "UserDataDialogTitle" );
      parameterDialogTitle = getString( rb, "ParameterDialogTitle" );
      databaseLogonLabel   = getString( rb, "DatabaseLogonLabel" );
      subreportLabel       = getString( rb, "SubreportLabel" );
      serverName           = getString( rb, "ServerName" );
      databaseName         = getString( rb, "DatabaseName" );
      userIdLabel          = getString( rb, "UserID" );
      password             = getString( rb, "Password" );
      parameterLabel       = getString( rb, "ParameterLabel" );
      parameter            = getString( rb, "Parameter" );
      browse               = getString( rb, "Browse" );

      back                 = getString( rb, "Back" );
      next                 = getString( rb, "Next" );
      ok                   = getString( rb, "OK" );
      cancel               = getString( rb, "Cancel" );
      finish               = getString( rb, "Finish" );
      help                 = getString( rb, "Help" );

      findNext             = getString( rb, "FindNext" );

      informationTitle     = getString( rb, "InformationTitle" );
      exportToDialogTitle  = getString( rb, "ExportToDialogTitle" );
      exportWarningTitle   = getString( rb, "ExportWarningTitle" );
      exportQuestion       = getString( rb, "ExportQuestion" );
      errorMessageTitle    = getString( rb, "ErrorMessageTitle" );

      invalidFilename      = getString( rb, "InvalidFilename" );
      noWriteAccess        = getString( rb, "NoWriteAccess" );

      pageWidth            = getString( rb, "PageWidth" );
      wholePage            = getString( rb, "WholePage" );

      invalidUrl           = getString( rb, "InvalidURL" );

      addRange             = getString( rb, "AddRange" );
      addToValue           = getString( rb, "AddToValue" );
      remove               = getString( rb, "Remove" );
      nullValue            = getString( rb, "NullValue" );
      availableValues      = getString( rb, "AvailableValues" );
      selectedValues       = getString( rb, "SelectedValues" );
      includeValue         = getString( rb, "IncludeValue" );
      noLowerBound         = getString( rb, "NoLowerBound" );
      noUpperBound         = getString( rb, "NoUpperBound" );

      year                 = getString( rb, "Year" );
      month                = getString( rb, "Month" );
      day                  = getString( rb, "Day" );
      hour                 = getString( rb, "Hour" );
      minute               = getString( rb, "Minute" );
      second               = getString( rb, "Second" );

      stringLengthLimit    = getString( rb, "StringLengthLimit" );
      minStringLengthLimit = getString( rb, "MinStringLengthLimit" );
      maxStringLengthLimit = getString( rb, "MaxStringLengthLimit" );
      valueRangeLimit      = getString( rb, "ValueRangeLimit" );
      minValueRangeLimit   = getString( rb, "MinValueRangeLimit" );
      maxValueRangeLimit   = getString( rb, "MaxValueRangeLimit" );
      example              = getString( rb, "Example" );
      // The five prompt entries and the help and close prompts further down are the array-valued
      // texts.
      discretePrompt       = getStringArray( rb, "DiscretePrompt" );
      rangePrompt          = getStringArray( rb, "RangePrompt" );
      discreteArrayPrompt  = getStringArray( rb, "DiscreteArrayPrompt" );
      rangeArrayPrompt     = getStringArray( rb, "RangeArrayPrompt" );
      discreteRangeArrayPrompt = getStringArray( rb, "DiscreteRangeArrayPrompt" );

      cmsLogonLabel        = getString( rb, "CMSLogonLabel" );
      cmsName              = getString( rb, "CMSName" );
      authenticationType   = getString( rb, "AuthenticationType" );
      userName             = getString( rb, "UserName" );

      closeODSubreportPrompt = getStringArray( rb, "CloseODSubreportPrompt" );
      cmsLogonHelp         = getStringArray( rb, "CMSLogonHelp" );
      databaseLogonHelp    = getStringArray( rb, "DatabaseLogonHelp" );
      parameterHelp        = getStringArray( rb, "ParameterHelp" );

      fileMenuName         = getString( rb, "FileMenuName" );
      helpMenuName         = getString( rb, "HelpMenuName" );
      openReportFileMenuItem = getString( rb, "OpenReportFileMenuItem" );
      // Keys spell URL in capitals, as in OpenReportURLMenuItem, while the fields use Url.
      openReportUrlMenuItem = getString( rb, "OpenReportURLMenuItem" );
      exitMenuItem         = getString( rb, "ExitMenuItem" );
      aboutMenuItem        = getString( rb, "AboutMenuItem" );
      crystalReportsFileType = getString( rb, "CrystalReportsFileType" );
      openReportUrlDialogTitle = getString( rb, "OpenReportURLDialogTitle" );

      // A new text needs both a field and an assignment in this method, since the shown code fills
      // these fields nowhere else.
      aboutDialogTitle     = getString( rb, "AboutDialogTitle" );
   }
}
