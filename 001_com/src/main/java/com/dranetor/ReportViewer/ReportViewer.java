package com.dranetor.ReportViewer;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;
import com.torvevia.crystalreports.viewer.applet.ViewerUI;
import com.torvevia.crystalreports.viewer.applet.StatusLabel;
import com.torvevia.crystalreports.viewer.applet.ViewerPanel;
import com.torvevia.crystalreports.viewer.applet.ViewerToolbar;
import com.torvevia.crystalreports.viewer.applet.dialogs.ParameterPromptManager;
import com.torvevia.crystalreports.viewer.core.Errors;
import com.torvevia.crystalreports.viewer.core.Owner;
import com.torvevia.crystalreports.viewer.core.ReportChannel;
import com.torvevia.crystalreports.viewer.core.ViewerLocaleTable;
import com.dranetor.Utilities.ColorUtil;
import com.dranetor.Utilities.EncoderDecoder;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.EscStringTokenizer;
import com.dranetor.Utilities.FrameUtil;
import com.dranetor.Utilities.MessageBox;
import com.dranetor.Utilities.StringUtil;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.net.URL;
import java.util.Locale;

import javax.swing.JApplet;

public class ReportViewer extends JApplet implements ViewerUI
{
    static final boolean DEBUG = false;

    /** True once init has run; cleared by stop. */
    private transient boolean started;

    /** True if running in a browser. */
    private transient boolean runningInBrowser = true;
    private transient URL codeBase;
    private transient URL documentBase;
    private transient AppletContext appletContext;
    /** Parameters given when applet was initialized. */
    private transient String[] initParameters = new String[0];

    /**  The strings in the user interface. */
    transient ViewerApplet viewerStrings = new ViewerApplet(getLocale());

    /** True means a message already displayed. */
    private transient boolean errorShown = false;

    /**  The report channels. */
    transient ReportChannel[] reportChannels;
    /**  The toolbar. */
    transient ViewerToolbar topPanel;
    /**  The pages and group tree. */
    transient ViewerPanel viewerPanel;
    /**  The status bar. */
    private transient StatusLabel statusPanel;

    /** The configurations of the report sources. */
    ReportChannel.ChannelConfig[] reportSources;

    /** Display tool bar? */
    boolean hasToolBar;
    /** Display print button? */
    boolean hasPrintButton;
    /** Display export button? */
    boolean hasExportButton;
    /** Display refresh button? */
    boolean hasRefreshButton;
    /** Display parameter selector button? */
    boolean hasInteractiveParameterControls;
    /** Can group tree be displayed? */
    boolean hasGroupTree;
    /** Is group tree initially displayed? */
    boolean showGroupTree;
    /** Display zoom button? */
    boolean hasZoomControl;
    /** Current zoom percentage. */
    int zoomFactor;
    /** Display search button? */
    boolean hasTextSearchControls;
    /** Is drill-down enabled? */
    boolean canDrillDown;
    /** Prompt for parameters on refresh? */
    boolean promptOnRefresh;
    /** Display status panel when applet starts? */
    boolean statusPanelOnStart;
    /** Enable hyperlinks? */
    boolean enableHyperlink;
    /** Show control tooltips? */
    boolean showControlTooltips;
    /** Show report tooltips? */
    boolean showReportTooltips;
    /**  Show the logo? */
    boolean showLogo;

    private static final String REPORT_NAME_PARAM = "ReportName";
    private static final String REPORT_PARAMETER_PARAM = "ReportParameter";
    private static final String LANGUAGE_PARAM = "Language";
    private static final String HAS_TOOL_BAR_PARAM = "HasToolBar";
    private static final String HAS_PRINT_BUTTON_PARAM = "HasPrintButton";
    private static final String HAS_EXPORT_BUTTON_PARAM = "HasExportButton";
    private static final String HAS_REFRESH_BUTTON_PARAM = "HasRefreshButton";
    private static final String HAS_INTERACTIVE_PARAMETER_CONTROLS_PARAM = "HasInteractiveParameterControls";
    private static final String HAS_GROUP_TREE_PARAM = "HasGroupTree";
    private static final String SHOW_GROUP_TREE_PARAM = "ShowGroupTree";
    private static final String HAS_ZOOM_CONTROL_PARAM = "HasZoomControl";
    private static final String ZOOM_FACTOR_PARAM = "ZoomFactor";
    private static final String HAS_TEXT_SEARCH_CONTROLS_PARAM = "HasTextSearchControls";
    private static final String CAN_DRILL_DOWN_PARAM = "CanDrillDown";
    private static final String PROMPT_ON_REFRESH_PARAM = "PromptOnRefresh";
    private static final String SELECTION_FORMULA_PARAM = "SelectionFormula";
    private static final String HAS_STATUS_BAR_PARAM = "HasStatusBar";
    private static final String ENABLE_HYPERLINK_PARAM = "EnableHyperlink";
    private static final String SHOW_CONTROL_TOOLTIPS_PARAM = "ShowControlTooltips";
    private static final String SHOW_REPORT_TOOLTIPS_PARAM = "ShowReportTooltips";
    private static final String SHOW_LOGO_PARAM = "ShowLogo";
    private static final String SHOW_CRYSTAL_LOGO_PARAM = "ShowCrystalLogo";

    private static final String REPORT_NAMES_PARAM = "ReportNames";
    private static final String REPORT_TITLES_PARAM = "ReportTitles";
    private static final String REPORT_PARAMETERS_PARAM = "ReportParameters";
    private static final String SERVER_PARAMETERS_PARAM = "ServerParameters";
    private static final String SELECTION_FORMULAS_PARAM = "SelectionFormulas";

    /** Information on the applet parameters. */
    private static final transient String[][] PARAMETER_INFO =
    {
        { REPORT_NAME_PARAM,
          "String",
          "The name of the report to view." },
      { LANGUAGE_PARAM,
        "String",
        "The two-letter code for the language to use." },
        { HAS_PRINT_BUTTON_PARAM,
          "boolean",
          "Is the Print Report command allowed?" },
        { HAS_EXPORT_BUTTON_PARAM,
          "boolean",
          "Is the Export Report command allowed?" },
        { HAS_REFRESH_BUTTON_PARAM,
          "boolean",
          "Is the Refresh command allowed?" },
      { HAS_INTERACTIVE_PARAMETER_CONTROLS_PARAM,
        "boolean",
        "Is interactive parameter prompting allowed?" },
        { HAS_GROUP_TREE_PARAM,
          "boolean",
          "Is the group tree allowed?" },
        { SHOW_GROUP_TREE_PARAM,
          "boolean",
          "Is the group tree initially visible?" },
        { HAS_ZOOM_CONTROL_PARAM,
          "boolean",
          "Is the Zoom command allowed?" },
        { ZOOM_FACTOR_PARAM,
          "int",
          "The initial magnification level, as a percent." },
        { HAS_TEXT_SEARCH_CONTROLS_PARAM,
          "boolean",
          "Is the Text Search command allowed?" },
        { CAN_DRILL_DOWN_PARAM,
          "boolean",
          "Is the drill-down feature enabled?" },
        { PROMPT_ON_REFRESH_PARAM,
          "boolean",
          "Do you want to be prompted when refreshing the data?" },
        { ENABLE_HYPERLINK_PARAM,
          "boolean",
          "Do you want to enable hyperlinks saved in the report?" },
        { SHOW_REPORT_TOOLTIPS_PARAM,
          "boolean",
          "Do you want report tooltips to be shown?" },
        { SHOW_LOGO_PARAM,
          "boolean",
          "Is the Business Objects logo shown?" },
    };

    /**
     *  Constructs a <tt>ReportViewer</tt>.
     */
    public ReportViewer()
    {
        System.out.println(viewerStrings.appletName + " " + "2.1.21.2");
        System.out.println("java.vendor = " + System.getProperty("java.vendor"));
        System.out.println("java.version = " + System.getProperty("java.version"));
        System.out.println("os.name = " + System.getProperty("os.name"));
        System.out.println("os.version = " + System.getProperty("os.version"));
        System.out.println("os.arch = " + System.getProperty("os.arch"));

        resetDefaults();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().setBackground(ColorUtil.getControlColor());
    }

    /**  Gets the displayed strings. */
    public ViewerApplet getViewerStrings()
    {
        return viewerStrings;
    }

    /**  Gets the displayed strings. */
    public Errors getCoreStrings()
    {
        return viewerStrings.errors;
    }

    /** Returns true if running in a browser, false if running as an application. */
    public boolean isRunningInBrowser()
    {
        return runningInBrowser;
    }

    /** Gets the URL of the applet directory if available, otherwise null. */
    public URL getAppletURL()
    {
        URL url = null;
        if (codeBase != null)
        {
            // Discard if it isn't HTTP
            String protocol = codeBase.getProtocol();
            // Any protocol starting with "http" passes, so both http and https are kept; file URLs
            // give null.
            if (protocol.startsWith("http"))
            {
                url = codeBase;
            }
        }
        return url;
    }

    /**
     * Gets the code base URL, which is useful from an application.
     *
     * @return URL  The URL of the applet source directory.
     */
    public URL getCodeBase()
    {
        return codeBase;
    }

    /**
     * Gets the code base URL, which is generally not useful from an
     * application.
     *
     * @return URL  The URL of the applet source directory.
     */
    public URL getDefaultCodeBase()
    {
        URL url = null;

        try
        {
            // The Throwable catch turns failures of the applet lookup, such as having no applet
            // stub when run as an application, into null. ThreadDeath is rethrown so the thread
            // can still stop.
            url = super.getCodeBase();
        }
        catch (ThreadDeath td)
        {
            throw td;
        }
        catch (Throwable t)
        {
            // Ignore all except ThreadDeath
        }

        return url;
    }

    /** Gets the URL of the document page if available, otherwise null. */
    public URL getDocumentURL()
    {
        URL url = null;
        if (documentBase != null)
        {
            // Discard if it isn't HTTP
            String protocol = documentBase.getProtocol();
            if (protocol.startsWith("http"))
            {
                url = documentBase;
            }
        }
        return url;
    }

    /**
     * Gets the document base URL, which is useful from an application.
     *
     * @return URL  The URL of the document page.
     */
    public URL getDocumentBase()
    {
        return documentBase;
    }

    /**
     * Gets the document base URL, which is generally not useful from an
     * application.
     *
     * @return URL  The URL of the document page.
     */
    public URL getDefaultDocumentBase()
    {
        URL url = null;

        try
        {
            url = super.getDocumentBase();
        }
        catch (ThreadDeath td)
        {
            throw td;
        }
        catch (Throwable t)
        {
            // Ignore all except ThreadDeath
        }

        return url;
    }

    /**
     * Gets the applet context, which is useful from an application.
     *
     * @return AppletContext  The applet context, if available.
     */
    public AppletContext getAppletContext()
    {
        return appletContext;
    }

    /**
     * Gets the applet context, which is generally not useful from an
     * application.
     *
     * @return AppletContext  The applet context, if available.
     */
    public AppletContext getDefaultAppletContext()
    {
        AppletContext context = null;

        try
        {
            context = super.getAppletContext();
        }
        catch (ThreadDeath td)
        {
            throw td;
        }
        catch (Throwable t)
        {
            // Ignore all except ThreadDeath
        }

        return context;
    }

    /** Shows an error message. */
    public void showErrorMessage(String message)
    {
        displayMessage(message, true);
        showMessageDialog(message);
    }

    /** Shows a non-error message. */
    public void showNormalMessage(String message)
    {
        displayMessage(message, false);
        showMessageDialog(message);
    }

    /** Shows a warning message. */
    public void showWarningMessage(String message)
    {
        displayMessage(message, false);
    }

    /** Clears the status message. */
    public void clearMessage()
    {
        displayMessage("", true);
        errorShown = false;
    }

    /** Displays a message in the status panel. */
    void displayMessage(String message, boolean isError)
    {
        // An error message stays in the status panel until another error or clearMessage replaces
        // it; normal messages cannot overwrite it.
        if (isError || ! errorShown)
        {
            if (statusPanel != null)
            {
                statusPanel.setStatusText(message);
            }
            if (isError)
            {
                errorShown = true;
            }
        }

        // An empty message, as from clearMessage, is neither printed nor shown in a dialog.
        if (message.length() > 0)
        {
            System.out.println(message);
        }
    }

    /** Displays a message in a message dialog. */
    void showMessageDialog(String message)
    {
        if (message.length() > 0)
        {
            Frame frame = FrameUtil.getFrame(this);
            new MessageBox(frame,
                    viewerStrings.appletName,
                    message,
                    viewerStrings.ok).setVisible(true);
        }
    }

    /** Displays a tooltip in the status panel. */
    public void showTip(String message)
    {
        if (statusPanel != null)
        {
            statusPanel.setTipText(message);
        }
    }

    /** Handles a click on a hyperlink in the report. */
    public void hyperlinkClicked(URL url)
    {
        if (! enableHyperlink)
        {
            return;
        }

        // mailto links go to the context without a target; other links open in a new window or
        // tab.
        if (url.getProtocol().equals("mailto"))
        {
            // open e-mail client
            showDocument(url);
        }
        else
        {
            // show web page in new window or tab
            showDocument(url, "_blank");
        }
    }

    /**
     *  Shows the named page.
     */
    public void showDocument(URL url)
    {
        // appletContext is only used when running in a browser, where init has set it non-null.
        if (runningInBrowser)
        {
            appletContext.showDocument(url);
        }

        // Also log to the console
        System.out.println(url.toString());
    }

    /**
     *  Shows the named page.
     */
    public void showDocument(URL url, String target)
    {
        if (runningInBrowser)
        {
            appletContext.showDocument(url, target);
        }

        // Also log to the console
        System.out.println(url.toString());
    }

    /**
     * Does the reset command.
     */
    public void reset()
    {
        if (viewerPanel != null)
        {
            viewerPanel.enqueueReset();
        }
    }

    /**
     * Does the restart command.
     */
    public void restart()
    {
        if (viewerPanel != null)
        {
            viewerPanel.enqueueRestart();
        }
    }

    /**
     * Gets the report channels.
     *
     * @return ReportChannel[]  The report channels, or null if not created yet.
     */
    public ReportChannel[] getReportChannels()
    {
        return reportChannels;
    }

    /**
     * Removes enclosing double quotes, if any.
     */
    private String stripQuotes(String str)
    {
        if (str == null)
        {
            return null;
        }

        int len = str.length();

        // The length check keeps a lone '"' from matching both startsWith and endsWith.
        if (len >= 2  &&
            str.startsWith("\"")  &&  str.endsWith("\""))
        {
            // Remove enclosing quotes
            str = str.substring(1, str.length() - 1);
        }

        return str;
    }

    /**
     * Looks up the named applet parameter.
     *
     * @see java.applet.Applet#getParameter
     */
    private String getAppletParameter(String param)
    {
        String value = null;
        try
        {
            value = getParameter(param);
        }
        catch (ThreadDeath td)
        {
            throw td;
        }
        catch (Throwable t)
        {
            // Ignore all except ThreadDeath
        }
        return value;
    }

    /**
     * Looks up the named parameter.
     *
     * @param param  The name of the parameter,
     *               without the "=" added yet.
     * @return String  The value of the parameter,
     *                 or the value of the applet parameter,
     *                 or the null if not found.
     */
    private String lookupParameter(String param, String[] params)
    {
        String value = null;

        // When a parameter array is given, only that array is searched and applet parameters are
        // never consulted, even for names it lacks.
        if (params != null)
        {
            // Lookup parameter in local parameter list
            String search = param + "=";

            for (int i = 0;  i < params.length;  i++)
            {
                int len = search.length();
                // The name must be followed by a value, so "Name=" with nothing after it does not
                // count as a match. The name match ignores case and the first match wins.
                if (params[i].length() > len  &&
                    // Case-insensitive
                    search.equalsIgnoreCase(params[i].substring(0, len)))
                {
                    // Strip search text and enclosing quotes
                    value = stripQuotes(params[i].substring(len));
                    break;
                }
            }
        }
        else
        {
            value = getAppletParameter(param);
        }

        return value;
    }

    /**
     * Processes parameters.
     *
     * @param params  The parameters.
     */
    private void processParameters(String[] params)
    {
        int count = 0;
        // Start with no report sources, so every lookup below leaves reportSources non-null even
        // when no report name is given.
        reportSources = createReportSources(0);

        // Get report names
        String str = null;
        // A first argument without '=' is taken as the report name list itself, e.g.
        // {"a.rpt;b.rpt", "ZoomFactor=75"} yields two sources.
        if (params != null  &&  params.length > 0  &&  params[0].indexOf('=') < 0)
        {
            // The first parameter is the report name list
            str = stripQuotes(params[0]);
        }
        else
        {
            str = lookupParameter(REPORT_NAME_PARAM, params);
            if (str == null)
            {
                str = lookupParameter(REPORT_NAMES_PARAM, params);
            }
        }
        if (str != null)
        {
            // Report names are ';'-separated; the tokenizer's escape handling decides whether a
            // ';' can appear inside a name.
            EscStringTokenizer tokenizer = new EscStringTokenizer(str, ";");
            count = tokenizer.countTokens();
            if (count > 0)
            {
                // Clear previous report sources
                reportSources = createReportSources(count);
                for (int reportIndex = 0;  reportIndex < count;  reportIndex++)
                {
                    String report = tokenizer.nextToken();

                    reportSources[reportIndex].reportName = report.trim();
                }
            }
        }

        // Get server parameters
        str = lookupParameter(SERVER_PARAMETERS_PARAM, params);
        if (str != null)
        {
            // Server parameters are also ';'-separated, but a ';' inside double quotes stays
            // within one entry.
            EscStringTokenizer tokenizer = new EscStringTokenizer('"', str, ";");
            int newCount = tokenizer.countTokens();
            // When report names were given, extra server parameter entries are dropped so the
            // index never passes the end of reportSources.
            if (count > 0)
            {
                // Reports defined
                if (newCount > count)
                {
                    // Too many server parameter sources defined
                    newCount = count;
                }
            }
            else if (newCount > 0)
            {
                // Create report sources, empty if first element
                count = newCount;
                reportSources = createReportSources(count);
            }
            for (int i = 0;  i < newCount;  i++)
            {
                String newStr = tokenizer.nextToken();

                reportSources[i].serverParameters = newStr;
            }
        }

        // Titles, report parameters and selection formulas only fill existing sources; with no
        // names and no server parameters they are ignored.
        if (count > 0)
        {
            // Get report titles
            str = lookupParameter(REPORT_TITLES_PARAM, params);
            if (str != null)
            {
                // formatTitles puts a space before each title and the title is trimmed after
                // tokenizing, e.g. "A;;B" yields "A", "" and "B".
                str = formatTitles(str);
                EscStringTokenizer tokenizer = new EscStringTokenizer(str, ";");
                int titleCount = tokenizer.countTokens();
                if (titleCount > count)
                {
                    // Too many title sources defined
                    titleCount = count;
                }
                for (int titleIndex = 0;  titleIndex < titleCount;  titleIndex++)
                {
                    String title = tokenizer.nextToken();

                    reportSources[titleIndex].title = StringUtil.unescapeChars(title.trim());
                }
            }

            // Get report parameters
            str = lookupParameter(REPORT_PARAMETER_PARAM, params);
            if (str == null)
            {
                str = lookupParameter(REPORT_PARAMETERS_PARAM, params);
            }
            if (str != null)
            {
                EscStringTokenizer tokenizer = new EscStringTokenizer('"', str, ";");
                int parameterCount = tokenizer.countTokens();
                if (parameterCount > count)
                {
                    // Too many parameter sources defined
                    parameterCount = count;
                }
                for (int parameterIndex = 0;  parameterIndex < parameterCount;  parameterIndex++)
                {
                    String parameter = tokenizer.nextToken();

                    reportSources[parameterIndex].reportParameter = parameter;
                }
            }

            // Get selection formula
            str = lookupParameter(SELECTION_FORMULA_PARAM, params);
            if (str == null)
            {
                str = lookupParameter(SELECTION_FORMULAS_PARAM, params);
            }
            if (str != null)
            {
                EscStringTokenizer tokenizer = new EscStringTokenizer(
                    '"', str, ";");
                int formulaCount = tokenizer.countTokens();
                if (formulaCount > count)
                {
                    // Too many formula sources defined
                    formulaCount = count;
                }
                for (int formulaIndex = 0; formulaIndex < formulaCount; formulaIndex++)
                {
                    String formula = tokenizer.nextToken();
                    reportSources[formulaIndex].selectionFormula = EncoderDecoder.decode(formula);
                }
                // Sources with no formula of their own get an empty formula, but only when some
                // selection formula parameter was given.
                for (int formulaIndex = formulaCount; formulaIndex < count; formulaIndex++)
                {
                    reportSources[formulaIndex].selectionFormula = "";
                }
            }
        }

        // Get show toolbar flag
        str = lookupParameter(HAS_TOOL_BAR_PARAM, params);
        if (str != null)
        {
            hasToolBar = Boolean.valueOf(str).booleanValue();
        }

        // Get show export button flag
        str = lookupParameter(HAS_EXPORT_BUTTON_PARAM, params);
        if (str != null)
        {
            // Export stays off unless the environment can write files or the viewer runs in a
            // browser, whatever the parameter says.
            hasExportButton = Boolean.valueOf(str).booleanValue()
                           && (Environment.canWriteFile() || runningInBrowser);
        }

        // Get show print button flag
        str = lookupParameter(HAS_PRINT_BUTTON_PARAM, params);
        if (str != null)
        {
            // Print stays off unless Environment.canPrint() agrees.
            hasPrintButton = Boolean.valueOf(str).booleanValue()
                          && Environment.canPrint();
        }

        // Get show refresh button flag
        str = lookupParameter(HAS_REFRESH_BUTTON_PARAM, params);
        if (str != null)
        {
            hasRefreshButton = Boolean.valueOf(str).booleanValue();
        }

        // Get parameter button flag
        str = lookupParameter(HAS_INTERACTIVE_PARAMETER_CONTROLS_PARAM, params);
        if (str != null)
        {
            hasInteractiveParameterControls = Boolean.valueOf(str).booleanValue();
        }

        // Get show group tree flag
        str = lookupParameter(HAS_GROUP_TREE_PARAM, params);
        if (str != null)
        {
            hasGroupTree = Boolean.valueOf(str).booleanValue();
        }

        // Get initially display group tree flag
        str = lookupParameter(SHOW_GROUP_TREE_PARAM, params);
        if (str != null)
        {
            showGroupTree = Boolean.valueOf(str).booleanValue();
            // The group tree can be hidden
            showGroupTree &= hasGroupTree;
        }

        // Get show zoom button flag
        str = lookupParameter(HAS_ZOOM_CONTROL_PARAM, params);
        if (str != null)
        {
            hasZoomControl = Boolean.valueOf(str).booleanValue();
        }

        // Get initial zoom factor
        str = lookupParameter(ZOOM_FACTOR_PARAM, params);
        if (str != null)
        {
            // A non-numeric ZoomFactor throws NumberFormatException out of processParameters.
            zoomFactor = Integer.valueOf(str).intValue();
        }

        // Get show text search flag
        str = lookupParameter(HAS_TEXT_SEARCH_CONTROLS_PARAM, params);
        if (str != null)
        {
            hasTextSearchControls = Boolean.valueOf(str).booleanValue();
        }

        // Get allow drilldown flag
        str = lookupParameter(CAN_DRILL_DOWN_PARAM, params);
        if (str != null)
        {
            canDrillDown = Boolean.valueOf(str).booleanValue();
        }

        // Get prompt on refresh flag
        str = lookupParameter(PROMPT_ON_REFRESH_PARAM, params);
        if (str != null)
        {
            promptOnRefresh = Boolean.valueOf(str).booleanValue();
        }

        // Get enable hyperlink flag
        str = lookupParameter(ENABLE_HYPERLINK_PARAM, params);
        if (str != null)
        {
            enableHyperlink = Boolean.valueOf(str).booleanValue();
            // Only possible in a browser
            enableHyperlink = enableHyperlink && runningInBrowser;
        }

        // Get show tooltips flag
        str = lookupParameter(SHOW_CONTROL_TOOLTIPS_PARAM, params);
        if (str != null)
        {
            showControlTooltips = Boolean.valueOf(str).booleanValue();
        }

        // Get show report tooltips flag
        str = lookupParameter(SHOW_REPORT_TOOLTIPS_PARAM, params);
        if (str != null)
        {
            showReportTooltips = Boolean.valueOf(str).booleanValue();
        }

        // Get language
        str = lookupParameter(LANGUAGE_PARAM, params);
        if (str != null)
        {
            // Language codes are lowercased with '-' turned into '_', e.g. "EN-us" becomes "en_us"
            // before the table lookup.
            setLocale(ViewerLocaleTable.parseLocale(str.toLowerCase().replace('-', '_')));
        }

        // Get Show Crystal Reports logo flag
        str = lookupParameter(SHOW_CRYSTAL_LOGO_PARAM, params);
        if (str != null)
        {
            showLogo = Boolean.valueOf(str).booleanValue();
        }

        // Get Show Business Objects logo flag
        str = lookupParameter(SHOW_LOGO_PARAM, params);
        if (str != null)
        {
            showLogo = Boolean.valueOf(str).booleanValue();
        }
    }

    /**
     * Puts a space before each ';'-separated title.
     */
    private String formatTitles(String str)
    {
        // A null or empty string is returned as is.
        if (null == str  ||  str.length() == 0)
        {
            return str;
        }
        int size = str.length();

        StringBuffer formattedTitle = new StringBuffer();
        int endIndex = 0;
        int previousEndIndex = 0;

        while ((endIndex = str.indexOf(';',
                                       previousEndIndex)) != -1)
        {
            // Each piece keeps its trailing ';', e.g. "A;B" becomes " A; B".
            formattedTitle.append(' ').append(str.substring(previousEndIndex, endIndex + 1));
            previousEndIndex = endIndex + 1;
        }
        formattedTitle.append(' ');
        if (previousEndIndex < size)
        {
            formattedTitle.append(str.substring(previousEndIndex));
        }
        // The buffer always holds at least one space here, so the formatted string is the one
        // returned.
        return formattedTitle.length() > 0 ? formattedTitle.toString() : str;
    }

    ReportChannel.ChannelConfig[] createReportSources(int size)
    {
        ReportChannel.ChannelConfig[] sources = new ReportChannel.ChannelConfig[size];
        for (int s = 0;  s < size;  s++)
        {
            // Every source starts with an empty report name and null for the other fields.
            sources[s] = new ReportChannel.ChannelConfig(null,"", null, null, null, null);
        }
        return sources;
    }

    // From Applet.
    /**
     * Returns info about this applet.
     */
    public String getAppletInfo()
    {
        return viewerStrings.aboutText;
    }

    /**
     * Returns information about this applet's parameters.
     */
    public static String[][] getViewerParameterInfo()
    {
        return PARAMETER_INFO;
    }

    // From Applet
    public String[][] getParameterInfo()
    {
        return getViewerParameterInfo();
    }

    String getReportName()
    {
        return (reportSources == null  ||  reportSources.length == 0)
               ? ""
               : reportSources[0].reportName;
    }

    void setReportName2(String newValue)
    {
        // Remove leading and trailing white space
        newValue =  newValue.trim();

        // A multi-report array is replaced by a single fresh source, which drops every other
        // report's title, parameters and formula.
        if (reportSources == null  ||  reportSources.length != 1)
        {
            // Replace the report source array with an empty array
            reportSources = createReportSources(1);
        }
        // The report name and the report source exclude each other; setting one clears the other
        // and the server parameters.
        reportSources[0].reportSource = null;
        reportSources[0].reportName = newValue;
        reportSources[0].serverParameters = null;

        refreshReportChannels();
    }

    Object getReportSource()
    {
        return (reportSources == null  ||  reportSources.length == 0)
               ? null
               : reportSources[0].reportSource;
    }

    void setReportSource(Object newValue)
    {
        if (reportSources == null  ||  reportSources.length != 1)
        {
            // Replace the report source array with an empty array
            reportSources = createReportSources(1);
        }
        reportSources[0].reportSource = newValue;
        reportSources[0].reportName = "";
        reportSources[0].serverParameters = null;

        refreshReportChannels();
    }

    /**
     * Gets the server parameters.
     *
     * @return String  The server parameters.
     */
    String getServerParameters()
    {
        return (reportSources == null  ||  reportSources.length == 0)
               ? ""
               : reportSources[0].serverParameters;
    }

    /**
     * Sets the report server parameters.
     *
     * @param newValue  The server parameters, or null to unset.
     */
    void setServerParameters(String newValue)
    {
        // Remove leading and trailing white space
        if (newValue != null)
        {
            newValue = newValue.trim();
        }

        if (reportSources == null  ||  reportSources.length != 1)
        {
            // Replace the report source array with an empty array
            reportSources = createReportSources(1);
        }
        reportSources[0].reportSource = null;
        reportSources[0].reportName = "";
        reportSources[0].serverParameters = newValue;

        refreshReportChannels();
    }

    /**
     * Gets the page title.
     *
     * @return String  The page title.
     */
    String getReportTitle()
    {
        return (reportSources == null  ||  reportSources.length == 0)
               ? ""
               : reportSources[0].title;
    }

    /**
     * Sets the page title.
     *
     * @param newValue  The page title, or null if no page title.
     */
    void setReportTitle(String newValue)
    {
        // Remove leading and trailing white space
        if (newValue != null)
        {
            newValue = newValue.trim();
        }

        if (reportSources == null  ||  reportSources.length != 1)
        {
            // Replace the report source array with an empty array
            reportSources = createReportSources(1);
        }
        reportSources[0].title = newValue;

        if (viewerPanel != null)
        {
            // The no-op job only lets the panel pick up the new title; the channels are not
            // rebuilt.
            viewerPanel.enqueueNoop();
        }
    }

    /**
     * Gets the active report source parameters.
     *
     * @return String  The report parameter string.
     */
    String getReportParameter()
    {
        return (reportSources == null  ||  reportSources.length == 0)
               ? ""
               : reportSources[0].reportParameter;
    }

    /**
     * Sets the active report source parameters.
     *
     * @param newValue  The report parameter string, or null.
     */
    void setReportParameter(String newValue)
    {
        // Remove leading and trailing white space
        if (newValue != null)
        {
            newValue = newValue.trim();
        }

        if (reportSources == null  ||  reportSources.length != 1)
        {
            // Replace the report source array with an empty array
            reportSources = createReportSources(1);
        }
        // No channel refresh happens here; the new parameter takes effect at the next refresh.
        reportSources[0].reportParameter = newValue;
    }

    /**
     * Gets the current zoom factor.
     *
     * @return int  The current zoom factor, in percentage.
     */
    public int getZoomFactor()
    {
        return zoomFactor;
    }

    public void groupWidthChanged(boolean newSize)
    {
    }

    /**
     * Processes a change in the magnification.
     *
     * @param newFactor  The new magnification, as a percent.
     */
    public void zoomFactorChanged(int newFactor)
    {
        zoomFactor = newFactor;
    }

    public void currentPageNumberChanged(int newPage)
    {
    }

    public void lastPageNumberChanged(int newPageCount)
    {
    }

    public void lastPageNumberKnownChanged(boolean newValue)
    {
    }

    public void busyChanged(boolean isBusy)
    {
    }

    public void searchTextChanged(String newText)
    {
    }

    public void selectionFormulaChanged(String newValue)
    {
    }

    public void reportParameterChanged(String newValue)
    {
    }

    public void viewOpened(String viewName)
    {
    }

    public void viewActivated(String viewName)
    {
    }

    public void viewClosed(String viewName)
    {
    }

    public void requestStarted(URL url, String info)
    {
    }

    public void requestEnded(URL url, String info)
    {
    }

    // Applet methods.

    /**
     *  Adds a notification request for this viewer.
     *
     * @see java.awt.Component#addNotify
     */
    public synchronized void addNotify()
    {
        super.addNotify();
        viewerStrings.setLocale(getLocale());
    }

    /**
     *  Initializes the applet.
     *
     * @see java.applet.Applet#init
     */
    public void init()
    {
        init(null,
             getDefaultCodeBase(),
             getDefaultDocumentBase(),
             getDefaultAppletContext());
    }

    /**
     * Initializes the component.
     *
     * @param params  The startup parameters, or null.
     * @param codeBase  The URL of the applet directory,
     *                  or null if not running in a browser.
     * @param documentBase  The URL of the document page,
     *                      or null if not running in a browser.
     * @param context  The applet context, or null if not running in a browser.
     */
    public void init(String[] params,
                     URL codeBase,
                     URL documentBase,
                     AppletContext context)
    {
        // Store arguments
        initParameters = params;
        this.codeBase = codeBase;
        this.documentBase = documentBase;
        this.appletContext = context;
        // A null context means the viewer runs as an application, not in a browser.
        runningInBrowser = this.appletContext != null;

        if (! runningInBrowser)
        {
            // Not in a browser, so disable hyperlinks
            enableHyperlink = false;
        }

        // Initialize viewer
        super.init();

        // An applet in a browser with null params reads the applet parameters; an application with
        // none keeps the defaults.
        if (initParameters != null  ||  runningInBrowser)
        {
            processParameters(initParameters);
        }

        // start checks this flag to avoid running init a second time.
        started = true;
    }

    /**
     *  Initializes the properties fields.
     */
    void resetDefaults()
    {
        hasToolBar = true;
        hasPrintButton = false;
        hasExportButton = true;
        hasRefreshButton = true;
        hasInteractiveParameterControls = false;
        hasGroupTree = true;
        showGroupTree = true;
        hasZoomControl = true;
        zoomFactor = 100;
        hasTextSearchControls = true;
        canDrillDown = true;
        promptOnRefresh = true;
        statusPanelOnStart = false;
        enableHyperlink = true;
        showControlTooltips = true;
        showReportTooltips = true;
        showLogo = true;
    }

    /**
     * Gets locale from underlying component.
     *
     * @return  Locale  The locale, or the default locale is no parent component.
     */
    public Locale getLocale()
    {
        Locale locale;
        try
        {
            // Component.getLocale throws when no locale is set and there is no parent yet, as in
            // the constructor.
            locale = super.getLocale();
        }
        catch (IllegalComponentStateException ex)
        {
            // Set to default locale
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Updates the locale of all components.
     *
     * @see java.awt.Component#setLocale
     */
    public void setLocale(Locale newLocale)
    {
        super.setLocale(newLocale);

        // setLocale can be called by the superclass constructor before this field is set, so null
        // checks are needed.
        if (viewerStrings != null)
        {
            viewerStrings.setLocale(newLocale);
        }

        if (topPanel != null)
        {
            topPanel.rebuildToolbar();
        }

        if (viewerPanel != null)
        {
            viewerPanel.updateFirstTabName();
        }
    }

    /**
     * Starts the viewer.
     *
     * @see java.applet.Applet#start
     */
    public void start()
    {
        // Old components and channels are released first, since start can run again after stop.
        stopViewer();

        // After stop, started is false, so the saved parameters are processed again on top of the
        // defaults that stop restored.
        if (! started)
        {
            init(initParameters,
                 getDefaultCodeBase(),
                 getDefaultDocumentBase(),
                 getDefaultAppletContext());
        }

        // Preload the font family names
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

        viewerStrings.setLocale(getLocale());
        Frame frame = FrameUtil.getFrame(ReportViewer.this);

        topPanel = new ViewerToolbar(this, frame);
        getContentPane().add(topPanel, BorderLayout.NORTH);
        topPanel.buildToolbar(hasPrintButton,
                           hasExportButton,
                           hasRefreshButton,
                           hasInteractiveParameterControls,
                           hasGroupTree,
                           hasZoomControl,
                           zoomFactor,
                           hasTextSearchControls,
                           showControlTooltips);
        topPanel.setVisible(hasToolBar);

        // Create tab panes
        viewerPanel = new ViewerPanel(this,
                                        topPanel,
                                        canDrillDown,
                                        hasGroupTree,
                                        showGroupTree,
                                        enableHyperlink,
                                        showReportTooltips,
                                        frame);
        getContentPane().add(viewerPanel, BorderLayout.CENTER);

        if (statusPanelOnStart)
        {
            showStatusPanel();
        }

        viewerPanel.installKeyBindings();
        getRootPane().revalidate();

        // Channels are only built once viewerPanel exists; earlier setter calls just store the
        // configuration.
        refreshReportChannels();
    }

    /**
     * Refreshes the report sources. This creates a new set entirely.
     */
    private void refreshReportChannels()
    {
        // Before start there is no panel, so only reportSources is kept.
        if (viewerPanel == null)
        {
            return;
        }

        // Show a blank page until new report sources ready
        viewerPanel.showReport(null);

        // Old channels are disposed at once, while new ones are made later by the queued task.
        disposeReportChannels();

        // Channels are created by a task handed to the viewer panel
        ViewerPanel.Task task = new ViewerPanel.Task()
        {
            public void execute()
            {
                // The task reads reportSources when it runs, so setter calls made before then are
                // included.
                reportChannels = ReportChannel.createChannels(ReportViewer.this, reportSources, ReportViewer.this.promptOnRefresh);
                if (reportChannels != null)
                {
                    for (int i = 0;  i < reportChannels.length;  i++)
                    {
                        if (reportChannels[i] != null)
                        {
                            reportChannels[i].setCacheManager(new ParameterPromptManager(ReportViewer.this,  FrameUtil.getFrame(ReportViewer.this)));
                        }
                    }
                }

                // Set active report channel
                Owner owner = Owner.createDocument(ReportViewer.this,
                                        viewerPanel,
                                        reportChannels);
                if (owner != null)
                {
                    viewerPanel.showReport(owner);
                }
            }
        };

        // The task is handed to the viewer panel here.
        viewerPanel.enqueueTask(task);
    }

    /**
     * Dispose current report channels.
     */
    private void disposeReportChannels()
    {
        if (reportChannels != null)
        {
            for (int i = 0;  i < reportChannels.length;  i++)
            {
                if (reportChannels[i] != null)
                {
                    reportChannels[i].reset();
                }
            }

            reportChannels = null;
        }
    }

    /**
     * Stops the viewer.
     *
     * @see java.applet.Applet#stop
     */
    public void stop()
    {
        stopViewer();

        // Clearing started makes the next start rerun init with the saved parameters.
        started = false;

        // Reinitialize properties
        resetDefaults();
    }

    /**
     * Releases the viewer components and report channels.
     *
     * @see #start
     * @see #stop
     */
    public void stopViewer()
    {
        if (viewerPanel != null)
        {
            // The panel reference is dropped and the panel is not disposed here.
            viewerPanel.shutDown();
            viewerPanel = null;
        }
        if (topPanel != null)
        {
            topPanel.disposeComponents();
            topPanel = null;
        }
        if (statusPanel != null)
        {
            statusPanel.dispose();
            statusPanel = null;
        }

        disposeReportChannels();

        getContentPane().removeAll();
    }

    /**
     * Destroys the applet when it is unloaded.
     *
     * @see java.applet.Applet#destroy
     */
    public void destroy()
    {
        stopViewer();
    }

    /**
     * Shows the status panel.
     */
    void showStatusPanel()
    {
        // Calling this twice adds a second label, because BorderLayout.SOUTH keeps only the last
        // one while the field points to the new one.
        statusPanel = new StatusLabel();
        getContentPane().add(statusPanel, BorderLayout.SOUTH);
        getRootPane().revalidate();
    }

    /**
     * Hides the status panel.
     */
    void hideStatusPanel()
    {
        if (statusPanel != null)
        {
            getContentPane().remove(statusPanel);
            statusPanel = null;
            getRootPane().revalidate();
        }
    }

}
