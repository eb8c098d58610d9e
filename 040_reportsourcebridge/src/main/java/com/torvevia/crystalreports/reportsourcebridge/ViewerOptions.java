package com.torvevia.crystalreports.reportsourcebridge;

import javax.servlet.ServletContext;

/**
 * Reads report viewer configuration options from the servlet init
 * parameters into static fields.
 *
 */
public class ViewerOptions
{
 	/**
  	* When true, enables drilldown in report pages.
  	*/
	private static boolean drillDown    = true;
 	/**
  	* When true, show export button in toolbar.
  	*/
	private static boolean showExport   = true;
 	/**
  	* When true, generate group tree.
  	*/
	private static boolean generateGroupTree = true;
 	/**
  	* When true, show group tree in viewer.
  	*/
	private static boolean showGroupTree= true;
 	/**
  	* When true, show print button in toolbar.
  	*/
	private static boolean showPrint    = true;
 	/**
  	* When true, show refresh button in toolbar.
  	*/
	private static boolean showRefresh  = true;
 	/**
  	* When true, show search button in toolbar.
  	*/
	private static boolean showSearch   = true;
 	/**
  	* When true, show zoom in toolbar.
  	*/
	private static boolean showZoom     = true;
 	/**
  	* When true, show Crystal logo in toolbar.
  	*/
	private static boolean showLogo     = true;
    /**
     * When true, use a JspWriter for output.
     */
    private static boolean usejspwriter = false;
 	/**
  	* When true, show toolbar.
  	*/
	private static boolean showToolbar = true;
 	/**
  	* When true, show search expert button in toolbar.
  	*/
	private static boolean showSearchExpt   = false;
 	/**
  	* When true, show select expert button in toolbar.
  	*/
	private static boolean showSelectExpt   = false;
 	/**
  	* Custom message to show during processing page, if not null.
  	*/
	private static String indicatorText	= null;
    /**
     * Viewer path taken from ReportSourceBridge.
     */
    private static String viewerPath = ReportSourceBridge.viewerPath;

	/**
	 * Read viewer options from configuration parameters.
	 * Users can disable options by setting viewer related parameters in  the
	 * web.xml file to "false" and they can enable an option by  setting  the
	 * parameter to "true".
	 */
	static synchronized void load(ServletContext context)
	{
  		// disable drilldown command in viewer: values = true(default)|false
		int option = readOption(context, "viewrpt.drillDown");
		// readOption returns -1 for a missing, empty or unrecognised value, so the field keeps its
		// current value: the initializer default, or whatever an earlier load set.
		if (option > -1)
		{
            drillDown = (option == 1);
		}

		// generate group tree: values = true(default)|false
		option = readOption(context, "viewrpt.groupTreeGenerate");
		if (option > -1)
		{
            generateGroupTree = (option == 1);
		}
        else
        {
            // The older "viewer." name is read only when the "viewrpt." name gives no usable
            // value, so the "viewrpt." setting wins when both are present.
            option = readOption(context, "viewer.hastogglegrouptree");
    		if (option > -1)
            {
                generateGroupTree = (option == 1);
            }
        }

  		// initially hide group tree: values = true|false(default)
		option = readOption(context, "viewrpt.groupTreeHide");
		if (option > -1)
		{
            // The parameter says "hide" while the field says "show", so the value is inverted:
            // "true" stores false and "false" stores true.
            showGroupTree = (option != 1);
		}
        else
        {
            option = readOption(context, "viewer.groupTreeHide");
    		if (option > -1)
            {
                showGroupTree = (option !=1);
            }
        }

  		// hide toolbar refresh button: values = true(default)|false
		option = readOption(context, "viewrpt.refresh");
		if (option > -1)
		{
            showRefresh = (option == 1);
		}
        else
        {
            option = readOption(context, "viewer.hasrefresh");
		    if (option > -1)
            {
                showRefresh = (option == 1);
            }
        }

  		// hide toolbar search button: values = true(default)|false
		option = readOption(context, "viewrpt.search");
		if (option > -1)
		{
            showSearch = (option == 1);
		}
        else
        {
    		option = readOption(context, "viewer.hassearch");
    		if (option > -1)
            {
                showSearch = (option == 1);
            }
        }

  		// hide toolbar export button: values = true(default)|false
		option = readOption(context, "viewrpt.export");
		if (option > -1)
		{
            showExport = (option == 1);
		}
        else
        {
    		option = readOption(context, "viewer.hasexport");
    		if (option > -1)
            {
                showExport = (option == 1);
            }
        }

  		// hide toolbar zoom control: values = true(default)|false
		option = readOption(context, "viewrpt.zoom");
		// Zoom has no fallback parameter name. Neither do drilldown, toolbar, the two expert
		// buttons or the JspWriter option.
		if (option > -1)
		{
            showZoom = (option == 1);
		}

  		// hide toolbar print button: values = true(default)|false
		option = readOption(context, "viewrpt.print");
		if (option > -1)
		{
            showPrint = (option == 1);
		}
        else
        {
    		option = readOption(context, "viewer.hasprint");
    		if (option > -1)
            {
                showPrint = (option == 1);
            }
        }

  		// hide toolbar logo: values = true(default)|false
		option = readOption(context, "viewrpt.logo");
		if (option > -1)
		{
            showLogo = (option == 1);
		}
        else
        {
    		option = readOption(context, "viewer.haslogo");
    		if (option > -1)
            {
                showLogo = (option == 1);
            }
        }

  		// hide entire toolbar: values = true(default)|false
		option = readOption(context, "viewrpt.toolbar");
		if (option > -1)
		{
            showToolbar = (option == 1);
		}

        // show search expert button: values = true|false(default)
        option = readOption(context, "viewrpt.searchExpert");
        if (option > -1)
        {
            showSearchExpt = (option == 1);
        }

        // show select expert button: values = true|false(default)
        option = readOption(context, "viewrpt.selectExpert");
        if (option > -1)
        {
            showSelectExpt = (option == 1);
        }

        // use a JspWriter for output: values = true|false(default)
        option = readOption(context, "viewer.usejspwriter");
        if (option > -1)
        {
            usejspwriter = (option == 1);
        }

  		// custom "Processing..." message
		indicatorText = context.getInitParameter("crystal_processing_indicator_text");
	}

	/*
		Returns 0 (false) or 1 (true) from parameter value or -1 if undefined.
	*/
	private static int readOption(ServletContext context, String parameterName)
	{
		// Only "true" and "false" are recognised, in any letter case. Text such as "yes", "1" or "
		// true" with spaces yields -1 and leaves the option unchanged.
		String text = context.getInitParameter(parameterName);
		// force default value if undefined
		if (text == null || text.length() == 0)
		{
			return -1;
		}
		else if (text.equalsIgnoreCase("false"))
		{
			return 0;
		}
		else if (text.equalsIgnoreCase("true"))
		{
			return 1;
		}
		else
		{
			return -1; // ignore undefined text
		}
	}


	// Static accessor methods

	public static boolean isDrilldown()
	{
		// Before the first load, every accessor returns its field initializer; afterwards, the
		// values from the most recent load.
		return drillDown;
	}

	public static boolean isGenerateGroupTree()
	{
		return generateGroupTree;
	}

	public static boolean isShowExport()
	{
		return showExport;
	}

	public static boolean isShowGroupTree()
	{
		return showGroupTree;
	}

	public static boolean isShowLogo()
	{
		return showLogo;
	}

	public static boolean isShowPrint()
	{
		return showPrint;
	}

	public static boolean isShowRefresh()
	{
		return showRefresh;
	}

	public static boolean isShowSearch()
	{
		return showSearch;
	}

	public static boolean isShowSearchExpt()
	{
		return showSearchExpt;
	}

	public static boolean isShowSelectExpt()
	{
		return showSelectExpt;
	}

	public static boolean isShowToolbar()
	{
		return showToolbar;
	}

	public static boolean isShowZoom()
	{
		return showZoom;
	}

	public static String getViewerPath()
	{
		// This value is read once, when the class initialises. load() never updates it.
		return viewerPath;
	}

    public static boolean isUsejspwriter()
    {
        return usejspwriter;
    }

	public static String getIndicatorText()
	{
		return indicatorText;
	}
} // end class
