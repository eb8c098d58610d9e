package com.torvevia.crystalreports.viewer.core;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

/** Opening the example page file set: the local channel's naming rule and the page model built from the page records. */
public class PageModelTest
{
	private final Context context = new Context()
	{
		public void addActiveJob(ViewerCallback job) { }
		public void removeActiveJob(ViewerCallback job) { }
	};

	/** A host that only answers with its strings. */
	private final Viewer viewer = (Viewer) java.lang.reflect.Proxy.newProxyInstance(Viewer.class.getClassLoader(),
		new Class[] { Viewer.class }, (proxy, method, args) -> method.getName().equals("getCoreStrings")
			? new Errors(java.util.Locale.ENGLISH) : null);

	@Test
	public void localChannelTakesTheBaseNameOfTheFirstPageFile() throws Exception
	{
		// File.getPath keeps the platform's separator, so the expected name compares equal on any
		// system.
		LocalReportChannel channel = new LocalReportChannel(null, new File("examples/sales1.epf").getPath(), "Sales");
		// The name drops the page number and extension. For example, "examples/sales1.epf" gives
		// "examples/sales".
		assertEquals(new File("examples/sales").getPath(), channel.getReportName());
		assertFalse(channel.supportsSearch());
	}

	@Test
	public void pageRecordsGivePageOneItsSizeAndItsPlaceInTheReport() throws Exception
	{
		CachedPage page = new CachedPage(viewer, context, null, null, 0, true);
		assertNull(page.getSize());
		try (InputStream in = new FileInputStream("examples/sales1.epf"))
		{
			RecordReader stream = new RecordReader(in);
			ValueReader record = new ValueReader();
			// Reads until the stream ends or a record tagged 3338 comes; that record is not
			// processed. Each record gets its own ValueReader.
			while (stream.readRecordHeader(record) && record.tag != 3338)
			{
				page.processRecord(record);
				record = new ValueReader();
			}
		}
		Dimension size = page.getSize();
		// letter paper: 8.5 x 11 inches in twips
		assertEquals(new Dimension(12240, 15840), size);
		assertEquals(1, page.getFirstPageNumber());
		assertTrue(page.isKnownFirstPage());
		// the only page is the last one, and the channel said page numbers are known
		assertTrue(page.isKnownLastPage());
		assertEquals(1, page.getContainerCount());
	}

	@Test
	public void pageRecordsDrawTheTextWhereTheSearchFindsIt() throws Exception
	{
		CachedPage page = new CachedPage(viewer, context, null, null, 0, true);
		try (InputStream in = new FileInputStream("examples/sales1.epf"))
		{
			RecordReader stream = new RecordReader(in);
			for (ValueReader record = new ValueReader(); stream.readRecordHeader(record) && record.tag != 3338; record = new ValueReader())
				page.processRecord(record);
		}
		// the zoom is shared by all screen graphics: 100% for the search's bounds and the drawing
		ScaleCalculator.setScale(null, 100);
		java.awt.Rectangle title = page.findString("quarterly sales", 0);
		assertNotNull(title);
		// The image reaches just to the title's right and bottom edges, so the count below covers
		// only the title's bounds.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(title.x + title.width, title.y + title.height,
			java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		page.paint(g, 0, 0, new java.awt.Rectangle(0, 0, image.getWidth(), image.getHeight()));
		int ink = 0;
		// A pixel whose low (blue) byte is below 128 counts as ink.
		for (int x = title.x; x < image.getWidth(); x++)
			for (int y = title.y; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xff) < 128)
					ink++;
		// the title's glyphs (the box around it lies outside its bounds)
		assertTrue(ink > 20);
	}

	@Test
	public void documentOpensPageOneFromThePageFilesAndKnowsItIsTheLast() throws Exception
	{
		Owner document = Owner.createDocument(viewer, context,
			new LocalReportChannel(viewer, new File("examples/sales1.epf").getPath(), "Sales"));
		CachedPage page = document.formatAt(null, 1, false, false, false, true);
		assertNotNull(page);
		assertNotNull(page.getSize());
		assertEquals(1, page.getFirstPageNumber());
		// the last page of the report: going to the last page stays on page 1
		assertEquals(1, document.countTo(null));
		// local page files cannot be exported (only a page server or the engine can)
		assertFalse(document.isCharAt(1));
	}

	/** A page request is answered once the page's content has come, not at its first record (when another job wakes the wait). */
	@Test
	public void aPageIsHandedOverWithItsContent() throws Exception
	{
		// One-element arrays let the overriding method and the lambda store results the test
		// reads.
		Listener[] request = new Listener[1];
		Owner document = Owner.createDocument(viewer, context, new LocalReportChannel(viewer, new File("examples/sales1.epf").getPath(), "Sales")
		{
			// Only records the listener, so the test feeds the page records itself.
			public void setRequestOptions(RequestOptions options, Listener listener) { request[0] = listener; }
		});
		boolean[] withContent = new boolean[1];
		// True only if the page handed back already has its size, that is, its content.
		Thread asking = new Thread(() -> withContent[0] = document.formatAt(null, 1, false, false, true, false).getSize() != null);
		asking.start();
		// Waits until the document has asked for page 1.
		while (request[0] == null)
			Thread.sleep(10);
		try (InputStream in = new FileInputStream("examples/sales1.epf"))
		{
			RecordReader stream = new RecordReader(in);
			for (ValueReader record = new ValueReader(); stream.readRecordHeader(record) && record.tag != 3338; record = new ValueReader())
			{
				request[0].enqueue(record);
				// after the first record (before the page's content) another job of the document ends
				while (!request[0].isStarted())
					Thread.sleep(10);
				document.handleConsumer(request[0]);
				// Gives the asking thread 100 ms to return after each record. A page handed over
				// too early would leave withContent false.
				asking.join(100);
			}
		}
		// The null end record lets the request finish, so the join below returns.
		request[0].enqueue(null);
		asking.join();
		assertTrue(withContent[0]);
	}

	/** An export whose stream breaks off shows the failure, and not "Export completed". */
	@Test
	public void exportWhoseStreamFailsIsNotReportedDone() throws Exception
	{
		java.util.List<String> shown = new java.util.Vector<String>();
		// Records the name of every show* call made on the host.
		Viewer host = (Viewer) java.lang.reflect.Proxy.newProxyInstance(Viewer.class.getClassLoader(), new Class[] { Viewer.class },
			(proxy, method, args) -> {
				if (method.getName().startsWith("show"))
					shown.add(method.getName());
				return method.getName().equals("getCoreStrings") ? new Errors(java.util.Locale.ENGLISH) : null;
			});
		Owner document = Owner.createDocument(host, context, new LocalReportChannel(host, new File("examples/sales1.epf").getPath(), "Sales")
		{
			public void setRequestOptions(RequestOptions options, Listener listener)
			{
				// The export's reader gets a source whose stream fails at once.
				new ExportFileReader(new ReportSource2()
				{
					public void init() { }
					public InputStream openStream() throws java.io.IOException { throw new java.io.IOException("connection reset"); }
					public void dispose() { }
					public boolean isRawStream() { return true; }
				}, listener, host.getCoreStrings());
			}
		});
		File out = File.createTempFile("export", ".pdf");
		out.deleteOnExit();
		document.exportTo(1, 4, 1, 1, out);
		// Exactly one message, the error, and no completion notice.
		assertEquals(java.util.Arrays.asList("showErrorMessage"), shown);
	}

	@Test
	public void zoomScalesTwipsToDevicePixels()
	{
		java.awt.Graphics g = new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics();
		ScaleCalculator.setScale(g, 100);
		// 1440 twips is one inch; at 200% the same inch must be twice as many device units.
		int inch = ScaleCalculator.toDeviceUnits(g, 1440);
		ScaleCalculator.setScale(g, 200);
		assertEquals(2 * inch, ScaleCalculator.toDeviceUnits(g, 1440));
	}

	@Test
	public void engineRouteOpensPageOneOfAReportFile() throws Exception
	{
		// A path relative to the working directory, in a neighbouring module.
		String report = new File("../038_procCR/src/main/resources/com/torvevia/crystalreports/ras21/procCR/processing/engine/WarmingReport.rpt").getPath();
		ReportChannel channel = new com.torvevia.crystalreports.viewer.core.jrc.JPEReportChannel(viewer,
			new ReportChannel.ChannelConfig(null, report, "", null, null, null), false);
		Owner document = Owner.createDocument(viewer, context, channel);
		CachedPage page = document.formatAt(null, 1, false, false, false, true);
		assertNotNull(page.getSize());
		assertEquals(1, page.getFirstPageNumber());
		assertTrue(page.isKnownLastPage());
	}
}
