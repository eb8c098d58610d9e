/*
 * Tests a MainReportDocument made over a new, empty report. Each test gets its own document from
 * setUp, and tearDown closes it. The tests check both sides the document keeps: the report itself,
 * through the data definition's formula fields, and the element tree, through the formula
 * container's children. Changes go in as commands, so the undo stack service can take them back
 * and redo them.
 */
package com.torvevia.crystalreports.designer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.commands.SetPropertyCommand;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.FormulaField;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.undomanager.IUndoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A new report's document: commands in undo units, undo and redo, and the element tree kept in step
 * with the report by the reconciler.
 */
public class MainReportDocumentTest {

	private MainReportDocument document;

	@Before
	public void setUp() throws Exception {
		// The name provider always answers Report1, the name the first test expects from getName.
		document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName() {
				return "Report1";
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, also one that failed, so no document is left open.
		document.close();
	}

	/**
	 * Counts the formulas in the report itself, not in the element tree, so a test can check that
	 * the two agree.
	 */
	private int formulaCount() {
		return document.getDataDefController().getDataDefinition().getFormulaFields().size();
	}

	@Test
	public void aNewReportIsOpenAndNamed() {
		assertTrue(document.isOpen());
		assertEquals("Report1", document.getName());
		// A new report starts with nothing to undo.
		assertFalse(document.getUndoStackService().canUndo());
	}

	@Test
	public void anAddedFormulaCanBeUndoneAndRedone() throws Exception {
		FormulaFieldElement formula = FormulaFieldElement.create(null, document.getFormulaContainer());
		ReportCommand command = formula.createAddCommand();
		command.execute();
		assertEquals(1, formulaCount());
		// One executed add command gives one formula on both sides.
		assertEquals(1, document.getFormulaContainer().getChildren().size());

		IUndoStackService undo = document.getUndoStackService();
		assertTrue(undo.canUndo());
		// Undo removes the formula from the report and the tree alike; redo brings the report's
		// formula back.
		undo.undo();
		assertEquals(0, formulaCount());
		assertEquals(0, document.getFormulaContainer().getChildren().size());
		assertTrue(undo.canRedo());
		undo.redo();
		assertEquals(1, formulaCount());
	}

	@Test
	public void twoFormulasGetDifferentNames() throws Exception {
		FormulaFieldElement.create(null, document.getFormulaContainer()).createAddCommand().execute();
		FormulaFieldElement.create(null, document.getFormulaContainer()).createAddCommand().execute();
		IFormulaField first = (IFormulaField) document.getDataDefController().getDataDefinition().getFormulaFields().get(0);
		IFormulaField second = (IFormulaField) document.getDataDefController().getDataDefinition().getFormulaFields().get(1);
		// The names must differ even with case ignored, so the second add does not reuse the first
		// name.
		assertFalse(first.getName().equalsIgnoreCase(second.getName()));
	}

	@Test
	public void theTreeFollowsTheReportOnlyWhenTheUndoUnitCloses() throws Exception {
		assertEquals(0, document.getFormulaContainer().getChildren().size());
		IUndoManager undoManager = document.getClientDocument().getUndoManager();
		undoManager.beginUndoUnit("two changes");
		FormulaField field = new FormulaField();
		field.setName("Total");
		field.setText("1");
		// The formula goes straight to the report's controller, not through a command, inside an
		// undo unit that is still open.
		document.getDataDefController().getFormulaFieldController().add(field);
		// The tree has not caught up while the unit is open.
		assertEquals(0, document.getFormulaContainer().getChildren().size());
		undoManager.endUndoUnit(true);
		// Closing the unit brings the new formula into the tree.
		assertEquals(1, document.getFormulaContainer().getChildren().size());
	}

	@Test
	public void aPropertyIsChangedThroughACopyAndCanBeUndone() throws Exception {
		FormulaFieldElement.create(null, document.getFormulaContainer()).createAddCommand().execute();
		IElement formula = document.getFormulaContainer().getChildren().get(0);
		String oldName = formula.getName();
		IPropertyValue name = formula.getProperties().get(PropertyIdentifier.name);
		// The rename runs as a command, so undo restores the name read before it.
		new SetPropertyCommand(document, name, "Renamed").execute();
		assertEquals("Renamed", ((IFormulaField) document.getDataDefController().getDataDefinition().getFormulaFields().get(0)).getName());
		document.getUndoStackService().undo();
		assertEquals(oldName, ((IFormulaField) document.getDataDefController().getDataDefinition().getFormulaFields().get(0)).getName());
	}
}
