/*
 * Answers viewer page commands in process by calling an IReportSource and turning its results into
 * callback events. execute announces the request and binds this object to the callback. Page,
 * totals, refresh and export commands are then handed to a document loader given this object, and
 * getStream serves exactly those four commands. Last-page, find-group, find-text and drill-down
 * commands run at once and fire their result, then a null result and the end notice. Each SDK call
 * gets a request context built from the PageCommand and state info; these contexts take values
 * from the command or fixed defaults and ignore every setter.
 */
package com.torvevia.crystalreports.viewer.core.rs;

import com.torvevia.crystalreports.viewer.core.EmfDocumentLoader;
import com.torvevia.crystalreports.viewer.core.ViewerContext;
import com.torvevia.crystalreports.viewer.core.GroupPathResult;
import com.torvevia.crystalreports.viewer.core.Event2;
import com.torvevia.crystalreports.viewer.core.EmfRequestSource;
import com.torvevia.crystalreports.viewer.core.PageNumberResult;
import com.torvevia.crystalreports.viewer.core.HttpDocumentLoader;
import com.torvevia.crystalreports.viewer.core.ErrorResult;
import com.torvevia.crystalreports.viewer.core.HttpRequestSource;
import com.torvevia.crystalreports.viewer.core.PageCommand;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.IPageBasedExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKEnterpriseLogonException;
import com.dranetor.sdk.occa.report.lib.ReportSDKLogonException;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.reportsource.IDrillDownRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IFindGroupRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IFindTextRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IPageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.IRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext;
import com.dranetor.sdk.occa.report.reportsource.SearchMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * ReportSourceChannel serves the requests of a report channel by calling
 * an IReportSource directly instead of talking to a servlet or http server.
 */
public class ReportSourceChannel implements HttpRequestSource, EmfRequestSource
{
	/**
	 * The owning channel, used only to pass SDK exceptions to handleException.
	 */
	private InprocessReportChannel channel;

	/**
	 * Receives the start and end notices, each skipped when this is null.
	 */
	private ViewerContext listener;

	private IReportSource reportSource;

	/**
	 * The command being served. Its code picks the branch in execute and getStream, and it feeds
	 * every request context.
	 */
	private PageCommand request;

	private IReportStateInfo stateInfo;

	/**
	 * Receives the results. execute binds it to this source before any work starts.
	 */
	private Event2 callback;

	public ReportSourceChannel(
								InprocessReportChannel channel,
								ViewerContext context,
								IReportSource reportSource,
								PageCommand request,
								IReportStateInfo stateInfo,
								Event2 callback)
	{
		this.channel = channel;
		this.listener = context;
		this.reportSource = reportSource;
		this.request = request;
		this.stateInfo = stateInfo;
		this.callback = callback;
	}

	private void notifyStarted()
	{
		if (listener != null)
		{
			listener.requestStarted(null, request.toString());
		}
	}

	private void notifyEnded()
	{
		if (listener != null)
		{
			listener.requestEnded(null, request.toString());
		}
	}

	public void execute()
	{
		// start the request (convenience code around ViewerContext.requestStarted()).
		notifyStarted();

		// hand this request source to the callback
		callback.setRequestSource(this);

		// Commands 1, 2, 5 and 10 return early after creating a loader, so neither the null result
		// nor notifyEnded below runs for them. Their end notice comes from finish.
		switch (request.getCommand())
		{
		case 1:
		case 2:
		case 5:
			new HttpDocumentLoader(this, callback, this.listener.getCoreStrings());
			return;
		case 10:
			new EmfDocumentLoader(this, callback, this.listener.getCoreStrings());
			return;
		}

		try
		{
			// Codes 7 and 9, and any other code, match no case here and get only the null result
			// and end notice below.
			switch (request.getCommand())
			{
			case 4:
				fetchLastPage(callback);
				break;
			case 3:
				findGroup(callback);
				break;
			case 6:
				findText(callback);
				break;
			case 8:
				drillDown(callback);
				break;
			}
		}
		catch (com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase e)
		{
			reportError(e, callback);
		}

		// A null result is fired after every synchronous command. This includes commands that
		// fired an error result and drill-downs that found nothing.
		callback.fireResult(null);
		notifyEnded(); // end the request.
	}

	public InputStream getStream()
	{
		// Calls the IReportSource method matching the request's command.

		try
		{
			// Serves commands 1, 2, 5 and 10; any other command returns null.
			switch (request.getCommand())
			{
			case 1:
				return reportSource.getPage(new PageRequestContext(request, stateInfo));
			case 2:
				return reportSource.getTotaller(new TotallerRequestContext(request, stateInfo));
			case 5:
				reportSource.refresh();
				// refresh() returns nothing, so the page is fetched afterwards.
				return reportSource.getPage(new PageRequestContext(request, stateInfo));
			case 10:
				// Export passes an ExportOptions that supplies both the format and the page range,
				// plus a page context for the command's page number.
				return reportSource.export(new ExportOptions(request), new PageRequestContext(request, stateInfo));
			}
		}
		catch (com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase e)
		{
			// On an SDK error, the error result goes to the stored callback and an empty stream is
			// returned instead of null.
			reportError(e, callback);
			return new ByteArrayInputStream(new byte[0]);
		}
		return null;
	}

	public void finish()
	{
		// end the request (convenience code around ViewerContext.requestEnded()).

		notifyEnded();
	}

	/**
	 * Reports true for every command.
	 */
	public boolean isAsynchronous()
	{
		return true;
	}

	private static class FindGroupRequestContext extends RequestContextBase implements IFindGroupRequestContext
	{
		private final IGroupPath groupPath;

		public FindGroupRequestContext(PageCommand command, IReportStateInfo reportStateInfo)
		{
			super(command, reportStateInfo);
			// request is the field set by the base constructor, and the command must carry a group
			// path. For example, {1, 3} becomes a GroupPath of Integers 1 and 3.
			int[] path = request.getGroupPath();
			groupPath = new GroupPath();
			for (int i = 0; i < path.length; i++)
			{
				groupPath.add(new Integer(path[i]));
			}
		}

		public IGroupPath getGroupPath()
		{
			return groupPath;
		}

		public void setGroupPath(IGroupPath value)
		{
		}
	}

	/**
	 * Asks for totals with no node count limits, no extra levels, no root path and starting child
	 * 0. The branch comes from the base class's totaller node.
	 */
	private static class TotallerRequestContext extends RequestContextBase implements ITotallerRequestContext
	{
		public TotallerRequestContext(PageCommand command, IReportStateInfo reportStateInfo)
		{
			super(command, reportStateInfo);
		}


		public ArrayList getMaxNodeCounts()
		{
			return null;
		}

		public void setMaxNodeCounts(ArrayList list)
		{
		}

		public int getNumberLevelsPastRoot()
		{
			return 0;
		}

		public void setNumberLevelsPastRoot(int value)
		{
		}

		public IGroupPath getRootGroupPath()
		{
			return null;
		}

		public void setRootGroupPath(IGroupPath path)
		{
		}

		public int getStartingChildNumber()
		{
			return 0;
		}

		public void setStartingChildNumber(int value)
		{
		}
	}

	private static class FindTextRequestContext extends PageRequestContext implements IFindTextRequestContext
	{
		public FindTextRequestContext(PageCommand command, IReportStateInfo reportStateInfo)
		{
			super(command, reportStateInfo);
		}

		public String getText()
		{
			return request.getSearchText();
		}

		public void setText(String value)
		{
		}


		public SearchMode getSearchDirection()
		{
			// Search always runs forward, matching the dir=for sent by the HTTP channel.
			return SearchMode.forward;
		}

		public void setSearchDirection(SearchMode searchMode)
		{
		}
	}

	private static class PageRequestContext extends RequestContextBase implements IPageRequestContext
	{
		public PageRequestContext(PageCommand command, IReportStateInfo reportStateInfo)
		{
			super(command, reportStateInfo);
		}

		public int getPageNumber()
		{
			return request.getPageNumber();
		}

		public void setPageNumber(int value)
		{
		}
	}

	private static class RequestContextBase implements IRequestContext
	{
		/**
		 * Package-private so the subclasses can read the command.
		 */
		PageCommand request;

		private IReportStateInfo stateInfo;

		private ISubreportRequestContext subreportContext;

		private ITotallerNodeID totallerNodeId;

		public RequestContextBase(PageCommand command, IReportStateInfo reportStateInfo)
		{
			this.request = command;
			this.stateInfo = reportStateInfo;
			// The subreport and totaller contexts are built once here, and only when the command
			// has a subreport or branch path; otherwise their getters return null.
			subreportContext = this.request.getSubreport() == null ? null : new SubreportRequestContext(this.request);
			totallerNodeId = this.request.getBranchPath() == null ? null : new TotallerNodeId(this.request.getBranchPath());
		}

		public ISubreportRequestContext getSubreportRequestContext()
		{
			return subreportContext;
		}

		public void setSubreportRequestContext(ISubreportRequestContext subreportRequestContext)
		{
		}

		public ITotallerNodeID getTotallerNodeID()
		{
			return totallerNodeId;
		}

		public void setTotallerNodeID(ITotallerNodeID totallerNodeID)
		{
		}

		public IReportStateInfo getReportStateInfo()
		{
			return stateInfo;
		}

		public void setReportStateInfo(IReportStateInfo reportStateInfo)
		{
		}

		public PropertyBag getClientCapability()
		{
			return null;
		}

		public void setClientCapability(PropertyBag clientCapability)
		{
		}
	}

	private static class SubreportRequestContext implements ISubreportRequestContext
	{
		private PageCommand request;

		private final ITotallerNodeID totallerNodeId;

		public SubreportRequestContext(PageCommand request)
		{
			this.request = request;
			totallerNodeId = this.request.getSubreport().getTotallerPath() == null
				? null
				: new TotallerNodeId(this.request.getSubreport().getTotallerPath());
		}

		public int getPageNumber()
		{
			return request.getSubreport().getPageNumber();
		}

		public void setPageNumber(int value)
		{
		}

		public String getSubreportName()
		{
			return request.getSubreport().getSubreportName();
		}

		public void setSubreportName(String value)
		{
		}

		public ITotallerNodeID getTotallerNodeID()
		{
			return totallerNodeId;
		}

		public void setTotallerNodeID(ITotallerNodeID totallerNodeID)
		{
		}

		public int getXOffset()
		{
			// A missing offset is reported as 0 on both axes.
			if (request.getSubreport().getOffset() == null)
				return 0;
			return request.getSubreport().getOffset().x;
		}

		public void setXOffset(int value)
		{
		}

		public int getYOffset()
		{
			if (request.getSubreport().getOffset() == null)
				return 0;
			return request.getSubreport().getOffset().y;
		}

		public void setYOffset(int value)
		{
		}
	}

	private static class TotallerNodeId implements ITotallerNodeID
	{
		/**
		 * Filled once from the int path; the setter leaves it unchanged.
		 */
		private final IGroupPath groupPath = new GroupPath();
		
		public TotallerNodeId(int[] path)
		{
			for (int i=0; i<path.length; i++) {
				groupPath.add(new Integer(path[i]));
			}
		}

		/**
		 * Group names are always empty; only the numeric path is carried.
		 */
		public String getGroupName()
		{
			return "";
		}

		public void setGroupName(String value)
		{
		}

		public String getGroupNamePath()
		{
			return "";
		}

		public void setGroupNamePath(String value)
		{
		}

		public IGroupPath getGroupPath()
		{
			return groupPath;
		}

		public void setGroupPath(IGroupPath path)
		{
		}

		/**
		 * Reverses the constructor, e.g. a path of Integers 2 and 0 gives {2, 0}. A null path
		 * gives null, and each element must be an Integer.
		 */
		public static int[] toIntArray(IGroupPath path)
		{
			if (path == null)
				return null;
			int size = path.size();
			int[] array = new int[size];
			for (int i = 0; i < size; i++)
				array[i] = ((Integer) path.get(i)).intValue();
			return array;
		}
	}

	private static class DrillDownRequestContext extends PageRequestContext implements IDrillDownRequestContext
	{
		public DrillDownRequestContext(PageCommand command, IReportStateInfo reportStateInfo)
		{
			super(command, reportStateInfo);
		}

		/**
		 * The command must carry a coordinate; its x and y give the drill position.
		 */
		public int getXPosition()
		{
			return request.getCoordinate().x;
		}

		public void setXPosition(int value)
		{
		}

		public int getYPosition()
		{
			return request.getCoordinate().y;
		}

		public void setYPosition(int value)
		{
		}
	}

	private static class ExportOptions implements IExportOptions, IPageBasedExportFormatOptions
	{
		private PageCommand request;

		public ExportOptions(PageCommand request)
		{
			this.request = request;
		}

		public ReportExportFormat getExportFormatType()
		{
			// Codes 0 to 6 follow the same numbering as the HTTP channel's export codes, and any
			// other code gives null.
			switch (request.getExportFormat())
			{
			case 0:
				return ReportExportFormat.crystalReports;
			case 2:
				return ReportExportFormat.MSExcel;
			case 1:
				return ReportExportFormat.MSWord;
			case 4:
				return ReportExportFormat.PDF;
			case 3:
				return ReportExportFormat.RTF;
			case 5:
				return ReportExportFormat.recordToMSExcel;
			case 6:
				return ReportExportFormat.editableRTF;
			}
			return null;
		}

		public void setExportFormatType(ReportExportFormat value)
		{
		}

		public Object getFormatOptions()
		{
			// Returns itself, so the page range getters below serve as the format options.
			return this;
		}

		public void setFormatOptions(Object formatOptions)
		{
		}

		public int getStartPageNumber()
		{
			// Page numbers are passed exactly as set on the command, with no open-range handling.
			return request.getExportStartPage();
		}

		public void setStartPageNumber(int value)
		{
		}

		public int getEndPageNumber()
		{
			return request.getExportEndPage();
		}

		public void setEndPageNumber(int value)
		{
		}
	}

	private void fetchLastPage(Event2 callback) throws com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase
	{
		// The last page number reaches the callback as a PageNumberResult.
		int pageCount = reportSource.getLastPageNumber(new PageRequestContext(request, stateInfo));
		callback.fireResult(new PageNumberResult(pageCount));
	}

	private void findGroup(Event2 callback) throws com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase
	{
		int page = reportSource.findGroup(new FindGroupRequestContext(request, stateInfo));
		callback.fireResult(new PageNumberResult(page));
	}

	private void findText(Event2 callback) throws com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase
	{
		int page = reportSource.findText(new FindTextRequestContext(request, stateInfo));
		callback.fireResult(new PageNumberResult(page));
	}

	private void drillDown(Event2 callback) throws com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase
	{
		// When the source returns null, no GroupPathResult is fired, and the caller still gets the
		// null result from execute.
		ITotallerNodeID id = reportSource.drillGraph(new DrillDownRequestContext(request, stateInfo));

		// nothing to drill into
		if (id == null)
			return;

		// The node's group path is converted back into an int array and sent together with the
		// node's group name.
		int[] path = TotallerNodeId.toIntArray(id.getGroupPath());
		callback.fireResult(new GroupPathResult(path, id.getGroupName()));
	}

	private void reportError(
		com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase e,
		Event2 callback)
	{
		// The owning channel sees the exception before the callback gets the error result.
		channel.handleException(e);
		// Logon and parameter-field failures get code 54, and every other SDK error gets -1.
		int errorCode = -1;
		if (e instanceof ReportSDKEnterpriseLogonException
			|| e instanceof ReportSDKLogonException
			|| e instanceof ReportSDKParameterFieldException)
		{
			errorCode = 54;
		}
		callback.fireResult(new ErrorResult(errorCode, e.getMessage()));
	}
}
