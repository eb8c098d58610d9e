/*
 * Runs the viewer's HTTP channel against a Jetty-based bridge server started in this JVM on the
 * grouped report, with one configured account. The class setup sets the account property and
 * starts the server, passing "0" as the first argument. open() reads the port the first connector
 * actually bound and builds a fresh channel and document from a URL carrying that account. A
 * reflection proxy plays the viewer host, and a no-op context ignores job tracking. The tests
 * cover the last page and page 1, search, group tree and drill-down, refresh and PDF export.
 */
package com.torvevia.crystalreports.viewer.core;

import static org.junit.Assert.*;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.torvevia.crystalreports.reportsourcebridge.server.BridgeServer;

/** The viewer's HTTP channel against the page server (040's bridge, served on this machine) on the grouped report. */
public class HttpRouteTest
{
	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Shared by all tests and stopped once after the last one.
	 */
	private static Server server;

	/**
	 * Job registration is ignored; none of these tests depend on tracking active jobs.
	 */
	private final Context context = new Context()
	{
		public void addActiveJob(ViewerCallback job) { }
		public void removeActiveJob(ViewerCallback job) { }
	};

	/** A host that answers with its strings, and no to its yes/no questions (not in a browser ...). */
	private final Viewer viewer = (Viewer) java.lang.reflect.Proxy.newProxyInstance(Viewer.class.getClassLoader(),
		new Class[] { Viewer.class }, (proxy, method, args) -> method.getName().equals("getCoreStrings")
			? new Errors(java.util.Locale.ENGLISH) : method.getReturnType() == boolean.class ? Boolean.FALSE : null);

	@BeforeClass
	public static void serve() throws Exception
	{
		// Set before start so the server sees it; "viewer:pw" matches apsuser and apspassword in
		// the URL built in open().
		System.setProperty(BridgeServer.USERS, "viewer:pw");
		// The report file is produced under this class's temporary folder, which the rule deletes
		// after the class.
		server = BridgeServer.start(new String[] { "0", GroupTreeAndSearchTest.groupedReport(folder.getRoot()).getPath() });
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	private Owner open() throws Exception
	{
		// With "0" passed at start, the real port is only known afterwards, so it is read from the
		// first connector.
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		ReportChannel channel = ReportChannel.createChannel(viewer, new ReportChannel.ChannelConfig(null,
			"http://localhost:" + port + "/viewrpt.cwr?id=1&apsuser=viewer&apspassword=pw", "", null, null, null), false);
		// Confirms that this URL selects the HTTP request implementation rather than another
		// channel kind.
		assertTrue(channel instanceof com.torvevia.crystalreports.viewer.core.http.ViewerRequestFactory);
		return Owner.createDocument(viewer, context, channel);
	}

	@Test
	public void httpChannelOpensTheLastPageAndPageOne() throws Exception
	{
		CachedPage last = open().getEndPage(null);
		assertTrue(last.isKnownLastPage());
		assertEquals(1, last.getFirstPageNumber());
		CachedPage page = open().formatAt(null, 1, false, false, false, true);
		assertNotNull(page.getSize());
		assertEquals(1, page.getFirstPageNumber());
	}

	@Test
	public void groupTreeSearchAndDrillDownOverHttp() throws Exception
	{
		Owner document = open();
		// "yearly" is absent from the report, so find returns null, while "quarterly" is found
		// from page 1.
		assertNull(document.find(null, "yearly", 1));
		assertNotNull(open().find(null, "quarterly", 1).findString("quarterly", 0));
		// The first child of the first group-tree node is the first region group.
		ReportNode region = (ReportNode) document.collectFor(null)[0].getNode().childIterator().next();
		assertEquals("Region 1", region.getPath());
		assertNotNull(document.findFirst(null, region).getElementBounds(region, false));
		// The drilled copy shows only the region, so the page-level "quarterly" text is missing
		// there.
		CachedPage drilled = document.createCopy(region).formatAt(null, 1, false, false, false, true);
		assertNotNull(drilled.getElementBounds(region, false));
		assertNull(drilled.findString("quarterly", 0));
	}

	@Test
	public void refreshReloadsThePageAndExportWritesTheFile() throws Exception
	{
		Owner document = open();
		document.formatAt(null, 1, false, false, false, true);
		// the viewer's refresh button (PagePanel.refreshPage)
		CachedPage page = document.moveToPage(null, 1);
		// Polls for at most 500 × 10 ms, that is 5 seconds, before the text check.
		for (int i = 0; i < 500 && !page.isDone(); i++)
			Thread.sleep(10); // the page is handed over once its content record has come, before its text
		assertNotNull(page.findString("quarterly", 0));
		File pdf = new File(folder.getRoot(), "out.pdf");
		document.exportTo(1, 4, 1, 1, pdf);
		// the engine stand-in exports a PDF as the pages' text
		assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("Quarterly Sales"));
	}
}
