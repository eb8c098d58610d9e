/*
 * Builds a report grouped on a Region formula, with a title in its report header, and saves it
 * once to a temporary folder. Each test opens that file, or one derived from it, through a
 * JPEReportChannel wrapped by Owner.createDocument. The tests then walk the group tree, search the
 * pages for text, answer a parameter prompt during an export, and drill down into groups. The
 * shared viewer and context do almost nothing, so each result comes from the channel and the
 * document alone.
 */
package com.torvevia.crystalreports.viewer.core;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.application.ReportDefController;
import com.dranetor.sdk.occa.report.data.FormulaField;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.definition.FontColor;
import com.dranetor.sdk.occa.report.definition.Paragraph;
import com.dranetor.sdk.occa.report.definition.ParagraphTextElement;
import com.dranetor.sdk.occa.report.definition.Paragraphs;
import com.dranetor.sdk.occa.report.definition.TextObject;

/** A report grouped on a formula, made through the engine stand-in's controllers, opened through the engine route. */
public class GroupTreeAndSearchTest
{
	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();
	private static File report;

	/**
	 * Job registration is ignored here; only the nested drill-down test supplies a context that
	 * records jobs.
	 */
	private final Context context = new Context()
	{
		public void addActiveJob(ViewerCallback job) { }
		public void removeActiveJob(ViewerCallback job) { }
	};

	/**
	 * Every Viewer call returns null except getCoreStrings, which returns a new English Errors on
	 * each call.
	 */
	private final Viewer viewer = (Viewer) java.lang.reflect.Proxy.newProxyInstance(Viewer.class.getClassLoader(),
		new Class[] { Viewer.class }, (proxy, method, args) -> method.getName().equals("getCoreStrings")
			? new Errors(java.util.Locale.ENGLISH) : null);

	@BeforeClass
	public static void save() throws Exception
	{
		// Runs once before all tests; the static report is opened by most tests, and the export
		// and nested tests build their own reports from it.
		report = groupedReport(folder.getRoot());
	}

	/** Saves the grouped report in the folder (HttpRouteTest serves it too). */
	static File groupedReport(File dir) throws Exception
	{
		// The template path is relative, so it resolves against the working directory the tests
		// run in.
		ReportClientDocument doc = ReportClientDocument.openReport(new File(
			"../038_procCR/src/main/resources/com/torvevia/crystalreports/ras21/procCR/processing/engine/WarmingReport.rpt"));
		FormulaField region = new FormulaField();
		region.setName("Region");
		// The formula is a constant, so every record falls into one group, which the tree shows as
		// "Region 1".
		region.setText("\"North\"");
		doc.getDataDefController().getFormulaFieldController().add(region);
		Group group = new Group();
		group.setConditionField(region);
		doc.getDataDefController().getGroupController().add(-1, group);
		com.dranetor.sdk.occa.report.definition.Font font = new com.dranetor.sdk.occa.report.definition.Font();
		font.setName("Dialog");
		font.setSize(10);
		FontColor fontColor = new FontColor();
		fontColor.setIFont(font);
		ParagraphTextElement text = new ParagraphTextElement();
		text.setText("Quarterly Sales");
		text.setFontColor(fontColor);
		Paragraph paragraph = new Paragraph();
		paragraph.getParagraphElements().add(text);
		Paragraphs paragraphs = new Paragraphs();
		paragraphs.add(paragraph);
		TextObject title = new TextObject();
		title.setName("Title");
		title.setWidth(4000);
		title.setHeight(300);
		title.setParagraphs(paragraphs);
		ReportDefController definition = doc.getReportDefController();
		// The title sits in the report header rather than in a group section, which the drill-down
		// test relies on when it expects no title on the group's page.
		definition.getReportObjectController().add(title, definition.findSectionByName("reportHeaderSection1"), -1);
		File report = new File(dir, "grouped.rpt");
		doc.saveAs(report.getPath(), null, 0);
		return report;
	}

	private Owner open() throws Exception
	{
		// A new channel and document are built on each call, so tests share no cached pages or
		// trees.
		return Owner.createDocument(viewer, context, new com.torvevia.crystalreports.viewer.core.jrc.JPEReportChannel(viewer,
			new ReportChannel.ChannelConfig(null, report.getPath(), "", null, null, null), false));
	}

	@Test
	public void groupTreeNodeLeadsToThePageShowingItsGroup() throws Exception
	{
		Owner document = open();
		// The root of the first tree has exactly one child, the single Region group.
		ReportNode root = document.collectFor(null)[0].getNode();
		Iterator children = root.childIterator();
		ReportNode region = (ReportNode) children.next();
		assertEquals("Region 1", region.getPath());
		assertFalse(children.hasNext());
		// The page found for the node is page 1, and the node's header has bounds on it.
		CachedPage page = document.findFirst(null, region);
		assertEquals(1, page.getFirstPageNumber());
		// the group's header section is on the page: the node has bounds there
		assertNotNull(page.getElementBounds(region, false));
	}

	@Test
	public void searchFindsThePageWithTheTextAndMarksIt() throws Exception
	{
		Owner document = open();
		// The search text is lower case while the title is "Quarterly Sales", so a hit here means
		// matching ignores case.
		CachedPage page = document.find(null, "quarterly", 1);
		assertEquals(1, page.getFirstPageNumber());
		assertNotNull(page.findString("quarterly", 0));
		// The title appears once, so a mark is found with 0 but not with 1.
		assertNull(page.findString("quarterly", 1));
		// Text that appears nowhere gives null rather than an exception.
		assertNull(document.find(null, "yearly", 1));
	}

	/** A prompt answered for an export asked first: the resubmitted export's answer comes to the export job. */
	@Test(timeout = 30000)
	public void promptBeforeAnExportKeepsItsAnswer() throws Exception
	{
		ReportClientDocument doc = ReportClientDocument.openReport(report);
		com.dranetor.sdk.occa.report.data.ParameterField field = com.dranetor.ReportViewer.ViewerJobsTest.parameter("Area", com.dranetor.sdk.occa.report.data.FieldValueType.stringField, "North");
		// An empty set of current values leaves the parameter unanswered, so the engine must ask
		// for it.
		field.setCurrentValues(new com.dranetor.sdk.occa.report.data.Values());
		doc.getDataDefController().getParameterFieldController().add(field);
		File prompted = new File(folder.getRoot(), "prompted.rpt");
		doc.saveAs(prompted.getPath(), null, 0);
		ReportChannel channel = new com.torvevia.crystalreports.viewer.core.jrc.JPEReportChannel(viewer,
			new ReportChannel.ChannelConfig(null, prompted.getPath(), "", null, null, null), false);
		// the user's answer to the prompt: the parameter's first offered value
		channel.setCacheManager(new ObjectSink()
		{
			// Set once a parameter needing a prompt has been answered; isDone returns it, so the
			// test can prove the prompt was reached.
			boolean asked;
			public void handleObjects(java.util.Enumeration objects) { while (objects.hasMoreElements()) handleObject((ReportObject) objects.nextElement()); }
			public void handleObject(ReportObject object)
			{
				if (object instanceof ParameterSpec && object.needsPrompt())
				{
					((ParameterSpec) object).addCurrentValue(((ParameterSpec) object).getPresetValue(0));
					asked = true;
				}
			}
			public boolean isDone() { return asked; }
			public void finish() { }
		});
		File pdf = new File(folder.getRoot(), "prompted.pdf");
		Owner.createDocument(viewer, context, channel).exportTo(1, 4, 1, 1, pdf);
		// the export was prompted for, and its file written from the resubmitted request
		assertTrue(channel.getCacheManager().isDone());
		// The PDF is read as ISO-8859-1, which maps every byte to one character, so the title can
		// be searched for in the raw file.
		assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("Quarterly Sales"));
	}

	/** A drill-down view on the outer of two groups (Region, then City) gets that group's subtree and leaves no job running. */
	@Test(timeout = 30000)
	public void drillDownOnAnOuterGroupHasItsGroupTree() throws Exception
	{
		ReportClientDocument doc = ReportClientDocument.openReport(report);
		FormulaField city = new FormulaField();
		city.setName("City");
		city.setText("\"Oslo\"");
		// Added after Region, City becomes the inner group, and its constant value gives a single
		// City group under the single Region group.
		doc.getDataDefController().getFormulaFieldController().add(city);
		Group group = new Group();
		group.setConditionField(city);
		doc.getDataDefController().getGroupController().add(-1, group);
		File nested = new File(folder.getRoot(), "nested.rpt");
		doc.saveAs(nested.getPath(), null, 0);
		// Synchronized because jobs may add or remove themselves from threads other than the
		// test's.
		java.util.Set<ViewerCallback> jobs = java.util.Collections.synchronizedSet(new java.util.HashSet<ViewerCallback>());
		Owner document = Owner.createDocument(viewer, new Context()
		{
			public void addActiveJob(ViewerCallback job) { jobs.add(job); }
			public void removeActiveJob(ViewerCallback job) { jobs.remove(job); }
		}, new com.torvevia.crystalreports.viewer.core.jrc.JPEReportChannel(viewer,
			new ReportChannel.ChannelConfig(null, nested.getPath(), "", null, null, null), false));
		ReportNode region = (ReportNode) document.collectFor(null)[0].getNode().childIterator().next();
		// createCopy gives a view rooted at the Region node, and its tree is expected to be
		// complete already.
		TotallerTree regionTree = document.createCopy(region).collectFor(null)[0];
		assertTrue(regionTree.isDone());
		ReportNode inner = (ReportNode) regionTree.getNode().childIterator().next();
		assertEquals("City 1", inner.getPath());
		// City has no child array yet (counts as not read): its nodes are asked for, and a new reader takes the answer
		assertTrue(document.createCopy(inner).collectFor(null)[0].isDone());
		// Waits until every job registered through the context has removed itself; the test's
		// timeout turns a job left running into a failure.
		while (!jobs.isEmpty())
			Thread.sleep(20);
	}

	@Test
	public void drillDownOnAGroupShowsOnlyThatGroupsSections() throws Exception
	{
		Owner document = open();
		ReportNode region = (ReportNode) document.collectFor(null)[0].getNode().childIterator().next();
		// Formats page 1 of the view rooted at the group, where the group's header still has
		// bounds.
		CachedPage page = document.createCopy(region).formatAt(null, 1, false, false, false, true);
		assertNotNull(page.getElementBounds(region, false));
		// the report header (with the title) is not part of the group
		assertNull(page.findString("quarterly", 0));
	}
}
