package com.torvevia.crystalreports.designer.core.elements;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.ExportFormat;
import com.torvevia.crystalreports.designer.core.ExportingUtilities;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.RecordSortItem;
import com.torvevia.crystalreports.designer.core.commands.AddGroupCommand;
import com.torvevia.crystalreports.designer.core.commands.AddSectionCommand;
import com.torvevia.crystalreports.designer.core.commands.CreateLinkCommand;
import com.torvevia.crystalreports.designer.core.commands.InsertRunningTotalCommand;
import com.torvevia.crystalreports.designer.core.commands.InsertSummaryFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.RecordSortingCommand;
import com.torvevia.crystalreports.designer.core.commands.SetLocationCommand;
import com.torvevia.crystalreports.designer.core.commands.SetPropertyCommand;
import com.torvevia.crystalreports.designer.core.commands.VerifyDatabaseCommand;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogTable;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionFactory;
import com.torvevia.crystalreports.designer.core.elements.data.LinkElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.design.*;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryOperation;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedTextElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.RefreshOptions;
import com.torvevia.crystalreports.designer.core.elements.formatted.SearchResultProvider;
import com.torvevia.crystalreports.designer.core.elements.formatted.SearchRunnable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FunctionElement;
import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.transfer.ElementTransferHelper;
import com.torvevia.crystalreports.designer.core.transfer.html.HTMLTransferHelper;
import com.torvevia.crystalreports.designer.core.transfer.rtf.RTFTransferHelper;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTreeNode;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.document.PaperOrientation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The designer's jobs on a new report, through the elements and commands the editor uses. */
public class DesignerJobsTest {

	/**
	 * One report per test, built fresh in setUp and closed in tearDown, so no test sees another's
	 * objects, groups or formulas.
	 */
	private MainReportDocument document;
	private DefaultElementSettings settings;

	@Before
	public void setUp() throws Exception {
		document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName() {
				return "Report1";
			}
		});
		// Templates for new objects; each insert clones one, so the same template may be used
		// again.
		settings = DefaultElementSettings.createSafeDefaults(document);
	}

	@After
	public void tearDown() throws Exception {
		// Closing after every test releases the report; a test that fails midway still gets here.
		document.close();
	}

	private SectionElement section(String name) {
		return document.lookup(name, ElementLookups.sectionByName);
	}

	/**
	 * Clones the template so the template itself is never added. The second argument is the left
	 * edge (see the move test, which reads 300 back as getLeft()), and every object is 1000 wide
	 * and 200 high.
	 */
	private void insert(ReportObjectElement template, int left, String section) throws Exception {
		((ReportObjectElement) template.clone()).getAddCommand(0, left, 1000, 200, section(section)).execute();
	}

	/**
	 * Adds an empty formula, then reads the container's last child back and sets the text on that
	 * element, not on the one made by create.
	 */
	private FormulaFieldElement addFormula(String text) throws Exception {
		FormulaFieldElement formula = FormulaFieldElement.create(null, document.getFormulaContainer());
		formula.createAddCommand().execute();
		formula = (FormulaFieldElement) document.getFormulaContainer().getChildren().get(document.getFormulaContainer().getChildren().size() - 1);
		formula.getFormula().createSetTextCommand(text, "edit").execute();
		return formula;
	}

	/**
	 * Goes through SetPropertyCommand, as the editor does, instead of writing the model directly.
	 */
	private void set(IElement element, PropertyIdentifier property, Object value) throws Exception {
		new SetPropertyCommand(document, element.getProperties().get(property), value).execute();
	}

	@Test
	public void everyKindOfReportObjectIsInsertedAndDeleted() throws Exception {
		// The picture needs a real image file. A 40 x 30 PNG in a temp file is enough, and it is
		// deleted when the JVM exits.
		File png = File.createTempFile("pic", ".png");
		png.deleteOnExit();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		ReportObjectElement[] objects = { settings.getDefaultTextElement("Hello"), settings.getDefaultLineElement(),
			settings.getDefaultBoxElement(), DesignElementFactory.createDefaultPicture(png.getPath(), document),
			settings.getDefaultChartElement(), settings.getDefaultCrossTabElement(), settings.getDefaultSubreportElement(null),
			DesignElementFactory.createFieldObjectElement(addFormula("1 + 2")) };
		// Each object starts 1000 to the right of the one before, matching the 1000 width so none
		// overlap. The eighth, with i = 7, starts at 7000.
		for (int i = 0; i < objects.length; i++)
			insert(objects[i], i * 1000, "detailSection1");
		List<IElement> inserted = section("detailSection1").getChildren();
		assertEquals(objects.length, inserted.size());
		// The element tree and the engine's section must agree on the count.
		assertEquals(objects.length, section("detailSection1").getSection().getReportObjects().size());
		// Of the eight objects, only the subreport adds a subreport document.
		assertEquals(1, document.getSubreports().size());
		ReportObjectElement text = document.lookup("Text", ElementLookups.reportObjectByName);
		IPropertyValue name = text.getProperties().get(text.getNameIdentifier());
		// A non-null result is a rejection. "Box" is already taken by the box inserted above.
		assertNotNull(name.isValid("Box"));
		set(text, text.getNameIdentifier(), "Title");
		assertNotNull(document.getReportDefController().findObjectByName("Title"));
		// Iterates over a copy, because each delete removes the element from the live children
		// list.
		for (IElement e : new ArrayList<IElement>(inserted))
			((IDeletableElement) e).createDeleteCommand().execute();
		assertEquals(0, section("detailSection1").getSection().getReportObjects().size());
		assertEquals(0, section("detailSection1").getChildren().size());
	}

	@Test
	public void aSectionIsAddedAndMovedFirst() throws Exception {
		AreaElement details = document.lookup("detail", ElementLookups.areaByName);
		insert(settings.getDefaultTextElement("x"), 0, "detailSection1");
		// Index 1 puts the new section after the area's only section.
		new AddSectionCommand(settings.getDefaultSectionElement(), details, 1, null).execute();
		assertEquals(2, details.getChildren().size());
		IElement added = details.getChildren().get(1);
		details.createReorderChildCommand(added, 0).execute();
		// Reordering the element must also reorder the sections in the report definition.
		assertEquals(added.getName(), details.getArea().getSections().getSection(0).getName());
		// The text object moves with its section, which is now second.
		assertEquals(1, ((SectionElement) details.getChildren().get(1)).getChildren().size());
		((SectionElement) details.getChildren().get(0)).createDeleteCommand().execute();
		// With only one section left in the area, that section cannot be deleted.
		assertFalse(((SectionElement) details.getChildren().get(0)).isDeletable());
	}

	@Test
	public void groupsAreAddedMovedAndRemoved() throws Exception {
		// A new report has no field to group on, so a group cannot be added yet.
		assertFalse(new AddGroupCommand(settings.getDefaultGroupElement(), document).canExecute());
		addFormula("\"a\"");
		addFormula("\"b\"");
		new AddGroupCommand(settings.getDefaultGroupElement(), document).execute();
		AddGroupCommand second = new AddGroupCommand(settings.getDefaultGroupElement(), document);
		// Without setGroupField the second group would use the same default field as the first;
		// here it groups on the second formula.
		second.setGroupField((FormulaFieldElement) document.getFormulaContainer().getChildren().get(1));
		second.execute();
		List<IElement> groups = document.getAreaGroupContainer().getChildren();
		assertEquals(2, groups.size());
		assertEquals(2, document.getDataDefController().getDataDefinition().getGroups().size());
		AreaGroupElement inner = (AreaGroupElement) groups.get(1);
		String innerName = inner.getName();
		// Moving the inner group to index 0 makes it the outer one.
		document.getAreaGroupContainer().createReorderChildCommand(inner, 0).execute();
		assertEquals(innerName, document.getAreaGroupContainer().getChildren().get(0).getName());
		((AreaGroupElement) document.getAreaGroupContainer().getChildren().get(0)).createDeleteCommand().execute();
		assertEquals(1, document.getAreaGroupContainer().getChildren().size());
		assertEquals(7, document.getReportElement().getChildren().size());
	}

	@Test
	public void copiedObjectsArePastedIntoAnotherSection() throws Exception {
		insert(settings.getDefaultTextElement("Copied"), 0, "detailSection1");
		List<IElement> selection = new ArrayList<IElement>(section("detailSection1").getChildren());
		ElementTransferHelper helper = ElementTransferHelper.getInstance();
		assertTrue(helper.canTransfer(selection.get(0)));
		Object data = helper.getTransferData(selection);
		// getElements builds new elements for the target document from the transfer data. The
		// copied object stays in the details.
		for (IElement e : helper.getElements(data, document))
			((ReportObjectElement) e).getAddCommand(0, 0, 1000, 200, section("reportHeaderSection1")).execute();
		assertEquals(1, section("reportHeaderSection1").getChildren().size());
		assertEquals(1, section("detailSection1").getChildren().size());
	}

	@Test
	public void recordsAndGroupsAreSorted() throws Exception {
		FormulaFieldElement formula = addFormula("\"a\"");
		new AddGroupCommand(settings.getDefaultGroupElement(), document).execute();
		GroupElement group = (GroupElement) document.getAreaGroupContainer().getChildren().get(0);
		set(group, PropertyIdentifier.sortOrder, Sorting.descendingOrder);
		assertEquals(SortDirection.descendingOrder, document.getDataDefController().getDataDefinition().getGroups().getGroup(0).getSort().getDirection());
		RecordSortItem item = new RecordSortItem();
		item.setSortElement(formula);
		item.setDirection(RecordSortItem.descendingOrder);
		new RecordSortingCommand(Collections.singletonList(item), document).execute();
		List<RecordSortItem> sorts = document.getRecordSortItems();
		// Only the last sort item is checked, where the command's item is expected.
		assertEquals(RecordSortItem.descendingOrder, sorts.get(sorts.size() - 1).getDirection());
		assertEquals(formula.getName(), sorts.get(sorts.size() - 1).getSortElement().getName());
	}

	private IParameterField parameter() {
		return (IParameterField) document.getDataDefController().getDataDefinition().getParameterFields().get(0);
	}

	@Test
	public void aParametersDefaultPromptFollowsItsNameUntilEdited() throws Exception {
		StaticParameterElement.create(null, document.getParameterContainer()).createAddCommand().execute();
		set(document.getParameterContainer().getChildren().get(0), PropertyIdentifier.parameterName, "Year");
		assertTrue(parameter().getDescription().contains("Year"));
		set(document.getParameterContainer().getChildren().get(0), PropertyIdentifier.parameterPromptText, "Which year?");
		set(document.getParameterContainer().getChildren().get(0), PropertyIdentifier.parameterName, "Month");
		assertEquals("Which year?", parameter().getDescription());
	}

	@Test
	public void printOptionsAndSummaryChangeThroughTheReportsProperties() throws Exception {
		set(document.getReportElement(), PropertyIdentifier.title, "Sales");
		assertEquals("Sales", document.getSummaryInfo().getTitle());
		set(document.getReportElement(), PropertyIdentifier.paperOrientation, 1);
		assertEquals(PaperOrientation.landscape, document.getPrintOptions().getPaperOrientation());
		IPropertyValue left = document.getReportElement().getProperties().get(PropertyIdentifier.pageMarginLeft);
		// isValid returns null for an acceptable margin and a message otherwise.
		assertNotNull(left.isValid(1000000));
		assertNull(left.isValid(720));
	}

	@Test
	public void theReportIsExported() throws Exception {
		insert(settings.getDefaultTextElement("Exported text"), 0, "reportHeaderSection1");
		assertTrue(Arrays.asList(ExportingUtilities.getExportFormats()).contains(ExportFormat.RTF));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.getFormattedDocumentModeller().export(ExportFormat.RTF, out, null);
		// ISO-8859-1 turns each byte into one character, so a byte-level RTF header check works
		// whatever the export holds.
		assertTrue(out.toString("ISO-8859-1").startsWith("{\\rtf"));
		assertTrue(out.toString("ISO-8859-1").contains("Exported text"));
	}

	@Test
	public void thePreviewShowsTheGroupsAndDrillsDown() throws Exception {
		addFormula("\"a\"");
		// Both groups use the same default field, giving one inner group under each outer group.
		new AddGroupCommand(settings.getDefaultGroupElement(), document).execute();
		new AddGroupCommand(settings.getDefaultGroupElement(), document).execute();
		FormattedDocumentModeller preview = document.getFormattedDocumentModeller();
		preview.getValidFormattedPages();
		// The first inner group under the first outer group, whose path is {0, 0}.
		IFCMGroupTreeNode inner = preview.getGroupTree().getRootNode().getChildren().get(0).getChildren().get(0);
		assertEquals(new GroupPath(new int[2]), inner.getGroupInfo().getGroupPath());
		assertTrue(inner.toString().startsWith("GroupName"));
		preview.goToGroup(inner.getGroupInfo().getGroupPath());
		assertEquals(1, preview.getCurrentPageIndex());
		preview.drillTo(inner.getGroupInfo().getGroupPath());
		// Pages are formatted again after the drill so the drill path and page reflect it.
		preview.getValidFormattedPages();
		assertEquals(inner.getGroupInfo().getGroupPath(), preview.getCurrentDrillPath());
		// the page header and footer, and the inner group's header, details and footer
		assertEquals(5, preview.getFormattedPage().getChildren().size());
	}

	@Test
	public void aDrillDownViewIsSearched() throws Exception {
		addFormula("\"a\"");
		new AddGroupCommand(settings.getDefaultGroupElement(), document).execute();
		insert(settings.getDefaultTextElement("Hello"), 0, "detailSection1");
		FormattedDocumentModeller preview = document.getFormattedDocumentModeller();
		preview.getValidFormattedPages();
		// Drills into the first outer group, with path {0}, and then refreshes and formats before
		// searching.
		preview.drillTo(new GroupPath(new int[1]));
		preview.refreshPage(RefreshOptions.basic);
		preview.getValidFormattedPages();
		SearchResultProvider provider = preview.getSearchResultProvider();
		provider.resetSearch();
		// The query is lower case while the text is "Hello", so a match means the default search
		// options ignore case.
		document.getEngineExecutor().syncExecute(new SearchRunnable(provider, document, "hello", new SearchOptions()));
		assertEquals(1, SearchResultProvider.getState(document).getAvailableResults());
	}

	@Test
	public void aSummaryAndARunningTotalGoToTheGroupFooter() throws Exception {
		// An in-memory H2 database named "sums". Each test uses its own name, since a second
		// CREATE TABLE on the same database would fail.
		find(database("sums", "CREATE TABLE SALES (AMOUNT INT)"), "SALES").getTableElement(document).createAddCommand().execute();
		ColumnElement amount = column("SALES", "AMOUNT");
		insert(DesignElementFactory.createFieldObjectElement(amount), 0, "detailSection1");
		new AddGroupCommand(settings.getDefaultGroupElement(), document).execute();
		// The summary is inserted after the group exists, so it is expected to land at group
		// level.
		new InsertSummaryFieldCommand(DesignElementFactory.createNewSummary(amount), new Rectangle(0, 0, 1000, 200), null).execute();
		new InsertRunningTotalCommand((FieldObjectElement) section("detailSection1").getChildren().get(0), null, null).execute();
		ISummaryField summary = document.getDataDefController().getDataDefinition().getSummaryFields().get(0);
		IRunningTotalField total = document.getDataDefController().getDataDefinition().getRunningTotalFields().get(0);
		assertEquals(SummaryOperation.sum.getInternalValue(), summary.getOperation());
		assertEquals(summary.getOperation(), total.getOperation());
		assertNotNull(summary.getGroup());
		AreaGroupElement group = (AreaGroupElement) document.getAreaGroupContainer().getChildren().get(0);
		// The group footer's first section holds both the summary and the running total.
		assertEquals(2, group.getFooter().getChildren().get(0).getChildren().size());
		assertEquals(1, document.getRunningTotalContainer().getChildren().size());
	}

	@Test
	public void aSummaryOnAFormulaDefaultsByTheFormulasResultType() throws Exception {
		FormulaFieldElement number = addFormula("Round (2.5) * 2");
		// Refers to the first formula by its formula form, so it yields text built from a number.
		FormulaFieldElement text = addFormula("\"No. \" + ToText (" + number.getField().getFormulaForm() + ")");
		new InsertSummaryFieldCommand(DesignElementFactory.createNewSummary(number), new Rectangle(0, 0, 1000, 200), null).execute();
		new InsertSummaryFieldCommand(DesignElementFactory.createNewSummary(text), new Rectangle(0, 0, 1000, 200), null).execute();
		List<ISummaryField> summaries = new ArrayList<ISummaryField>();
		for (ISummaryField s : document.getDataDefController().getDataDefinition().getSummaryFields())
			summaries.add(s);
		// Summary order follows insertion. The number formula defaults to sum and the text formula
		// to count.
		assertEquals(SummaryOperation.sum.getInternalValue(), summaries.get(0).getOperation());
		assertEquals(SummaryOperation.count.getInternalValue(), summaries.get(1).getOperation());
	}

	@Test
	public void aSummaryOfTextIsNotOfferedNumericOperations() throws Exception {
		FormulaFieldElement text = addFormula("\"No. \" + ToText (1)");
		new InsertSummaryFieldCommand(DesignElementFactory.createNewSummary(text), new Rectangle(0, 0, 1000, 200), null).execute();
		IElement summary = document.getSummaryContainer().getChildren().get(0);
		// The operations offered depend on the field's type. Text allows count but not sum.
		List<?> offered = summary.getProperties().get(PropertyIdentifier.summaryOperation).getValidValues();
		assertTrue(offered.toString(), offered.contains(SummaryOperation.count));
		assertFalse(offered.toString(), offered.contains(SummaryOperation.sum));
	}

	@Test
	public void aCustomFunctionIsAddedEditedRenamedAndDeleted() throws Exception {
		new FunctionElement(document).createAddCommand().execute();
		FunctionElement function = (FunctionElement) document.getFunctionContainer().getChildren().get(0);
		function.getFormula().createSetTextCommand("Function (NumberVar a) a * 2", "edit").execute();
		set(function, PropertyIdentifier.name, "Twice");
		// Looked up again under its new name after the rename.
		function = document.lookup("Twice", ElementLookups.functionByName);
		assertEquals("Function (NumberVar a) a * 2", function.getModel().getText());
		function.createDeleteCommand().execute();
		// Deletion must remove the function from both the client document and the element tree.
		assertEquals(0, document.getClientDocument().getCustomFunctionController().getCustomFunctions().size());
		assertEquals(0, document.getFunctionContainer().getChildren().size());
	}

	/**
	 * Depth-first search through the catalog. A table with another name is skipped without
	 * searching its children. Returns null when nothing matches.
	 */
	private static DatabaseCatalogTable find(List<DatabaseCatalogItem> items, String name) {
		for (DatabaseCatalogItem item : items) {
			DatabaseCatalogTable table = item instanceof DatabaseCatalogTable ? (DatabaseCatalogTable) item : find(item.getChildren(), name);
			if (table != null && table.getName().equals(name))
				return table;
		}
		return null;
	}

	private static List<DatabaseCatalogItem> database(String name, String sql) throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connections close. That
		// lets the designer's own connection see the tables, and lets a later call with the same
		// name alter them.
		String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
		DriverManager.getConnection(url, "sa", "").createStatement().execute(sql);
		return DatabaseConnectionExplorer.attachToConnection(new DatabaseConnection(
			DataConnectionFactory.createJDBCConnectionInfo(url, "sa", "", "org.h2.Driver", null, name, null))).getCatalogs();
	}

	/**
	 * Matches by display name within the table found by alias. Returns null when no column
	 * matches.
	 */
	private ColumnElement column(String table, String name) {
		for (IElement column : document.lookup(table, ElementLookups.tableByAlias).getChildren())
			if (column.getDisplayName().equals(name))
				return (ColumnElement) column;
		return null;
	}

	@Test
	public void tablesAreAddedLinkedMovedAndVerified() throws Exception {
		List<DatabaseCatalogItem> catalog = database("jobs", "CREATE TABLE ORDERS (ID INT, CUSTOMER INT); CREATE TABLE CUSTOMERS (ID INT); CREATE TABLE CLIENTS (NO INT)");
		find(catalog, "ORDERS").getTableElement(document).createAddCommand().execute();
		find(catalog, "CUSTOMERS").getTableElement(document).createAddCommand().execute();
		// Both tables come from the same URL, so they share one connection.
		assertEquals(1, document.getDataElement().getConnections().size());
		CreateLinkCommand link = new CreateLinkCommand(LinkElement.createDefault(document), column("ORDERS", "CUSTOMER"), "link");
		link.setTargetColumn(column("CUSTOMERS", "ID"));
		link.execute();
		assertNotNull(document.getDatabaseController().findTableJoin("ORDERS", "CUSTOMERS"));
		// Once executed, the link counts as existing.
		assertTrue(link.linkAlreadyExists());
		insert(DesignElementFactory.createFieldObjectElement(column("CUSTOMERS", "ID")), 0, "detailSection1");
		TableElement customers = document.lookup("CUSTOMERS", ElementLookups.tableByAlias);
		Map<ColumnElement, String> mapping = new HashMap<ColumnElement, String>();
		// The field object bound to CUSTOMERS.ID must be rebound to {CLIENTS.NO} when the table is
		// replaced.
		mapping.put(column("CUSTOMERS", "ID"), "{CLIENTS.NO}");
		SetLocationCommand location = new SetLocationCommand(document.getDataElement().getConnections().get(0));
		location.addTableMapping(customers, find(catalog, "CLIENTS").getTableElement(document), mapping);
		location.execute();
		// After relocation, the old alias no longer resolves.
		assertNull(document.lookup("CUSTOMERS", ElementLookups.tableByAlias));
		assertNotNull(column("CLIENTS", "NO"));
		assertEquals("{CLIENTS.NO}", ((IFieldObject) section("detailSection1").getSection().getReportObjects().get(0)).getDataSourceName());
		// Reuses the "jobs" database created above to add a column that verification must
		// discover.
		database("jobs", "ALTER TABLE ORDERS ADD COLUMN AMOUNT INT");
		new VerifyDatabaseCommand(document).execute();
		assertNotNull(column("ORDERS", "AMOUNT"));
	}

	@Test
	public void aReportObjectIsMovedToAnotherSectionAndResized() throws Exception {
		insert(settings.getDefaultTextElement("Moved"), 0, "detailSection1");
		ReportObjectElement text = (ReportObjectElement) section("detailSection1").getChildren().get(0);
		text.getModifyCommand(50, 300, 1000, 200, section("reportHeaderSection1")).execute();
		// Read back from the new section before the next modify.
		text = (ReportObjectElement) section("reportHeaderSection1").getChildren().get(0);
		assertEquals(0, section("detailSection1").getChildren().size());
		assertEquals(300, text.getReportObject().getLeft());
		text.getModifyCommand(50, 300, 2000, 400, section("reportHeaderSection1")).execute();
		assertEquals(2000, section("reportHeaderSection1").getSection().getReportObjects().get(0).getWidth());
		assertEquals(400, ((ReportObjectElement) section("reportHeaderSection1").getChildren().get(0)).getHeight());
	}

	/**
	 * Runs the call on the engine's executor and waits for its result. The transfer helpers and
	 * gotoSearchHit are called this way.
	 */
	private <T> T onEngine(Callable<T> call) throws Exception {
		return document.getEngineExecutor().syncExecute(call);
	}

	/**
	 * Collects every formatted text element, the root included, depth first.
	 */
	private static void collect(IElement element, List<IElement> texts) {
		if (element instanceof FormattedTextElement)
			texts.add(element);
		for (IElement child : element.getChildren())
			collect(child, texts);
	}

	@Test
	public void copiedObjectsBecomeHtmlAndRtf() throws Exception {
		insert(settings.getDefaultTextElement("Copied <b>"), 0, "reportHeaderSection1");
		final List<IElement> design = section("reportHeaderSection1").getChildren();
		String html = (String) onEngine(() -> HTMLTransferHelper.getInstance().getTransferData(design));
		// The HTML must carry "<b>" as numeric character references, so it reads as text, not
		// markup.
		assertTrue(html, html.contains("&#60;&#98;&#62;</span>") && !html.contains("<b>"));
		// The RTF transfer works on formatted elements, not design ones, so pages are formatted
		// before collecting.
		document.getFormattedDocumentModeller().getValidFormattedPages();
		final List<IElement> formatted = new ArrayList<IElement>();
		collect(document.getFormattedDocumentModeller().getFormattedPage(), formatted);
		assertFalse(RTFTransferHelper.getInstance().canTransfer(design.get(0)));
		String rtf = (String) onEngine(() -> RTFTransferHelper.getInstance().getTransferData(formatted));
		assertTrue(rtf, rtf.startsWith("{\\rtf") && rtf.contains("Copied <b>"));
	}

	@Test
	public void thePreviewIsSearchedAndAHitIsShown() throws Exception {
		insert(settings.getDefaultTextElement("Grand Total"), 0, "reportHeaderSection1");
		insert(settings.getDefaultTextElement("total due"), 0, "pageFooterSection1");
		FormattedDocumentModeller preview = document.getFormattedDocumentModeller();
		preview.getValidFormattedPages();
		final SearchResultProvider provider = preview.getSearchResultProvider();
		provider.resetSearch();
		// "TOTAL" has to match both "Grand Total" and "total due", which differ in case.
		document.getEngineExecutor().syncExecute(new SearchRunnable(provider, document, "TOTAL", new SearchOptions()));
		final SearchResultProvider.SearchState state = SearchResultProvider.getState(document);
		assertTrue(state.isDone());
		assertEquals(2, state.getAvailableResults());
		// The second hit is in the page footer, after the header's.
		ISearchableElement hit = onEngine(() -> provider.gotoSearchHit(new SearchPath(state.getResult(1))));
		assertEquals("pageFooterSection1", ((FormattedTextElement) hit).getSectionName());
	}
}
