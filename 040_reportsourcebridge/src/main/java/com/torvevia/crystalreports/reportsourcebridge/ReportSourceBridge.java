package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * The HTTP entry of the report source bridge (mapped to viewrpt.cwr): hands each request to the
 * handler of the viewer that sent it, or to the export handler for a plain export request.
 * Init parameters: viewrpt.basePath, viewrpt.viewerPath, viewrpt.cmsName, viewrpt.authType,
 * viewrpt.siteMinderAuthType, and those ViewerOptions and JavaAppletViewer read.
 */
public class ReportSourceBridge extends HttpServlet
{
	private static final Logger logger = Logger.getLogger(ReportSourceBridge.class);

	/** name of the authentication type parameter the viewer is asked for */
	static final String AUTH_NAME = "apsauthtype";

	/**
	 * These are static, so every instance and handler in this class loader sees the values set by
	 * the last init.
	 */
	static String basePath = "/";

	static String viewerPath = "/crystalreportviewers11/";

	private static String defaultCmsName = "127.0.0.1";

	private static String defaultAuthType = "secEnterprise";

	private static String siteMinderAuthType = "secLDAP";

	static Logger getLogger()
	{
		return logger;
	}

	static String getViewerPath()
	{
		return viewerPath;
	}

	static String getDefaultCmsName()
	{
		return defaultCmsName;
	}

	static String getDefaultAuthType()
	{
		return defaultAuthType;
	}

	static String getSiteMinderAuthType()
	{
		return siteMinderAuthType;
	}

	public void init(ServletConfig config) throws ServletException
	{
		// super.init keeps the config. Without it, getServletContext() in service would have no
		// config to read from.
		super.init(config);
		ServletContext context = config.getServletContext();
		basePath = initValue(context, "viewrpt.basePath", basePath);
		viewerPath = initValue(context, "viewrpt.viewerPath", viewerPath);
		defaultCmsName = initValue(context, "viewrpt.cmsName", defaultCmsName);
		defaultAuthType = initValue(context, "viewrpt.authType", defaultAuthType);
		siteMinderAuthType = initValue(context, "viewrpt.siteMinderAuthType", siteMinderAuthType);
		ViewerOptions.load(context);
		JavaAppletViewer.configure(context);
		ActiveXViewerHandler.loadVersions(context);
	}

	private static String initValue(ServletContext context, String name, String defaultValue)
	{
		String value = context.getInitParameter(name);
		// An empty init parameter counts as absent and keeps the built-in default.
		return (value != null && value.length() > 0) ? value : defaultValue;
	}

	protected void service(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		createHandler(request, response, getServletContext()).handleRequest();
	}

	/**
	 * A plain export request goes to the export handler; every other request to the handler of the
	 * viewer named by the "viewer" parameter (the Java viewer when none is named); the HTML
	 * viewers are served by the parts viewer.
	 */
	static ReportViewerBase createHandler(HttpServletRequest request, HttpServletResponse response, ServletContext context)
	{
		// Export is checked before the viewer parameter, so an export request never goes to a
		// viewer handler.
		if (RequestParams.isExport(request))
			return new ExportRequestHandler(request, response, context);
		String viewer = CookieUtil.getParameter(request, "viewer");
		// Any type other than JAVA and ACTX gets the parts viewer. This includes whatever fromName
		// makes of an unknown name.
		ViewerType type = (viewer != null) ? ViewerType.fromName(viewer) : ViewerType.JAVA;
		if (type == ViewerType.JAVA)
			return new JavaAppletViewer(request, response, context);
		if (type == ViewerType.ACTX)
			return new ActiveXViewerHandler(request, response, context);
		return new PartsViewer(request, response, context);
	}

	/**
	 * Splits a query string (or a cookie value of the same form) into its name=value pairs; a name
	 * without '=' maps to "". With decode set, names and values are URL-decoded. A null string
	 * gives an empty map.
	 */
	static HashMap parseQueryString(String query, boolean decode)
	{
		HashMap map = new HashMap();
		if (query == null)
			return map;
		// StringTokenizer skips empty tokens, so "a=1&&b=2" gives two pairs.
		StringTokenizer st = new StringTokenizer(query, "&");
		while (st.hasMoreTokens())
		{
			String pair = st.nextToken();
			// Only the first '=' splits the pair: "x=a=b" maps x to "a=b".
			int eq = pair.indexOf('=');
			String name = (eq < 0) ? pair : pair.substring(0, eq);
			String value = (eq < 0) ? "" : pair.substring(eq + 1);
			if (decode)
			{
				name = decode(name);
				value = decode(value);
			}
			// A pair with an empty name, such as "=5", is dropped. A later pair with the same name
			// overwrites an earlier one.
			if (name.length() > 0)
				map.put(name, value);
		}
		return map;
	}

	private static String decode(String s)
	{
		try
		{
			// URLDecoder also turns '+' into a space.
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
		catch (IllegalArgumentException e)
		{
			// a stray '%' leaves the text as it came
			return s;
		}
	}
}
