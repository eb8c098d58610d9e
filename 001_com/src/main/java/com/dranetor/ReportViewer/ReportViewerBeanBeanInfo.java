/*
 * Describes ReportViewerBean to JavaBeans introspection, so builder tools see a chosen set of
 * properties, event sets and methods rather than only what plain reflection would find. Each
 * getter builds new descriptor arrays on every call. The bean, listener, editor and parameter
 * classes are resolved through classForName and kept in static fields. If a descriptor cannot be
 * built, its getter returns null, and the standard Introspector then falls back to reflection for
 * that category. The BeanInfo of java.applet.Applet is supplied as additional info, so inherited
 * applet features are merged into what tools show.
 */
package com.dranetor.ReportViewer;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

public class ReportViewerBeanBeanInfo extends SimpleBeanInfo
{
	// Class references are looked up by name on first use and cached
	static Class reportViewerBeanClass;
	/**
	 * Holds the class that getPropertyDescriptors installs as the custom property editor for the
	 * language property.
	 */
	static Class languageEditorClass;
	static Class viewChangeListenerClass;
	static Class serverRequestListenerClass;
	static Class hyperlinkListenerClass;

	/**
	 * Builds a new descriptor naming the bean class and giving tools a display name in place of
	 * the bare class name.
	 */
	public BeanDescriptor getBeanDescriptor()
	{
		// The ternary uses the cached class if present; otherwise it resolves the class and stores
		// it in the same expression. Every descriptor in this class repeats this pattern.
		BeanDescriptor beanDescriptor = new BeanDescriptor(reportViewerBeanClass != null ? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
		beanDescriptor.setDisplayName("Crystal Report Viewer");
		return beanDescriptor;
	}

	/**
	 * Returns an icon only for the two colour sizes and null for anything else, which tells tools
	 * that no icon exists for that kind.
	 */
	public Image getIcon(int i)
	{
		// The values match BeanInfo.ICON_COLOR_16x16 (1) and ICON_COLOR_32x32 (2). The monochrome
		// kinds 3 and 4 fall to the default and get null.
		switch(i)
		{
		default:
			return null;

		case 1:
			// loadImage looks the image up as a resource relative to this class, so the gif must
			// sit in the same package on the classpath. If the resource is not found, loadImage
			// returns null.
			return loadImage("ReportViewer16.gif");

		case 2:
			return loadImage("ReportViewer32.gif");
		}
	}

	/**
	 * Declares 32 properties in a fixed order. Index 0 (reportName) is the default that
	 * getDefaultPropertyIndex reports, so reordering the array changes which property tools treat
	 * as the default.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// The two-argument constructor follows the standard naming rules: it requires a getter
			// (isX for boolean, getX otherwise) and a setX method on the bean, and throws
			// IntrospectionException if either is absent.
			PropertyDescriptor _reportName				= new PropertyDescriptor("reportName", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			// A bound flag only tells tools to expect PropertyChangeEvents for this property. It
			// does not make the bean fire them.
			_reportName.setBound(true);
			_reportName.setConstrained(false);

			PropertyDescriptor _reportTitle				= new PropertyDescriptor("reportTitle", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_reportTitle.setBound(true);
			_reportTitle.setConstrained(false);

			PropertyDescriptor _reportParameter			= new PropertyDescriptor("reportParameter", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_reportParameter.setBound(true);
			_reportParameter.setConstrained(false);

			PropertyDescriptor _language				= new PropertyDescriptor("language", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_language.setBound(true);
			_language.setConstrained(false);
			// Builder tools use LanguageEditor to edit this property instead of the default editor
			// for its type.
			_language.setPropertyEditorClass(languageEditorClass != null? languageEditorClass : (languageEditorClass = classForName("com.dranetor.ReportViewer.LanguageEditor")));

			PropertyDescriptor _hasToolBar				= new PropertyDescriptor("hasToolBar", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_hasToolBar.setBound(true);
			_hasToolBar.setConstrained(false);

			// Naming the read method and passing null for the write method makes the property
			// read-only. The getter must exist under exactly the name given.
			PropertyDescriptor _printingPossible		= new PropertyDescriptor("printingPossible", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "isPrintingPossible", null);
			// Read-only availability flags are declared unbound, unlike most other properties
			// here.
			_printingPossible.setBound(false);
			_printingPossible.setConstrained(false);

			PropertyDescriptor _hasPrintButton			= new PropertyDescriptor("hasPrintButton", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_hasPrintButton.setBound(true);
			// A constrained flag tells tools that changes may be vetoed through
			// VetoableChangeListeners. Only the button, group-tree and zoom-factor properties set
			// it.
			_hasPrintButton.setConstrained(true);

			PropertyDescriptor _exportingPossible		= new PropertyDescriptor("exportingPossible", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "isExportingPossible", null);
			_exportingPossible.setBound(false);
			_exportingPossible.setConstrained(false);

			PropertyDescriptor _hasExportButton			= new PropertyDescriptor("hasExportButton", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_hasExportButton.setBound(true);
			_hasExportButton.setConstrained(true);

			PropertyDescriptor _hasRefreshButton		= new PropertyDescriptor("hasRefreshButton", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_hasRefreshButton.setBound(true);
			_hasRefreshButton.setConstrained(false);

			PropertyDescriptor _hasGroupTree			= new PropertyDescriptor("hasGroupTree", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_hasGroupTree.setBound(true);
			_hasGroupTree.setConstrained(true);

			PropertyDescriptor _showGroupTree			= new PropertyDescriptor("showGroupTree", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_showGroupTree.setBound(true);
			_showGroupTree.setConstrained(true);

			PropertyDescriptor _hasZoomControl			= new PropertyDescriptor("hasZoomControl", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_hasZoomControl.setBound(true);
			_hasZoomControl.setConstrained(false);

			PropertyDescriptor _zoomFactor				= new PropertyDescriptor("zoomFactor", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_zoomFactor.setBound(true);
			_zoomFactor.setConstrained(true);

			PropertyDescriptor _hasTextSearchControls	= new PropertyDescriptor("hasTextSearchControls", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_hasTextSearchControls.setBound(true);
			_hasTextSearchControls.setConstrained(false);

			PropertyDescriptor _canDrillDown			= new PropertyDescriptor("canDrillDown", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_canDrillDown.setBound(true);
			_canDrillDown.setConstrained(false);

			// Page numbers, view state, busy, search text, message and tip are read-only yet
			// bound. Listeners can follow their changes, but tools offer no setter.
			PropertyDescriptor _currentPageNumber		= new PropertyDescriptor("currentPageNumber", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getCurrentPageNumber", null);
			_currentPageNumber.setBound(true);
			_currentPageNumber.setConstrained(false);

			PropertyDescriptor _lastPageNumber			= new PropertyDescriptor("lastPageNumber", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getLastPageNumber", null);
			_lastPageNumber.setBound(true);
			_lastPageNumber.setConstrained(false);

			PropertyDescriptor _lastPageNumberKnown		= new PropertyDescriptor("lastPageNumberKnown", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "isLastPageNumberKnown", null);
			_lastPageNumberKnown.setBound(true);
			_lastPageNumberKnown.setConstrained(false);

			PropertyDescriptor _currentViewName			= new PropertyDescriptor("currentViewName", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getCurrentViewName", null);
			_currentViewName.setBound(true);
			_currentViewName.setConstrained(false);

			PropertyDescriptor _canCloseCurrentView		= new PropertyDescriptor("canCloseCurrentView", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getCanCloseCurrentView", null);
			_canCloseCurrentView.setBound(true);
			_canCloseCurrentView.setConstrained(false);

			PropertyDescriptor _busy					= new PropertyDescriptor("busy", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "isBusy", null);
			_busy.setBound(true);
			_busy.setConstrained(false);

			PropertyDescriptor _searchText				= new PropertyDescriptor("searchText", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getSearchText", null);
			_searchText.setBound(true);
			_searchText.setConstrained(false);

			PropertyDescriptor _selectionFormula		= new PropertyDescriptor("selectionFormula", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_selectionFormula.setBound(true);
			_selectionFormula.setConstrained(false);

			PropertyDescriptor _promptOnRefresh			= new PropertyDescriptor("promptOnRefresh", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_promptOnRefresh.setBound(true);
			_promptOnRefresh.setConstrained(false);

			PropertyDescriptor _hasStatusBar			= new PropertyDescriptor("hasStatusBar", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_hasStatusBar.setBound(true);
			_hasStatusBar.setConstrained(false);

			PropertyDescriptor _currentMessage			= new PropertyDescriptor("currentMessage", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getCurrentMessage", null);
			_currentMessage.setBound(true);
			_currentMessage.setConstrained(false);

			PropertyDescriptor _currentTip				= new PropertyDescriptor("currentTip", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")), "getCurrentTip", null);
			_currentTip.setBound(true);
			_currentTip.setConstrained(false);

			PropertyDescriptor _enableHyperlink			= new PropertyDescriptor("enableHyperlink", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_enableHyperlink.setBound(true);
			_enableHyperlink.setConstrained(false);
			
			PropertyDescriptor _showControlTooltips		= new PropertyDescriptor("showControlTooltips", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_showControlTooltips.setBound(true);
			_showControlTooltips.setConstrained(false);

			PropertyDescriptor _showReportTooltips		= new PropertyDescriptor("showReportTooltips", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_showReportTooltips.setBound(true);
			_showReportTooltips.setConstrained(false);

			PropertyDescriptor _showLogo				= new PropertyDescriptor("showLogo", reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")));
			_showLogo.setBound(true);
			_showLogo.setConstrained(false);

			return new PropertyDescriptor[] {
				_reportName, _reportTitle, _reportParameter, _language,
				_hasToolBar, _printingPossible, _hasPrintButton, _exportingPossible,
				_hasExportButton, _hasRefreshButton, _hasGroupTree, _showGroupTree, 
				_hasZoomControl,_zoomFactor, _hasTextSearchControls, _canDrillDown, 
				_currentPageNumber, _lastPageNumber, _lastPageNumberKnown, _currentViewName,
				_canCloseCurrentView, _busy, _searchText, _selectionFormula,
				_promptOnRefresh, _hasStatusBar, _currentMessage, _currentTip,	
				_enableHyperlink, _showControlTooltips, _showReportTooltips, _showLogo };
		} 
		catch(IntrospectionException e)
		{
			// One missing accessor discards all 32 descriptors. With null, the Introspector falls
			// back to reflection over the whole bean, so a rename in the bean class shows up as a
			// changed property sheet rather than as an error.
			return null;
		} 
	}

	/**
	 * The index points into the array returned by getPropertyDescriptors. With 0 it selects
	 * reportName.
	 */
	public int getDefaultPropertyIndex()
	{
		return 0;
	}

	/**
	 * Declares three event sets. Each one links a listener interface to the bean's add and remove
	 * methods, which must take that listener type.
	 */
	public EventSetDescriptor[] getEventSetDescriptors()
	{
		try
		{
			// The size is fixed at 3, and each slot below is filled exactly once. Adding an event
			// set means enlarging this array.
			EventSetDescriptor[] eventSetDescriptors = new EventSetDescriptor[3];

			// Each name must be a method of ViewChangeListener. Otherwise the EventSetDescriptor
			// constructor throws IntrospectionException.
			String viewChangeMethods[] = {"viewOpened", "viewActivated", "viewClosed"};
			// The second argument is the display name of the event set, not a method name. The
			// last two strings name the bean methods that register and unregister listeners.
			eventSetDescriptors[0] = new EventSetDescriptor(
				reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")),
				"View Change Event",
				viewChangeListenerClass != null? viewChangeListenerClass : (viewChangeListenerClass = classForName("com.dranetor.ReportViewer.ViewChangeListener")),
				viewChangeMethods, "addViewChangeListener", "removeViewChangeListener");

			// Server request listeners receive requestStarted and requestEnded, registered through
			// addServerRequestListener.
			String serverRequestMethods[] = {"requestStarted", "requestEnded"};
			eventSetDescriptors[1] = new EventSetDescriptor(
				reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")),
				"Server Request Event",
				serverRequestListenerClass != null? serverRequestListenerClass : (serverRequestListenerClass = classForName("com.dranetor.ReportViewer.ServerRequestListener")),
				serverRequestMethods, "addServerRequestListener", "removeServerRequestListener");

			// The hyperlink set has a single listener method.
			String hyperlinkMethods[] = {"hyperlinkClicked"};
			eventSetDescriptors[2] = new EventSetDescriptor(
				reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean")),
				"Hyperlink Event",
				hyperlinkListenerClass != null? hyperlinkListenerClass : (hyperlinkListenerClass = classForName("com.dranetor.ReportViewer.HyperlinkListener")),
				hyperlinkMethods, "addHyperlinkListener", "removeHyperlinkListener");

			return eventSetDescriptors;
		} 
		catch(IntrospectionException e)
		{
			// If any listener interface or registration method cannot be resolved, no event sets
			// are returned, and reflection decides which events tools see.
			return null;
		}
	}

	/**
	 * Cached like the fields above, for the File and String parameter types of the exported
	 * methods.
	 */
	static Class fileClass;
	static Class stringClass;
	
	/**
	 * Exposes nine bean methods with short descriptions, and per-parameter descriptions where a
	 * method takes arguments. The other public methods of the bean are not listed here.
	 */
	public MethodDescriptor[] getMethodDescriptors()
	{
		try
		{
			// Fixed at 9, matching slots 0 to 8 below. A new entry needs both a larger array and a
			// new index.
			MethodDescriptor[] methodDescriptors = new MethodDescriptor[9];

			// A null argument list is treated by getMethod as no parameters, so this finds the
			// no-argument closeCurrentView.
			Method closeCurrentViewMethod = (reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("closeCurrentView", null);
			methodDescriptors[0] = new MethodDescriptor(closeCurrentViewMethod, null);
			methodDescriptors[0].setShortDescription("Closes the current view, if allowed");

			// Parameter descriptors are matched to parameters by position, so each params array
			// must line up with its types array.
			ParameterDescriptor pageNumberParam = new ParameterDescriptor();
			pageNumberParam.setShortDescription("The requested page number");

			// Integer.TYPE is the primitive int class, so the lookup matches showPage(int) and not
			// showPage(Integer).
			Class showPageTypes[] = {Integer.TYPE};
			ParameterDescriptor showPageParams[] = {pageNumberParam};
			Method showPageMethod = (reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("showPage", showPageTypes);
			methodDescriptors[1] = new MethodDescriptor(showPageMethod, showPageParams);
			methodDescriptors[1].setShortDescription("Shows the requested page in the current view");

			Method showLastPageMethod = (reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("showLastPage", null);
			methodDescriptors[2] = new MethodDescriptor(showLastPageMethod, null);
			methodDescriptors[2].setShortDescription("Shows the last page in the current view");

			Method stopAllCommandsMethod = (reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("stopAllCommands", null);
			methodDescriptors[3] = new MethodDescriptor(stopAllCommandsMethod, null);
			methodDescriptors[3].setShortDescription("Stops the current command and any pending ones");

			Method printViewMethod = (reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("printView", null);
			methodDescriptors[4] = new MethodDescriptor(printViewMethod, null);
			methodDescriptors[4].setShortDescription("Prints all pages of the current view");

			// formatParam and fileParam are shared by both exportView overloads, so changing one
			// description changes it for both methods.
			ParameterDescriptor formatParam = new ParameterDescriptor();
			formatParam.setShortDescription("The file format to export to");

			ParameterDescriptor fileParam = new ParameterDescriptor();
			fileParam.setShortDescription("Where to write the exported file");

			// Selects the exportView(int, File) overload, which exports every page.
			Class exportViewTypes[] = {Integer.TYPE, fileClass != null? fileClass : (fileClass = classForName("java.io.File"))};
			ParameterDescriptor exportViewParams[] = {formatParam, fileParam};
			Method exportViewMethod = (reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("exportView", exportViewTypes);
			methodDescriptors[5] = new MethodDescriptor(exportViewMethod, exportViewParams);
			methodDescriptors[5].setShortDescription("Exports all pages of the current view");

			// The page-range parameters are used only by the four-argument overload.
			ParameterDescriptor firstPageParam = new ParameterDescriptor();
			firstPageParam.setShortDescription("The first page to export");

			ParameterDescriptor lastPageParam  = new ParameterDescriptor();
			lastPageParam.setShortDescription("The last page to export");

			// Selects exportView(int, int, int, File). With the shared descriptors, its parameters
			// read format, first page, last page, file in that order.
			Class exportRangeTypes[] = {Integer.TYPE, Integer.TYPE, Integer.TYPE, fileClass != null? fileClass : (fileClass = classForName("java.io.File"))};
			// The order here must mirror exportRangeTypes. For example, swapping fileParam and
			// lastPageParam would label the File parameter as the last page.
			ParameterDescriptor exportRangeParams[] = {formatParam, firstPageParam, lastPageParam, fileParam};
			Method exportRangeMethod = (reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("exportView", exportRangeTypes);
			methodDescriptors[6] = new MethodDescriptor(exportRangeMethod, exportRangeParams);
			methodDescriptors[6].setShortDescription("Exports a range of pages from the current view");

			Method refreshReportMethod = (reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("refreshReport", null);
			methodDescriptors[7] = new MethodDescriptor(refreshReportMethod, null);
			methodDescriptors[7].setShortDescription("Refreshes the data for the report and redisplays it");

			ParameterDescriptor searchTextParam = new ParameterDescriptor();
			searchTextParam.setShortDescription("The text to search for");

			// Matches searchForText(String). The String class is cached like the other looked-up
			// classes.
			Class searchForTextTypes[]  ={stringClass != null? stringClass : (stringClass = classForName("java.lang.String"))};
			ParameterDescriptor searchForTextParams[] =  {searchTextParam};
			Method searchForTextMethod = (reportViewerBeanClass != null? reportViewerBeanClass : (reportViewerBeanClass = classForName("com.dranetor.ReportViewer.ReportViewerBean"))).getMethod("searchForText", searchForTextTypes);
			methodDescriptors[8] = new MethodDescriptor(searchForTextMethod, searchForTextParams);
			methodDescriptors[8].setShortDescription("Searches the current view for the next occurrence of the given text");

			return methodDescriptors;
		}
		catch(SecurityException e)
		{
			// A security manager that refuses reflective access makes all method descriptors fall
			// away, so tools fall back to reflection.
			return null;
		}
		catch(NoSuchMethodException e)
		{
			// Any one of the nine signatures failing to match drops the whole array, not just that
			// entry.
			return null;
		}
	}

	/**
	 * Cached reference to java.applet.Applet, used only by getAdditionalBeanInfo.
	 */
	static  Class appletClass;
	/**
	 * Supplies the Applet BeanInfo so the Introspector merges its features with those declared
	 * here. Under the BeanInfo rules, descriptors from this class take precedence over the
	 * additional ones.
	 */
	public BeanInfo[] getAdditionalBeanInfo()
	{
		try
		{
			// Introspector.getBeanInfo analyses the Applet class and its superclasses, and the
			// Introspector caches the result.
			BeanInfo[] beaninfo = {
				Introspector.getBeanInfo(appletClass != null? appletClass : (appletClass = classForName("java.applet.Applet")))};
			return beaninfo;
		}
		catch(IntrospectionException e)
		{
			// With null, no additional BeanInfo is merged and only this class's descriptors and
			// reflection remain.
			return null;
		}
	}

	/**
	 * Resolves a class by name through Class.forName, which uses the class loader that loaded this
	 * BeanInfo class.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} 
		catch(ClassNotFoundException e)
		{
			// Rethrowing as an unchecked error lets the getters call this inside expressions
			// without handling a checked exception. The error is not caught by the getters' catch
			// blocks, so a missing class propagates to the caller instead of giving a null result.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
