package com.torvevia.crystalreports.designer.core.elements;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.ExportFormat;
import com.torvevia.crystalreports.designer.core.ExportingUtilities;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.RecordSortItem;
import com.torvevia.crystalreports.designer.core.commands.AddGroupCommand;
import com.torvevia.crystalreports.designer.core.commands.AddSectionCommand;
import com.torvevia.crystalreports.designer.core.commands.RecordSortingCommand;
import com.torvevia.crystalreports.designer.core.commands.SetPropertyCommand;
import com.torvevia.crystalreports.designer.core.elements.design.*;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.transfer.ElementTransferHelper;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTreeNode;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.document.PaperOrientation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The designer's jobs on a new report, through the elements and commands the editor uses. */
public class DesignerJobsTest {

	private MainReportDocument document;
	private DefaultElementSettings settings;

	@Before
	public void setUp() throws Exception {
		document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName() {
				return "Report1";
			}
		});
		settings = DefaultElementSettings.createSafeDefaults(document);
	}

	@After
	public void tearDown() throws Exception {
		document.close();
	}

	private SectionElement section(String name) {
		return document.lookup(name, ElementLookups.sectionByName);
	}

	private void insert(ReportObjectElement template, int left, String section) throws Exception {
		((ReportObjectElement) template.clone()).getAddCommand(0, left, 1000, 200, section(section)).execute();
	}

	private FormulaFieldElement addFormula(String text) throws Exception {
		FormulaFieldElement formula = FormulaFieldElement.create(null, document.getFormulaContainer());
		formula.createAddCommand().execute();
		formula = (FormulaFieldElement) document.getFormulaContainer().getChildren().get(document.getFormulaContainer().getChildren().size() - 1);
		formula.getFormula().createSetTextCommand(text, "edit").execute();
		return formula;
	}

	private void set(IElement element, PropertyIdentifier property, Object value) throws Exception {
		new SetPropertyCommand(document, element.getProperties().get(property), value).execute();
	}

	@Test
	public void everyKindOfReportObjectIsInsertedAndDeleted() throws Exception {
		File png = File.createTempFile("pic", ".png");
		png.deleteOnExit();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		ReportObjectElement[] objects = { settings.getDefaultTextElement("Hello"), settings.getDefaultLineElement(),
			settings.getDefaultBoxElement(), DesignElementFactory.createDefaultPicture(png.getPath(), document),
			settings.getDefaultChartElement(), settings.getDefaultCrossTabElement(), settings.getDefaultSubreportElement(null),
			DesignElementFactory.createFieldObjectElement(addFormula("1 + 2")) };
		for (int i = 0; i < objects.length; i++)
			insert(objects[i], i * 1000, "detailSection1");
		List<IElement> inserted = section("detailSection1").getChildren();
		assertEquals(objects.length, inserted.size());
		assertEquals(objects.length, section("detailSection1").getSection().getReportObjects().size());
		assertEquals(1, document.getSubreports().size());
		ReportObjectElement text = document.lookup("Text", ElementLookups.reportObjectByName);
		IPropertyValue name = text.getProperties().get(text.getNameIdentifier());
		assertNotNull(name.isValid("Box"));
		set(text, text.getNameIdentifier(), "Title");
		assertNotNull(document.getReportDefController().findObjectByName("Title"));
		for (IElement e : new ArrayList<IElement>(inserted))
			((IDeletableElement) e).createDeleteCommand().execute();
		assertEquals(0, section("detailSection1").getSection().getReportObjects().size());
		assertEquals(0, section("detailSection1").getChildren().size());
	}

	@Test
	public void aSectionIsAddedAndMovedFirst() throws Exception {
		AreaElement details = document.lookup("detail", ElementLookups.areaByName);
		insert(settings.getDefaultTextElement("x"), 0, "detailSection1");
		new AddSectionCommand(settings.getDefaultSectionElement(), details, 1, null).execute();
		assertEquals(2, details.getChildren().size());
		IElement added = details.getChildren().get(1);
		details.createReorderChildCommand(added, 0).execute();
		assertEquals(added.getName(), details.getArea().getSections().getSection(0).getName());
		assertEquals(1, ((SectionElement) details.getChildren().get(1)).getChildren().size());
		((SectionElement) details.getChildren().get(0)).createDeleteCommand().execute();
		assertFalse(((SectionElement) details.getChildren().get(0)).isDeletable());
	}

	@Test
	public void groupsAreAddedMovedAndRemoved() throws Exception {
		assertFalse(new AddGroupCommand(settings.getDefaultGroupElement(), document).canExecute());
		addFormula("\"a\"");
		addFormula("\"b\"");
		new AddGroupCommand(settings.getDefaultGroupElement(), document).execute();
		AddGroupCommand second = new AddGroupCommand(settings.getDefaultGroupElement(), document);
		second.setGroupField((FormulaFieldElement) document.getFormulaContainer().getChildren().get(1));
		second.execute();
		List<IElement> groups = document.getAreaGroupContainer().getChildren();
		assertEquals(2, groups.size());
		assertEquals(2, document.getDataDefController().getDataDefinition().getGroups().size());
		AreaGroupElement inner = (AreaGroupElement) groups.get(1);
		String innerName = inner.getName();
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
		assertNotNull(left.isValid(1000000));
		assertNull(left.isValid(720));
	}

	@Test
	public void theReportIsExported() throws Exception {
		insert(settings.getDefaultTextElement("Exported text"), 0, "reportHeaderSection1");
		assertTrue(Arrays.asList(ExportingUtilities.getExportFormats()).contains(ExportFormat.RTF));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.getFormattedDocumentModeller().export(ExportFormat.RTF, out, null);
		assertTrue(out.toString("ISO-8859-1").startsWith("{\\rtf"));
		assertTrue(out.toString("ISO-8859-1").contains("Exported text"));
	}

	@Test
	public void thePreviewShowsTheGroupsAndDrillsDown() throws Exception {
		addFormula("\"a\"");
		new AddGroupCommand(settings.getDefaultGroupElement(), document).execute();
		new AddGroupCommand(settings.getDefaultGroupElement(), document).execute();
		FormattedDocumentModeller preview = document.getFormattedDocumentModeller();
		preview.getValidFormattedPages();
		IFCMGroupTreeNode inner = preview.getGroupTree().getRootNode().getChildren().get(0).getChildren().get(0);
		assertEquals(new GroupPath(new int[2]), inner.getGroupInfo().getGroupPath());
		assertTrue(inner.toString().startsWith("GroupName"));
		preview.goToGroup(inner.getGroupInfo().getGroupPath());
		assertEquals(1, preview.getCurrentPageIndex());
		preview.drillTo(inner.getGroupInfo().getGroupPath());
		preview.getValidFormattedPages();
		assertEquals(inner.getGroupInfo().getGroupPath(), preview.getCurrentDrillPath());
		// the page header and footer, and the inner group's header, details and footer
		assertEquals(5, preview.getFormattedPage().getChildren().size());
	}
}
