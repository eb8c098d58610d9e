/*
 * Tests FieldExplorerContentProvider and FieldExplorerSorter on a new blank report named
 * "Report1". Each formula field is added by executing its add command, the way the tree's contents
 * change in use. Every test builds its own document in setUp and closes it in tearDown, so fields
 * added in one test do not show up in another.
 */
package com.torvevia.crystalreports.designer.fieldexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The field explorer's tree: fields grouped by kind, and its sorting.
 */
public class FieldExplorerTest {

	private MainReportDocument document;

	@Before
	public void setUp() throws Exception {
		// createReport gives an empty report; the anonymous provider only supplies the document's
		// name.
		document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName() {
				return "Report1";
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		document.close();
	}

	@Test
	public void fieldsAreGroupedByKind() throws Exception {
		// Executing the add command is what puts the field into the formula container; creating it
		// alone would not.
		FormulaFieldElement.create(null, document.getFormulaContainer()).createAddCommand().execute();
		FieldExplorerContentProvider provider = new FieldExplorerContentProvider();
		Object[] roots = provider.getElements(document);
		// containsAll checks only that these three kind containers are among the roots, not their
		// order or that there are no others.
		assertTrue(Arrays.asList(roots).containsAll(Arrays.asList(document.getFormulaContainer(),
				document.getParameterContainer(), document.getRunningTotalContainer())));
		Object[] formulas = provider.getChildren(document.getFormulaContainer());
		assertEquals(1, formulas.length);
		// A formula field's parent is the container of its kind, the same object that was asked
		// for its children.
		assertSame(document.getFormulaContainer(), provider.getParent(formulas[0]));
		assertTrue(provider.hasChildren(document.getFormulaContainer()));
	}

	@Test
	public void kindsComeBeforeFieldsAndUnsortedFieldsKeepTheirOrder() throws Exception {
		FieldExplorerSorter sorter = new FieldExplorerSorter();
		FormulaFieldElement.create(null, document.getFormulaContainer()).createAddCommand().execute();
		FormulaFieldElement.create(null, document.getFormulaContainer()).createAddCommand().execute();
		Object first = document.getFormulaContainer().getChildren().get(0);
		Object second = document.getFormulaContainer().getChildren().get(1);
		// Kinds compare in a fixed order, formulas before parameters, and any kind container comes
		// before any field, even a field of another kind.
		assertTrue(sorter.compare(null, document.getFormulaContainer(), document.getParameterContainer()) < 0);
		assertTrue(sorter.compare(null, document.getRunningTotalContainer(), first) < 0);
		// With field sorting off, compare gives 0 for two fields, so they stay in the order the
		// container lists them.
		sorter.sortFields(false);
		assertEquals(0, sorter.compare(null, second, first));
	}
}
