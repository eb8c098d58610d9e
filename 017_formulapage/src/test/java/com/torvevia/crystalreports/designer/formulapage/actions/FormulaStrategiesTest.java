/*
 * Checks the formula page's list strategies against a new report that holds one added function and
 * two formulas renamed "Total" and "amount". The manager is an anonymous subclass whose one
 * override returns the test's document, so any strategy set on it reads that report. The test
 * lists everything, sorts a reversed copy by type, then sorts the two remaining entries by name.
 * Last, it checks that the function filter yields exactly the function the full list held.
 */
package com.torvevia.crystalreports.designer.formulapage.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.DataFilterElement;
import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FunctionElement;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.ShowAllFormulaStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.ShowFunctionStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.sorting.SortByNameStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.sorting.SortByTypeStrategy;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The formula page's filters (which formulas it lists) and sortings (in which order).
 */
public class FormulaStrategiesTest
{
	private MainReportDocument document;
	/**
	 * Built with null arguments; only its document lookup is overridden, which is all the
	 * strategies in this test need from it.
	 */
	private FormulaStrategyManager manager;

	@Before
	public void setUp() throws Exception
	{
		document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName()
			{
				return "Report1"; //$NON-NLS-1$
			}
		});
		// the manager of a formula page showing this report
		manager = new FormulaStrategyManager(null, null) {
			public ReportDocument getReportDocument()
			{
				return document;
			}
		};
	}

	@After
	public void tearDown() throws Exception
	{
		// Closes the report created in setUp so each test starts from a fresh document.
		document.close();
	}

	/**
	 * Adds a formula field with a default name, then renames it; the new formula is taken as the
	 * last child of the formula container, so this relies on the add appending.
	 */
	private void addFormula(String name) throws Exception
	{
		FormulaFieldElement.create(null, document).createAddCommand().execute();
		List<?> formulas = document.getFormulaContainer().getChildren();
		EditorCommandFactory.createRenameCommand((FormulaFieldElement) formulas.get(formulas.size() - 1), name).execute();
	}

	@Test
	public void filtersListTheirKindAndSortingsOrderByTypeThenName() throws Exception
	{
		new FunctionElement(document).createAddCommand().execute();
		// Added before "amount" so that creation order differs from the expected name order.
		addFormula("Total"); //$NON-NLS-1$
		addFormula("amount"); //$NON-NLS-1$

		ShowAllFormulaStrategy all = new ShowAllFormulaStrategy();
		manager.setCurrentStrategy(all);
		List<FormulaEditable> listed = new ArrayList<FormulaEditable>(all.buildAvailableFormulaList());
		// Four entries: the function, one data filter element and the two formulas.
		assertEquals(4, listed.size());

		// Reversing first means the type sort has to reorder the list, rather than pass because
		// the input was already in order.
		Collections.reverse(listed);
		new SortByTypeStrategy().sort(listed);
		assertTrue(listed.get(0) instanceof FunctionElement);
		assertTrue(listed.get(1) instanceof DataFilterElement);

		// Indexes 2 and 3 hold the two formulas once the function and filter are sorted to the
		// front.
		List<FormulaEditable> named = new ArrayList<FormulaEditable>(listed.subList(2, 4));
		new SortByNameStrategy().sort(named);
		// "amount" before "Total" shows the name sort ignores case: plain String.compareTo would
		// put "Total" first, since 'T' (84) is below 'a' (97).
		assertEquals("amount", named.get(0).getName()); //$NON-NLS-1$
		assertEquals("Total", named.get(1).getName()); //$NON-NLS-1$

		ShowFunctionStrategy functions = new ShowFunctionStrategy();
		// The strategy is made current on the manager before its list is built, in the same order
		// as for the show-all strategy above.
		manager.setCurrentStrategy(functions);
		assertEquals(1, functions.buildAvailableFormulaList().size());
		// assertSame, not assertEquals: both filters hand out the document's own function element.
		assertSame(listed.get(0), functions.buildAvailableFormulaList().get(0));
	}
}
