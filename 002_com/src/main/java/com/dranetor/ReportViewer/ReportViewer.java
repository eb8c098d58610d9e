package com.dranetor.ReportViewer;

import com.torvevia.crystalreports.viewer.applet.HelpTextProvider;
import com.torvevia.crystalreports.viewer.applet.LocaleSource;
import com.torvevia.crystalreports.viewer.applet.ReportAlbum;
import com.torvevia.crystalreports.viewer.applet.StreamSource;
import com.torvevia.crystalreports.viewer.applet.ViewerToolbar;
import com.torvevia.crystalreports.viewer.applet.ViewerUI;
import com.torvevia.crystalreports.viewer.applet.dialogs.ParameterDialogManager;
import com.torvevia.crystalreports.viewer.core.CoreStrings;
import com.torvevia.crystalreports.viewer.core.MessageFormatter;
import com.torvevia.crystalreports.viewer.core.ReportDocument;
import com.torvevia.crystalreports.viewer.core.ReportSource;
import com.torvevia.crystalreports.viewer.core.ReportSource.ReportSourceInfo;
import com.dranetor.Utilities.ColorUtil;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.EscapedStringTokenizer;
import com.dranetor.Utilities.MessageDialog;
import com.dranetor.Utilities.StringUtil;
import com.dranetor.Utilities.URLCodec;
import com.dranetor.Utilities.WindowUtil;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.net.URL;
import java.util.Locale;

/**
 *
 * <p>Title: ReportViewer.java </p>
 *
 * <p>Description: This ReportViewer is a Java applet or application that can
 * display a single report or several reports.</p>
 *
 * <p>The viewer is configured by adding one or more parameters to the APPLET tag in the HTML
 * that invokes this ReportViewer applet, or by "name=value" arguments when it is run as an
 * application. A description follows of these parameters and the effect of their settings.</p>
 *
 * <P><A HREF="http://java.sun.com/products/plugin/1.2/docs/tags.html">Sun's HTML
 * tag reference</A> defines the parameter syntax, including proper nesting inside
 * the PARAM and APPLET tags. More details can also be found in the
 * <a href="http://java.sun.com/docs/books/tutorial/applet/index.html">Applets trail</a>
 * of the Java Tutorial.</p>
 *
 * <ul class="L3">
 * <li>Note: "//" indicates comments that should not be included in the actual HTML. </li>
 * </ul>
 *
 * <p class="heading1a">Report Selection</p>
 *
 * <ul class="L3">
 *   <li>ReportName: Specifies the URL or file path for the report.
 *     <pre>
 *       <PARAM NAME = "ReportName" VALUE = "MyReport.rpt">   // Example
 *     </pre>
 *     When run as an application, a first argument without '=' is taken as the report name list.
 *   <li>Language: Selects the locale to be used for the viewer application code.
 *     A '-' in the code is treated as '_'.
 *     <PRE> <PARAM NAME = "Language" VALUE = "en-gb">   // en-gb is British English</PRE>
 *   <li>ReportNames: Specify multiple reports to be shown with a semicolon separated list of named
 *       files or URLs.
 *     <PRE> <PARAM name = "ReportNames" Value = "MyReport.rpt;OtherReport.rpt;"></PRE>
 *   <li>ServerParameters : A semicolon separated list of server parameters, one per report.
 *     If no report names are given, this list determines the number of reports.
 *   <li>ReportTitles :  Supplies a semicolon separated list of report titles.
 *     <pre>
 *       <param name = "ReportTitles" value = "First Title;Second Title">
 *     </pre>
 *   <li>ReportParameter, ReportParameters : Provides initial values for the report parameters,
 *     one entry per report.
 *   </li>
 *   <li>SelectionFormula : Add or replace the record selection formula with another.
 *   </li>
 *   <li>SelectionFormulas : Add or replace record selection formulas on a set of reports
 *     in the list specified by the ReportNames parameter. Reports without a formula in the
 *     list get an empty formula.
 *   </li>
 * </ul>
 *
 * <p class="heading1a">Display Features</p>
 *
 * <ul class="L3">
 *   <li>ShowLogo : Determines whether or not the logo is
 *   shown. The default is to show the logo. ShowCrystalLogo is also accepted.
 *     <PRE> ShowLogo =  true
 *           ShowLogo =  false</PRE>
 *   </li>
 *   <li>HasStatusBar : Determines whether or not the status bar appears. The default is true.</li>
 *   <li>CanDrillDown : Enables drill-down. The default is true.</li>
 *   <li>PromptOnRefresh : Prompts when refreshing the data. The default is true.</li>
 *   <li>EnableHyperlink : Enables hyperlinks saved in the report. The default is true.</li>
 *   <li>ShowReportTooltips : Shows report tooltips. The default is true.</li>
 * </ul>
 *
 * <p class="heading1a">Toolbar Features</p>
 *
 * <ul class="L3">
 *   <li>HasToolBar : Determines whether or not the toolbar appears. The default is to
 *   have the toolbar.
 *     <PRE> <PARAM NAME = "HasToolBar" VALUE = "true">
 *           <PARAM NAME = "HasToolBar" VALUE = "false"></PRE>
 *   </li>
 *   <li>HasPrintButton : Determines whether or not the Print button appears.
 *   The button is only enabled if the environment allows printing.
 *   The default is to have the Print button disabled.
 *     <PRE> HasPrintButton = true
 *           HasPrintButton = false</PRE>
 *   </li>
 *   <li>HasExportButton : Determines whether or not the Export button appears.
 *   The button is only enabled if the environment allows writing files or the viewer
 *   is running in a browser. The default setting is to have the Export button.
 *     <PRE> HasExportButton = "true"
 *           HasExportButton = false</PRE>
 *   </li>
 *   <li>HasRefreshButton :  Determines whether or not the Refresh button is active.
 *   The default setting is for the Refresh button to be enabled.
 *     <PRE> HasRefreshButton = "true"
 *           HasRefreshButton = false</PRE>
 *   </li>
 *   <li>HasGroupTree : Determines whether or not the group tree button appears.
 *     The default is to have the group tree button.
 *     <PRE> HasGroupTree = "true"
 *           HasGroupTree = false </PRE></li>
 *   <li>ShowGroupTree : Determines whether or not the group tree is initially visible.
 *       It is only shown if HasGroupTree is set. The default is to display the group tree.
 *     <pre> ShowGroupTree = true</pre></li>
 *   <li>HasZoomControl : Determines whether or not the Zoom control is active.
 *     The default is to enable the Zoom control.
 *     <PRE> HasZoomControl = "true"
 *           HasZoomControl = false</PRE>
 *   </li>
 *   <li>ZoomFactor : Determines the initial view magnification, as a percentage.
 *     The default value is 100%.
 *     <PRE>Parameter: <PARAM NAME = "ZoomFactor" VALUE = "99"></PRE>  // initial
 *     magnification setting
 *   </li>
 *   <li>HasTextSearchControls : Determines whether or not the Text Search controls are active.
 *     The default is to enable the controls.
 *     <PRE> HasTextSearchControls = "true"
 *           HasTextSearchControls = false</PRE>
 *   </li>
 * </ul>
 */
public class ReportViewer extends Applet implements Runnable, ViewerUI {
    /** flag identifying if this applet has already been initialized. */
    private transient boolean initialized;
    /** Indicates if the applet is running inside a web browser */
    private transient boolean runningInBrowser = true;
    /** URL of the codeBase from which this applet loaded. Could be null in application mode.*/
    private transient URL codeBaseUrl;
    /** URL of the HTML contained in a web browser from which this applet loaded. Could be null in application
     * mode or when the viewer is used as a component inside a web application. */
    private transient URL documentBaseUrl;
    /** If the applet runs in a browser, this is the browser's application context, otherwise null.*/
    private transient AppletContext appletContext;
    /** The application command line argument string array. */
    private transient String[] startupArgs = new String[0];
    /** Text strings used by the viewer's user interface. */
    protected transient LocaleSource viewerStrings = new LocaleSource(getLocale());
    /** flag to indicate when an error message is being displayed. */
    private transient boolean errorDisplayed = false;
    /** Report channels (sources) */
    protected transient ReportSource[] reportChannels;
    /** Applet Controls */
    protected transient ViewerToolbar printControls;
    protected transient ReportAlbum album;

    // this is a message band
    private transient StreamSource statusBar;
    protected ReportSourceInfo[] reportSpecifications;
    protected boolean hasToolBar; // Do I have a tool bar at all
    protected boolean hasPrintButton; // do I have the print button active?
    protected boolean hasExportButton; // do I have the export button active?
    protected boolean hasRefreshButton; // do I have the refresh button active?
    protected boolean hasGroupTree; // do I have a group tree button active?
    protected boolean showGroupTree; // do I put up a group tree?
    protected boolean hasZoomControl; // do I have zoom control active?
    protected int zoomFactor; // current magnification, as a percent
    protected boolean hasTextSearchControls; // do I have the search button active?
    protected boolean canDrillDown; // do I have subreport drill-down enabled?
    protected boolean promptOnRefresh; // See if we should ask for new params on refresh.
    protected boolean hasStatusBar; // do I have the status bar active?
    protected boolean enableHyperlink; // are hyperlinks in the report enabled?
    protected boolean showReportTooltips; // do I have the report tooltips usage?

    protected boolean showLogo;
    private static final String reportNameKey = "ReportName";
    private static final String reportParameterKey = "ReportParameter";
    private static final String languageKey = "Language";
    private static final String hasToolBarKey = "HasToolBar";
    private static final String hasPrintButtonKey = "HasPrintButton";
    private static final String hasExportButtonKey = "HasExportButton";
    private static final String hasRefreshButtonKey = "HasRefreshButton";
    private static final String hasGroupTreeKey = "HasGroupTree";
    private static final String showGroupTreeKey = "ShowGroupTree";
    private static final String hasZoomControlKey = "HasZoomControl";
    private static final String zoomFactorKey = "ZoomFactor";
    private static final String hasTextSearchControlsKey = "HasTextSearchControls";
    private static final String canDrillDownKey = "CanDrillDown";
    private static final String promptOnRefreshKey = "PromptOnRefresh";
    private static final String selectionFormulaKey = "SelectionFormula";
    private static final String hasStatusBarKey = "HasStatusBar";
    private static final String enableHyperlinkKey = "EnableHyperlink";
    private static final String showReportTooltipsKey = "ShowReportTooltips";
    private static final String showLogoKey = "ShowLogo"; // replaces "ShowCrystalLogo"
    private static final String showCrystalLogoKey = "ShowCrystalLogo";

    private static final String reportNamesKey = "ReportNames";
    private static final String reportTitlesKey = "ReportTitles";
    private static final String reportParametersKey = "ReportParameters";
    private static final String serverParametersKey = "ServerParameters";
    private static final String selectionFormulasKey = "SelectionFormulas";

    /** The developer supplied applet parameters information */
    private static final transient String[][] parameterInfo =
        {
            { reportNameKey, "String", "The name of the report to view." },
            { languageKey, "String", "The two-letter code for the language to use." },
            { hasPrintButtonKey, "boolean", "Is the Print Report command enabled?" },
            { hasExportButtonKey, "boolean", "Is the Export Report command enabled?" },
            { hasRefreshButtonKey, "boolean", "Is the Refresh command enabled?" },
            { hasGroupTreeKey, "boolean", "Is the group tree enabled?" },
            { showGroupTreeKey, "boolean", "Is the group tree initially visible?" },
            { hasZoomControlKey, "boolean", "Is the Zoom command enabled?" },
            { zoomFactorKey, "int", "The initial magnification level, as a percent." },
            { hasTextSearchControlsKey, "boolean", "Is the Text Search command enabled?" },
            { canDrillDownKey, "boolean", "Is the drill-down feature enabled?" },
            { promptOnRefreshKey, "boolean", "Do you want to be prompted when refreshing the data?" },
            { enableHyperlinkKey, "boolean", "Do you want to enable hyperlinks saved in the report?" },
            { showReportTooltipsKey, "boolean", "Do you want report tooltips to be shown?" },
            { showLogoKey, "boolean", "Is the Example Software logo shown?" },
        };

    /**
     * Creates a Report Viewer.
     */
    public ReportViewer() {
        // The version banner and system properties are written to the console on every
        // construction to help diagnose the runtime.
        System.out.println("Crystal Report Viewer 2.0.22");
        System.out.println("java.vendor = " +System.getProperty("java.vendor"));
        System.out.println("java.version = " +System.getProperty("java.version"));
        System.out.println("os.arch = " +System.getProperty("os.arch"));
        System.out.println("os.version = " +System.getProperty("os.version"));

        // give initial values to the parameter defaults
        initAppletParameters();
        setLayout(new BorderLayout());
        setBackground(ColorUtil.defaultBackground());
    }

    /**
     * Get the text strings used by the Viewer's user interface.
     * @return LocaleSource The text strings used by the Viewer's user interface.
     */
    public LocaleSource getViewerStrings() {
        return viewerStrings;
    }

    public HelpTextProvider getViewerHelp() {
        return viewerStrings.getHelpTextProvider();
    }

    public CoreStrings getCoreStrings() {
        return viewerStrings.coreStrings;
    }

    /**
     * Determines whether or not the viewer is running in a browser.
     * @return boolean True if an applet context is available, false otherwise.
     */
    public boolean isRunningInBrowser() {
        return runningInBrowser;
    }

    /**
     * Gets the code base of this applet if it is an http URL.
     * @return URL The code base of this applet, or null if it is not an http URL.
     */
    public URL getAppletURL() {
        // A "https" protocol also passes this check, because "https" starts with "http". Any other
        // scheme, such as "file", gives null.
        return codeBaseUrl != null && codeBaseUrl.getProtocol().startsWith("http") ? codeBaseUrl : null;
    }

    /**
     * Gets the effective code base of this applet, even if it's being run as an application.
     * @return URL The effective code base of this applet.
     */
    public URL getCodeBase() {
        return codeBaseUrl;
    }

    /**
     * Gets the <a href = "http://java.sun.com/products/jdk/1.2/docs/api/java/applet/Applet.html#getCodeBase()">
     * the codeBase</a> of this applet.
     * @return URL The URL of the codeBase, or null if it is not available.
     */
    public URL getDefaultCodeBase() {
        try {
            // With no applet stub, as in application mode, the Applet call can throw. Any
            // Throwable then becomes null, but ThreadDeath is rethrown so a thread that is being
            // stopped still stops.
            return super.getCodeBase();
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Gets the documentBase of the web browser if it is an http URL.
     * @return URL The URL of the documentBase, or null if it is not an http URL.
     */
    public URL getDocumentURL() {
        return documentBaseUrl != null && documentBaseUrl.getProtocol().startsWith("http") ? documentBaseUrl : null;
    }

    /**
     * Gets the effective documentBase, even if it's being run as an application.
     * @return URL The URL of the documentBase.
     */
    public URL getDocumentBase() {
        return documentBaseUrl;
    }

    /**
     * Gets the <a href = "http://java.sun.com/products/jdk/1.2/docs/api/java/applet/Applet.html#getDocumentBase()">
     * the documentBase</a> of the web browser that this applet is running inside.
     * @return URL The URL of the documentBase, or null if it is not available.
     */
    public URL getDefaultDocumentBase() {
        try {
            // Same rule as getDefaultCodeBase: a missing browser gives null, and ThreadDeath still
            // propagates.
            return super.getDocumentBase();
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Gets the effective applet context, null when not running in a browser.
     * @return AppletContext The applet context of the web browser that this applet is running inside.
     */
    public AppletContext getAppletContext() {
        return appletContext;
    }

    /**
     * Gets the <a href = "http://java.sun.com/products/jdk/1.2/docs/api/java/applet/Applet.html#getAppletContext()">
     * the appletContext</a> of the browser, or null if it is not available.
     * @return AppletContext The applet context of the browser.
     */
    public AppletContext getDefaultAppletContext() {
        try {
            // Same rule as getDefaultCodeBase: a missing applet context gives null and makes
            // runningInBrowser false in init.
            return super.getAppletContext();
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable t) {
            return null;
        }
    }

    public void showErrorMessage(String message) {
        // The forced display claims the status bar, so later normal messages cannot replace the
        // error until clearMessage runs.
        showMessage(message, true);
        displayMessage(message);
    }

    /**
     * Displays a message in the status line, unless an error message is already shown,
     * and in a message dialog.
     * @param message The text message to display in the status line;
     */
    public void showNormalMessage(String message) {
        showMessage(message, false);
        displayMessage(message);
    }

    /**
     * Displays a warning message in the status bar without bringing up a dialog.
     * @param message The text of the warning.
     */
    public void showWarningMessage( String message) {
        showMessage(message, false);
    }

    /**
     * Clears any messages in the Viewer's status bar.
     */
    public void clearMessage() {
        // The empty text is forced so it overwrites any error. The flag is then reset, because the
        // forced call has just set it to true.
        showMessage("", true);
        errorDisplayed = false;
    }

    /**
     * Actually shows the message in the system's status bat, if available.
     * Called by showNormalMessage and showErrorMessage.
     * @param message String The message to display.
     * @param force boolean true to display the error, otherwise errors take priority.
     */
    protected void showMessage(String message, boolean force) {
        // Normal messages are dropped from the status bar while an error is showing. A forced
        // message always replaces the text and then marks an error as shown.
        if ( force || !errorDisplayed ) {
            if (statusBar != null) {
                statusBar.setMessage(message);
            }
            if (force)
                errorDisplayed = true;
        }

        // Every non-empty message goes to the console, even when the status bar ignores it or does
        // not exist.
        if (message.length() > 0) {
            System.out.println(message);
        }
    }

    protected void displayMessage(String message) {
        // An empty message opens no dialog, so clearing never pops up an empty box.
        if (message.length() > 0) {
            MessageDialog errorDialog =
                new MessageDialog(
                    WindowUtil.frameOf(this),
                    "Crystal Report Viewer",
                    message,
                    viewerStrings.okLabel);

            errorDialog.show();
        }
    }


    public void showTip(String tip) {
        if (statusBar != null) {
            statusBar.setTip(tip);
        }
    }

    /**
     * Shows a new document in the browser if the viewer is running in a browser,
     * and prints the URL to the console.
     * @param p_url The URL of the document to be displayed.
     */
    public void showDocument(URL p_url) {
        // appletContext is non-null exactly when runningInBrowser is true (set in init), so the
        // call is guarded. In application mode the URL is only printed.
        if (runningInBrowser)
            appletContext.showDocument(p_url);
        System.out.println(p_url.toString());
    }

    /**
     * Shows a new document in the given target frame of the browser if the viewer is
     * running in a browser, and prints the URL to the console.
     * @param strUrl The URL of the document to be displayed.
     * @param strIdOrFrame The target frame.
     */
    public void showDocument(URL strUrl, String strIdOrFrame) {
        if (runningInBrowser)
            appletContext.showDocument(strUrl, strIdOrFrame);
        System.out.println(strUrl.toString());
    }

    /**
     * Returns the viewer to its original settings when it displays the default documents
     * specified in the HTML <PARAM> tags.
     */
    public void reset() {
        if (album != null)
            album.resetAlbum();
    }

    /**
     * Re-displays the targeted documents specified in the last display operation but starts
     * each document at page 1.
     */
    public void restart() {
        if (album != null)
            album.restartAlbum();
    }

    /**
     * A report channel is a connection to an abstract document.
     * The viewer needs one for each document it can display in a page.
     * @return ReportSource[] An array of abstract connections to documents.
     */
    public ReportSource[] getReportChannels() {
        return reportChannels;
    }

    private String unquote(String value) {
        if (value == null)
            return null;

        // Strips one pair of surrounding double quotes. For example "\"a;b\"" becomes "a;b", while
        // a lone "\"" is left as it is.
        if ((value.length() >= 2) && value.startsWith("\"") && value.endsWith("\""))
            value = value.substring(1, value.length() - 1);

        return value;
    }

    private String getParameterSafely(String name) {
        String value = null;
        try {
            // Applet.getParameter can throw when there is no stub. The failure is treated the same
            // as an absent parameter (null).
            value = getParameter(name);
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable t) {
        }
        return value;
    }

    /**
     * When command-line arguments are given, applet PARAM tags are never consulted. Names match
     * case-insensitively, so "zoomfactor=150" gives "150".
     */
    private String lookupParameter(String name, String[] arguments) {
        String value = null;
        if (arguments != null) {
            String nameEq = name + "=";
            for (int i = 0; i < arguments.length; i++) {
                // The argument must be longer than "name=", so "ZoomFactor=" with no value counts
                // as absent and the field keeps its default.
                if (arguments[i].length() > nameEq.length() &&
                    nameEq.equalsIgnoreCase(arguments[i].substring(0, nameEq.length())))
                {
                    return unquote(arguments[i].substring(nameEq.length()));
                }
            }
        }
        else {
            value = getParameterSafely(name);
        }
        return value;
    }

    private void applyParameters(String[] arguments) {
        int reportCount = 0;

        // Starts with an empty array, so the loops below see a report count of zero when no names
        // or server parameters are given.
        reportSpecifications = newReportSpecifications(0);
        String reportDocumentList = null;

        // As an application, a first argument without '=' is the report list itself, for example
        // "a.rpt;b.rpt". ReportName and ReportNames are then ignored.
        if ((arguments != null) && (arguments.length > 0) && (arguments[0].indexOf('=') < 0)) {
            reportDocumentList = unquote(arguments[0]);
        }
        else {
            // ReportName takes precedence over ReportNames when both are present.
            reportDocumentList = lookupParameter(reportNameKey, arguments);
            if (reportDocumentList == null)
                reportDocumentList = lookupParameter(reportNamesKey, arguments);
        }

        if (reportDocumentList != null) {
            EscapedStringTokenizer reportNameList =
                new EscapedStringTokenizer(reportDocumentList, ";");

            reportCount = reportNameList.countTokens();
            if (reportCount > 0) {
                // newReportSpecifications fills every slot, so fields can be assigned without null
                // checks.
                reportSpecifications = newReportSpecifications( reportCount);

                int i=0;
                while(i<reportCount){
                    reportSpecifications[i].location= reportNameList.nextToken().trim();
                    i++;
                }
            }
        }

        String serverParameterList = lookupParameter(serverParametersKey, arguments);

        if(serverParameterList!=null){
            EscapedStringTokenizer serverUrlList =
                new EscapedStringTokenizer('"', serverParameterList, ";");
            int serverCount = serverUrlList.countTokens();

            // With reports named, extra server parameters are ignored. Without names, the number
            // of server parameters sets the number of reports. For example, 3 server entries and
            // no names give 3 reports.
            if(reportCount>0){
                if (serverCount > reportCount)
                    serverCount = reportCount;

            } else if(serverCount>0 ){
                reportCount = serverCount;
                reportSpecifications= newReportSpecifications( reportCount);
            }

            for (int i = 0; i < serverCount; i++)
                reportSpecifications[i].url = serverUrlList.nextToken();
        }

        // Titles, report parameters and formulas are only applied per report, so all of them are
        // skipped when there are no reports.
        if(reportCount>0){


        String titleList = lookupParameter(reportTitlesKey, arguments);
        // Pads each segment with a leading space, so empty titles such as "A;;B" become blank
        // segments. trim() then turns them back into empty titles, keeping each title on its own
        // report.
        titleList=spaceAroundSemicolons(titleList);
        if (titleList != null) {
            EscapedStringTokenizer titleNameList =
                new EscapedStringTokenizer(titleList, ";");
            int titleCount = titleNameList.countTokens();
            // Extra titles beyond the report count are dropped, and reports without a title keep
            // the default "".
            if (titleCount > reportCount)
                titleCount = reportCount;

            for (int i = 0; i < titleCount; i++) {
                reportSpecifications[i].title =StringUtil.unescapeChars(titleNameList.nextToken().trim());
            }
        }


            // ReportParameter takes precedence over ReportParameters. Values are split on ';' with
            // '"' given to the tokenizer.
            String reportParameterList = lookupParameter(reportParameterKey, arguments);
        if (reportParameterList == null)
            reportParameterList = lookupParameter(reportParametersKey, arguments);

        if (reportParameterList != null) {
            EscapedStringTokenizer parameterNameList =
                new EscapedStringTokenizer('"', reportParameterList, ";");

            int parameterCount = parameterNameList.countTokens();

            if (parameterCount > reportCount)
                parameterCount = reportCount;

            for (int i = 0; i < parameterCount; i++){
               reportSpecifications[i].queryString=parameterNameList.nextToken();
            }

        }

        // SelectionFormula takes precedence over SelectionFormulas. Each entry is URL-decoded
        // before it is stored in channelId.
        String selectionFormulaList = lookupParameter(selectionFormulaKey, arguments);
        if (selectionFormulaList == null)
            selectionFormulaList = lookupParameter(selectionFormulasKey, arguments);

        if (selectionFormulaList != null) {
            EscapedStringTokenizer formulaNameList =
                new EscapedStringTokenizer('"', selectionFormulaList, ";");

            int formulaCount = formulaNameList.countTokens();

            if (formulaCount > reportCount)
                formulaCount = reportCount;

            for (int i = 0; i < formulaCount; i++)
                reportSpecifications[i].channelId = URLCodec.decode( formulaNameList.nextToken());

            // Reports past the end of the formula list get an empty formula, but only when some
            // formula list was given.
            for (int i = formulaCount; i < reportCount; i++)
                reportSpecifications[i].channelId = "";
        }
        }

        String parameterString = lookupParameter(hasToolBarKey, arguments);
        // Boolean.valueOf is true only for "true" in any case. Any other present value, such as
        // "yes", turns the feature off.
        if (parameterString != null)
            hasToolBar = Boolean.valueOf(parameterString).booleanValue();

        parameterString = lookupParameter(hasExportButtonKey, arguments);
        if (parameterString != null) {
            // The export request is honoured only if files can be written or a browser is present.
            // Without the parameter, the default true is kept as it is, with no check.
            hasExportButton = Boolean.valueOf(parameterString).booleanValue()
                && (Environment.canWriteFile() || runningInBrowser);
        }

        parameterString = lookupParameter(hasPrintButtonKey, arguments);
        if (parameterString != null) {
            // Print needs both the request and Environment.canPrint(). The default stays false.
            hasPrintButton = Boolean.valueOf(parameterString).booleanValue() && Environment.canPrint();
        }

        parameterString = lookupParameter(hasRefreshButtonKey, arguments);
        if (parameterString != null)
            hasRefreshButton = Boolean.valueOf(parameterString).booleanValue();

        parameterString = lookupParameter(hasGroupTreeKey, arguments);
        if (parameterString != null)
            hasGroupTree = Boolean.valueOf(parameterString).booleanValue();

        parameterString = lookupParameter(showGroupTreeKey, arguments);
        // HasGroupTree is read just above, so ShowGroupTree can only be true when the tree is
        // enabled. Reordering these two reads would break that rule.
        if (parameterString != null)
            showGroupTree = Boolean.valueOf(parameterString).booleanValue() && hasGroupTree;

        parameterString = lookupParameter(hasZoomControlKey, arguments);
        if (parameterString != null)
            hasZoomControl = Boolean.valueOf(parameterString).booleanValue();

        parameterString = lookupParameter(zoomFactorKey, arguments);
        // A non-numeric value throws NumberFormatException out of applyParameters. No range is
        // enforced, so "0" or "-5" are stored as given.
        if (parameterString != null)
            zoomFactor = Integer.valueOf(parameterString).intValue();

        parameterString = lookupParameter(hasTextSearchControlsKey, arguments);
        if (parameterString != null)
            hasTextSearchControls = Boolean.valueOf(parameterString).booleanValue();

        parameterString = lookupParameter(canDrillDownKey, arguments);
        if (parameterString != null)
            canDrillDown = Boolean.valueOf(parameterString).booleanValue();

        parameterString = lookupParameter(promptOnRefreshKey, arguments);
        if (parameterString != null)
            promptOnRefresh = Boolean.valueOf(parameterString).booleanValue();

        parameterString = lookupParameter(hasStatusBarKey, arguments);
        if (parameterString != null)
            hasStatusBar = Boolean.valueOf(parameterString).booleanValue();

        parameterString = lookupParameter(enableHyperlinkKey, arguments);
        if (parameterString != null)
            enableHyperlink = Boolean.valueOf(parameterString).booleanValue();

        parameterString = lookupParameter(showReportTooltipsKey, arguments);
        if (parameterString != null)
            showReportTooltips = Boolean.valueOf(parameterString).booleanValue();

        parameterString = lookupParameter(languageKey, arguments);
        if (parameterString != null) {
            // "en-GB" becomes "en_gb" before lookup. setLocale also updates viewerStrings and any
            // existing toolbar or album.
            setLocale(MessageFormatter.localeFor(parameterString.toLowerCase().replace('-', '_')));
        }

        // the older parameter name is still accepted
        parameterString = lookupParameter(showCrystalLogoKey, arguments);
        // The older name is read first, so that the newer ShowLogo read next overrides it when
        // both are set.
        if (parameterString != null)
            showLogo = Boolean.valueOf(parameterString).booleanValue();

        // the newer parameter name takes precedence
        parameterString = lookupParameter(showLogoKey, arguments);
        if (parameterString != null)
            showLogo = Boolean.valueOf(parameterString).booleanValue();
    }

    /**
     * Example: "A;B" becomes " A; B". A null or empty input is returned unchanged.
     */
    private String spaceAroundSemicolons( String s) {

                if ((null == s) || (s.length() == 0))
                    return s;

                final int stringLength = s.length();
                final StringBuffer buffer = new StringBuffer();

                int index = 0;                      // position in original string

                // put a space before each semicolon-terminated segment
                int semicolonIndex;
                while ((semicolonIndex = s.indexOf(';', index)) != -1) {
                    buffer.append(' ').append(s.substring(index, semicolonIndex + 1));
                    index = semicolonIndex + 1;
                }
                // A trailing space is always added, so the buffer is never empty and the ": s"
                // branch below is never taken.
                buffer.append(' ');
                if (index < stringLength)
                    // string didn't end with a semicolon, copy in the
                    // rest of the string.
                    buffer.append(s.substring(index));
                return  buffer.length()>0? buffer.toString() : s;


    }




    /**
     * Creates an array of empty report specifications.
     * @param p_numberOfReports int
     */
    protected ReportSourceInfo[] newReportSpecifications( int p_numberOfReports)
    {

        ReportSourceInfo[] specs = new ReportSourceInfo[p_numberOfReports];
        for (int i = 0; i < p_numberOfReports; ++i) {
            // Each entry starts with location "" and every other field null, which the
            // applyParameters loops then fill.
            specs[i] = new ReportSourceInfo( null, "", null, null, null, null);
        }
        return specs;
    }

    /**
     * Gets the current view magnification setting, as a percentage.
     * The default initial magnification is 100%.
     * @return int The current view magnification setting, as a percentage.
     */
    public int getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Gets standard one line about information for this Viewer applet.
     * @return String Standard about information for this Viewer applet.
     */
    public String getAppletInfo() {
        return "Crystal Report Viewer 2.0.22 by Alex Sample. Copyright \u00a9 1998-2004, Example Software SA. All rights reserved.";
    }

    /**
     * The applet provides information on its parameters, useful as an aid designing your
     * HTML file.
     * @return String[][] The key, label, and description of each of this applet's parameters.
     */
    public static String[][] getViewerParameterInfo() {
        return parameterInfo;
    }

    /**
     * The applet provides information on its parameters, useful as an aid designing your
     * HTML file.
     * @return String[][] The key, label, and description of each of this applet's parameters.
     */
    public String[][] getParameterInfo() {
        return getViewerParameterInfo();
    }

    /**
     * Called to handle viewer state changes.
     */
    public void groupWidthChanged(boolean p_visible) {
    }

    /**
     * Called to handle viewer state changes.
     * @param p_factor The new zoom factor.
     */
    public void zoomFactorChanged(int p_factor) {
        zoomFactor = p_factor;
    }

    /**
     * Called to handle viewer state changes.
     * @param p_currentPageNumber int The number of the newly flipped page.
     */
    public void currentPageNumberChanged(int p_currentPageNumber) {
    }

    /**
     * Called to handle viewer state changes.
     * @param p_lastPageNumber int The last page number seen in the view.
     */
    public void lastPageNumberChanged(int p_lastPageNumber) {

    }

    /**
     * Called to handle viewer state changes.
     * @param p_justified boolean Indicates if the last page number is known.
     */
    public void lastPageNumberKnownChanged(boolean p_justified) {

    }

    /**
     * Called to handle viewer state changes.
     * @param p_busy boolean Is the client doing a lengthy task?
     */
    public void busyChanged(boolean p_busy) {

    }

    /**
     * Called to handle viewer state changes.
     * @param strText String The changed search text.
     */
    public void searchTextChanged(String strText) {

    }

    /**
     * Called to handle viewer state changes.
     * @param strFormula String The new selection formula.
     */
    public void selectionFormulaChanged(String strFormula) {

    }

    /**
     * Called to handle viewer state changes.
     * @param strReportParameter String The new modified report parameter
     */
    public void reportParameterChanged( String strReportParameter){

    }

    /**
     * Called to notify when a view is opened.
     * @param strViewName String the name of the view opened.
     */
    public void viewOpened(String strViewName) {

    }

    /**
     * Called to handle viewer state changes.
     * @param strViewName String The name of the active view.
     */
    public void viewActivated(String strViewName) {

    }

    /**
     * Called to notify when a view is closed.
     * @param strViewName String the name of the view closed.
     */
    public void viewClosed(String strViewName) {

    }

    /**
     * Called when a web request to a server starts.
     * @param p_url URL The URL for the document being requested.
     * @param p_parameters String Query parameters in string form from the link.
     */
    public void requestStarted(URL p_url, String p_parameters) {

    }

    /**
     * Called when a web request to a server ends.
     * @param p_url URL The URL for the document being requested.
     * @param p_parameters String Query parameters in string form from the link.
     */
    public void requestEnded(URL p_url, String p_parameters) {

    }

    /**
     * Called when a hyperlink is clicked in a report.
     * @param url The hyperlink clicked in the report.
     */
    public void hyperlinkClicked( URL url){

    }

    /**
     * Notifies this component that it now has a parent component.
     * Overridden to make sure that the views strings have the correct locale.
     */
    public synchronized void addNotify() {
        // The locale is only reliable once the component has a parent, so the strings are
        // refreshed here.
        super.addNotify();
        viewerStrings.setLocale(getLocale());
    }

    /**
     * The initialization method of this applet. The ViewerApplet can assume default parameter
     * values when it cannot determine that appropriate parameter values were set.
     */
    public void init() {
        // Applet entry point. The null args make lookupParameter read the PARAM tags.
        init(null, getDefaultCodeBase(), getDefaultDocumentBase(), getDefaultAppletContext());
    }

    /**
     * This init method allows you to initialize a ViewerApplet outside of an applet context,
     * such as when launched by an application.
     * @param args String[] The initialization arguments in the form "argname=value".
     * @param url URL  The code base to use.
     * @param url2 URL  The document base to use.
     * @param appcontext AppletContext The browser's applet context, or null if not running in a browser.
     */
    public void init(String[] args, URL url, URL url2, AppletContext appcontext) {

        startupArgs = args;
        codeBaseUrl = url;
        documentBaseUrl = url2;
        appletContext = appcontext;
        // Browser mode is decided only by whether an applet context is available.
        runningInBrowser = (appletContext != null);

        super.init();

        // With neither arguments nor a browser there is no parameter source, so the defaults are
        // kept.
        if (startupArgs != null || runningInBrowser )
            applyParameters(startupArgs);

        // start() checks this flag, so parameters are applied once until stop() clears it.
        initialized = true;
    }

    protected void initAppletParameters() {

        hasToolBar = true;
        hasPrintButton = false;
        hasExportButton = true;
        hasRefreshButton = true;
        hasGroupTree = true;
        showGroupTree = true;
        hasZoomControl = true;
        zoomFactor = 100;
        hasTextSearchControls = true;
        canDrillDown = true;
        promptOnRefresh = true;
        hasStatusBar = true;
        enableHyperlink = true;
        showReportTooltips = true;
        showLogo = true;
    }

    /**
     * Gets the correct locale - In the applet environment, this
     * comes from the base class.  In an application, this
     * comes from Locale.getDefault()
     * @return Locale
     */
    public Locale getLocale() {
        Locale loc = null;
        try {
            // Component.getLocale throws when the component has no locale and no parent. This
            // happens in application mode before it is added, and the JVM default is used instead.
            loc = super.getLocale();
        } catch (IllegalComponentStateException lcse) {
            loc = Locale.getDefault();
        }
        return loc;
    }

    /**
     * Overrides Component.setLocale to set the local for the viewer and any
     * contained components.
     * @param locale The new local.
     */
    public void setLocale(Locale locale) {
        super.setLocale(locale);
        // These can be null during construction and before start(). For example, the field
        // initializer of viewerStrings calls getLocale, and applyParameters calls setLocale,
        // before any of the components exist.
        if (viewerStrings != null) {
            viewerStrings.setLocale(locale);
        }
        if (printControls != null) {
            printControls.reconfigure();
        }
        if (album != null) {
            album.applyLocale();
        }
    }

    /**
     * Start and finish the initialization of this applet. This method is normally called by the browser
     * after the browser finishes loading the applet document.
     */
    public void start() {

        // Removes components from any earlier start, so calling start again does not stack a
        // second toolbar and album.
        stopViewer();
        if (!initialized )
            init(startupArgs, getDefaultCodeBase(), getDefaultDocumentBase(), getDefaultAppletContext());

        // load the available font families up front
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        viewerStrings.setLocale(getLocale());

        Frame winder = WindowUtil.frameOf(this);

        // create and place the toolbar
        printControls = new ViewerToolbar(this, winder);
        // The toolbar must exist before the album, because the album takes it as a constructor
        // argument.
        this.add(printControls, BorderLayout.NORTH);
        printControls.configure(
            hasPrintButton,
            hasExportButton,
            hasRefreshButton,
            hasGroupTree,
            hasZoomControl,
            zoomFactor,
            hasTextSearchControls);

        printControls.setVisible(hasToolBar);

        // create and place the pages
        album = new ReportAlbum(this, printControls, canDrillDown, hasGroupTree, showGroupTree, enableHyperlink, showReportTooltips, winder);
        this.add(album, BorderLayout.CENTER);


        // create and place the status bar
        if (hasStatusBar)
            addStatusBar();

        // The album must be initialized before it gets a document. The channels must exist before
        // the document is built from them.
        album.initialize();
        initReportChannels();
        album.setDocument(ReportDocument.createDocument(this, album, reportChannels));

        // run() revalidates the parent and shows it from a separate low-priority thread after
        // start returns.
        Thread thisThread = new Thread(this, "Startup");
        thisThread.setPriority(Thread.MIN_PRIORITY + 3);
        thisThread.start();
    }

    protected void initReportChannels() {
        // Each non-null channel gets its own ParameterDialogManager listener; null entries are
        // skipped.
        reportChannels = ReportSource.createChannels(this, reportSpecifications, promptOnRefresh);



        if (reportChannels != null) {
            for (int i = 0; i < reportChannels.length; i++) {
                if (reportChannels[i] != null) {
                    reportChannels[i].setListener(
                        new ParameterDialogManager(this, WindowUtil.frameOf(this)));
                }
            }
        }
    }

    /**
     * Stop the applet.
     * This method is called by a browser when the browser leaves the HTML page that is
     * containing this applet. The viewer is reset to its default state, so the next
     * <code>start()</code> initializes it again.
     */
    public void stop() {
        stopViewer();
        // Cleared, and defaults restored, so the next start() reads the parameters again from
        // scratch.
        initialized = false;
        initAppletParameters();
    }

    /**
     * Stops the viewer by removing all the subviews, closing windows, etc.
     */
    public void stopViewer(){

        if (album != null) {
            album.dispose();
            album = null;
        }

        if (printControls != null) {
            printControls.release();
            printControls = null;
        }

        if (statusBar != null) {
            statusBar.close();
            statusBar = null;
        }

        reportChannels = null;
        // Clears every child component, including any that the fields above did not track.
        removeAll();
    }

    /**
     * <pre>
     *
     * <p>Description: This method is called by the browser or applet viewer to inform
     * this applet that it is being destroyed. It stops the viewer and then waits two seconds.
     */
    public void destroy() {
        stopViewer();
        // wait two seconds before returning
        try {
            // Blocks the caller for two seconds after teardown. An interrupt ends the wait early,
            // and the interrupt is ignored.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * <pre>
     *
     * <p>Description: Paints without clearing the background first.
     *
     */
    public void update(Graphics g) {
        // Skips the default background clear that Component.update performs before painting.
        paint(g);
    }

    /**
     * Add a status bar to the bottom of the viewer. Validate the component size.
     */
    protected void addStatusBar() {
        statusBar = new StreamSource();
        this.add(statusBar, BorderLayout.SOUTH);
        this.validate();
    }

    /**
     * Remove the status bar from the viewer.
     */
    protected void removeStatusBar() {
        // Assumes that a status bar exists. The reference is nulled so that showMessage and
        // showTip stop writing to it.
        this.remove(statusBar);
        statusBar = null;
        this.validate();
    }

    /**
     * <pre>
     * <p>Description: Revalidates the viewer and makes its parent container visible
     * once the viewer has started.</p>
     *
     */
    public void run() {
        invalidate();
        if (getParent() != null) {
            getParent().validate();
            getParent().setVisible(true);
        }
    }

} // End class ReportViewer

/*
 * End ReportViewer.java
 */
