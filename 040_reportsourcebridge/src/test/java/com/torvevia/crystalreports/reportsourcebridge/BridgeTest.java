package com.torvevia.crystalreports.reportsourcebridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.reportsource.IDrillDownRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IFindGroupRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IFindTextRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IGetExportInfoRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IPageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * Drives the bridge's handlers as the servlet does, with a report source in the HTTP session.
 */
public class BridgeTest
{
	/** A report of 7 pages whose streams name what was asked for. */
	static class Report implements IReportSource
	{
		public InputStream getPage(IPageRequestContext c) { return text("page " + c.getPageNumber()); }
		public int getLastPageNumber(IRequestContext c) { return 7; }
		public InputStream getTotaller(ITotallerRequestContext c) { return text("tree " + c.getRootGroupPath()); }
		public int findGroup(IFindGroupRequestContext c) { return c.getGroupPath().size() + 1; }
		public int findText(IFindTextRequestContext c) { return c.getPageNumber() + 1; }
		public ITotallerNodeID drillGraph(IDrillDownRequestContext c) { return null; }
		public InputStream export(IExportOptions o, IRequestContext c) { return text("export " + o.getExportFormatType()); }
		public String getExportInfo(IGetExportInfoRequestContext c) { return c.getExportFormatName(); }
		int refreshes;
		public void refresh() { refreshes++; }
		public Locale getPreferredViewingLocale() { return Locale.ENGLISH; }
		public Locale getProductLocale() { return Locale.ENGLISH; }
		public Fields getPromptParameterFields(IPromptingRequestInfo i) { return new Fields(); }
		public ConnectionInfos getPromptDatabaseLogOnInfos(IPromptingRequestInfo i) { return new ConnectionInfos(); }
		public com.dranetor.sdk.occa.report.lib.PropertyBag getParamPromptingInfo(IPromptingRequestInfo i) { return new com.dranetor.sdk.occa.report.lib.PropertyBag(); }
		public com.dranetor.sdk.occa.report.lib.PropertyBag resolveParamPromptingResult(IPromptingRequestInfo i, com.dranetor.sdk.prompting.IPromptingResolveUnits u) { return null; }
		public void dispose() { }

		static InputStream text(String s) { return new ByteArrayInputStream(s.getBytes()); }
	}

	String contentType;
	IReportSource lastReport;
	/** The report source served instead of the 7-page double, when set. */
	IReportSource source;
	ByteArrayOutputStream body = new ByteArrayOutputStream();

	/** Runs one request "viewrpt.cwr?query" against the report and returns the body. */
	byte[] run(String query) throws Exception
	{
		final Map<String, Object> attributes = new HashMap<String, Object>();
		lastReport = source != null ? source : new Report();
		attributes.put("r1", lastReport);
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
			(p, m, a) -> m.getName().equals("getAttribute") ? attributes.get(a[0])
				: m.getName().equals("setAttribute") ? attributes.put((String) a[0], a[1]) : null);
		final Map<String, String[]> params = new HashMap<String, String[]>();
		for (Object o : ReportSourceBridge.parseQueryString(query, true).entrySet())
		{
			Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
			params.put((String) e.getKey(), new String[] { (String) e.getValue() });
		}
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
			(p, m, a) -> {
				switch (m.getName())
				{
					case "getQueryString": return query;
					case "getParameterMap": return Collections.unmodifiableMap(params);
					case "getParameter": return params.containsKey(a[0]) ? params.get(a[0])[0] : null;
					case "getSession": return session;
					case "getLocale": return Locale.ENGLISH;
					case "getContextPath": return "";
					case "getHeaderNames": return Collections.emptyEnumeration();
					default: return null;
				}
			});
		final ServletOutputStream out = new ServletOutputStream()
		{
			public void write(int b) { body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) { }
		};
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletResponse.class },
			(p, m, a) -> {
				if (m.getName().equals("setContentType"))
					contentType = (String) a[0];
				return m.getName().equals("getOutputStream") ? out
					: m.getName().equals("getWriter") ? new java.io.PrintWriter(out, true) : null;
			});
		final Map<String, Object> contextAttributes = new HashMap<String, Object>();
		ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class },
			(p, m, a) -> m.getName().equals("getAttribute") ? contextAttributes.get(a[0])
				: m.getName().equals("setAttribute") ? contextAttributes.put((String) a[0], a[1]) : null);
		ReportSourceBridge.createHandler(request, response, context).handleRequest();
		return body.toByteArray();
	}

	/** The bytes after the EM header block (server version ... end marker 517) that leads a page. */
	static String afterHeader(byte[] b)
	{
		int i = 0;
		while (!(b[i] == 0x42 && b[i + 1] == 0x05))
			i++;
		return new String(b, i + 3, b.length - i - 3);
	}

	@Test
	public void pageRequestAnswersThePageAfterAServerMessageHeader() throws Exception
	{
		byte[] b = run("rptsrc=r1&viewer=java&pversion=3&cmd=get_pg&page=3&wid=w1");
		assertEquals("application/x-epf", contentType);
		// server version record 512 (0x4200), one size byte, the version word 9
		assertArrayEquals(new byte[] { 0x42, 0x00, 2, 0, 9 }, java.util.Arrays.copyOf(b, 5));
		assertEquals("page 3", afterHeader(b));
	}

	@Test
	public void pageOfAStandInReportHoldsItsTextObject() throws Exception
	{
		com.dranetor.sdk.occa.report.application.ReportClientDocument doc = com.dranetor.sdk.occa.report.application.ReportClientDocument.createReport();
		com.dranetor.sdk.occa.report.definition.TextObject text = new com.dranetor.sdk.occa.report.definition.TextObject();
		text.setName("Title");
		text.setWidth(2000);
		text.setHeight(300);
		com.dranetor.sdk.occa.report.definition.ParagraphTextElement run = new com.dranetor.sdk.occa.report.definition.ParagraphTextElement();
		run.setText("Sales 2026");
		com.dranetor.sdk.occa.report.definition.Paragraph paragraph = new com.dranetor.sdk.occa.report.definition.Paragraph();
		paragraph.getParagraphElements().add(run);
		text.getParagraphs().add(paragraph);
		doc.getReportDefController().getReportObjectController().add(text,
			doc.getReportDefController().getReportDefinition().getDetailArea().getSections().getSection(0), -1);
		source = doc.getReportSource();
		String page = afterHeader(run("rptsrc=r1&viewer=java&pversion=3&cmd=get_pg&page=1&wid=w1"));
		// the report start record 3 (0x4003, a one-byte size) comes first; the text record 27 holds the text and the name
		assertTrue(page.startsWith("\u0040\u0003"));
		assertTrue(page.contains("Sales 2026\0Title\0"));
	}

	@Test
	public void proxyPathWithoutTheServletNameIsTakenAsItIs() throws Exception
	{
		byte[] b = run("rptsrc=r1&viewer=java&pversion=3&cmd=get_pg&page=3&wid=w1&proxypath=http://host/reports");
		assertEquals("page 3", afterHeader(b));
	}

	@Test
	public void lastPageIsAPageNumberRecord() throws Exception
	{
		byte[] b = run("rptsrc=r1&viewer=java&pversion=3&cmd=get_lpg&wid=w1");
		assertEquals("application/x-emf", contentType);
		// page number record 501 (0x41F5), 4 bytes: the count with the compact-int high bit
		assertArrayEquals(new byte[] { 0x41, (byte) 0xF5, 4, (byte) 0x80, 0, 0, 7 }, java.util.Arrays.copyOf(b, 7));
	}

	@Test
	public void groupTreeRequestAnswersTheTreeBelowTheGroup() throws Exception
	{
		byte[] b = run("rptsrc=r1&viewer=java&pversion=3&cmd=get_ttl&brch=0-2&ttl_info=0-2&wid=w1");
		assertEquals("application/x-etf", contentType);
		assertEquals("tree 0-2", afterHeader(b));
	}

	@Test
	public void exportRequestGoesToTheExportHandler() throws Exception
	{
		byte[] b = run("rptsrc=r1&cmd=export&export_fmt=U2FPDF:0&wid=w1");
		assertEquals("application/pdf", contentType);
		assertEquals("export PDF", new String(b));
	}

	@Test
	public void searchAnswersThePageFound() throws Exception
	{
		byte[] b = run("rptsrc=r1&viewer=java&pversion=3&cmd=srch&page=4&text=abc&wid=w1");
		assertArrayEquals(new byte[] { 0x41, (byte) 0xF5, 4, (byte) 0x80, 0, 0, 5 }, java.util.Arrays.copyOf(b, 7));
	}

	@Test
	public void partsViewerShowsTheAskedPartsAndPage() throws Exception
	{
		source = new Report()
		{
			// the records of an empty page: the end tag only
			public InputStream getPage(IPageRequestContext c) { return new ByteArrayInputStream(new byte[] { 4, 0, 0x0D, 0x0A }); }
		};
		String html = new String(run("rptsrc=r1&viewer=part&sReportPart=Chart1;Total&sPartContext=0-1&page=2&wid=w1"));
		assertTrue(html, html.contains("<li>Chart1 (0-1)</li><li>Total (0-1)</li>"));
		assertTrue(html, html.contains("Page 2 of 7"));
		assertTrue(html, html.contains("viewrpt.cwr?rptsrc=r1&wid=w1&viewer=part&promptonrefresh=0&init=part&sReportPart=Chart1;Total"));
	}

	@Test
	public void activeXViewerPageStartsTheViewerOnTheReport() throws Exception
	{
		String html = new String(run("rptsrc=r1&viewer=actx&wid=w1&sf=" + ParameterValueConverter.encode("{a} = 1")));
		assertTrue(html, html.contains("CreateObject(\"CrystalReports12.WebReportSource.1\")"));
		assertTrue(html, html.contains("?rptsrc=r1"));
		assertTrue(html, html.contains("webSource0.AddParameter \"sf\", \"%7ba%7d+%3d+1\""));
	}

	@Test
	public void refreshRefreshesTheReportAndAnswersThePage() throws Exception
	{
		byte[] b = run("rptsrc=r1&viewer=java&pversion=3&cmd=rfsh&page=2&wid=w1");
		assertEquals(1, ((Report) lastReport).refreshes);
		assertEquals("page 2", afterHeader(b));
	}

	@Test
	public void exportInfoAnswersTheReportsInfoAsText() throws Exception
	{
		byte[] b = run("rptsrc=r1&viewer=java&pversion=3&cmd=get_exportinfo&export_fmt=U2FXML:0&exportinfo_type=ext&wid=w1");
		assertEquals("text/export-info", contentType);
		assertEquals("U2FXML:0", new String(b));
	}

	@Test
	public void navigationAnswersThePageOfTheGroup() throws Exception
	{
		byte[] b = run("rptsrc=r1&viewer=java&pversion=3&cmd=nav&grp=0-1-2&wid=w1");
		assertArrayEquals(new byte[] { 0x41, (byte) 0xF5, 4, (byte) 0x80, 0, 0, 4 }, java.util.Arrays.copyOf(b, 7));
	}

	@Test
	public void logonWithAWrongPasswordIsRefused() throws Exception
	{
		com.dranetor.sdk.framework.CrystalEnterprise.getSessionMgr().addAccount("ann", "secret", "secEnterprise",
			new com.dranetor.sdk.framework.EnterpriseSession("ann", "token-ann", null));
		byte[] b = run("id=5&apsuser=ann&apspassword=wrong&viewer=java&pversion=3&cmd=get_pg&page=1&wid=w1");
		// the viewer is asked to log on again: the authentication record 519 (0x4207) comes first
		assertEquals("application/x-emf", contentType);
		assertArrayEquals(new byte[] { 0x42, 0x07 }, java.util.Arrays.copyOf(b, 2));
		assertTrue(new String(b).contains("secEnterprise"));
	}

	@Test
	public void unknownReportSourceIsAServerMessage() throws Exception
	{
		byte[] b = run("rptsrc=nope&viewer=java&pversion=3&cmd=get_pg&page=1&wid=w1");
		assertEquals("application/x-emf", contentType);
		// server error record 500 (0x41F4) with error type 64
		assertArrayEquals(new byte[] { 0x41, (byte) 0xF4 }, java.util.Arrays.copyOf(b, 2));
		assertTrue(new String(b).contains("nope"));
	}
}
