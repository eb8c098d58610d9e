/*
 * Checks how the formula facade turns a compile into located problems, using formulas built from
 * dynamic proxies rather than a report. The formula helper wraps a crystal-syntax formula with
 * fixed text and fixed report errors inside a proxy editable that only answers getFormula. A
 * syntax error in the text is reported at its character index and line. When the text parses, each
 * message from the report's own check becomes one problem spanning the whole text, and no messages
 * means no problems.
 */
package com.torvevia.crystalreports.designer.core.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.dranetor.sdk.occa.report.formulaservice.FormulaErrors;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;

/**
 * Compiling a formula: a syntax error is placed where it lies, the report's messages cover the whole text.
 */
public class CrystalFormulaFacadeTest {

	/** A crystal syntax formula with the text, whose report check gives the errors (null: sound). */
	private static FormulaEditable formula(final String text, final FormulaErrors errors) {
		// The inner proxy answers only getText, getSyntax and compile; any other call throws, so
		// the test fails if the facade needs more of the formula than these.
		final FormulaEditable.Formula f = (FormulaEditable.Formula) Proxy.newProxyInstance(getLoader(),
				new Class<?>[] { FormulaEditable.Formula.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getText": return text;
					case "getSyntax": return FormulaEditable.Formula.CRYSTAL;
					case "compile": return errors;
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
		// The outer proxy exposes only getFormula, returning the inner proxy.
		return (FormulaEditable) Proxy.newProxyInstance(getLoader(), new Class<?>[] { FormulaEditable.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getFormula"))
						return f;
					throw new UnsupportedOperationException(method.getName());
				});
	}

	private static ClassLoader getLoader() {
		return CrystalFormulaFacadeTest.class.getClassLoader();
	}

	@Test
	public void syntaxErrorIsPlacedOnItsLine() throws Exception {
		FormulaEditable formula = formula("1 + 2\n+ * 3", null);
		List<IFormulaProblem> problems = CrystalFormulaFacade.compile(formula);
		assertEquals(1, problems.size());
		IFormulaProblem problem = problems.get(0);
		assertEquals(8, problem.getStartIndex());
		assertEquals(2, problem.getFormulaLineNumber());
		assertTrue(problem.getEndIndex() > problem.getStartIndex());
	}

	@Test
	public void reportMessagesCoverTheText() throws Exception {
		// A null error list from compile stands for a sound formula, so no problems are expected.
		assertTrue(CrystalFormulaFacade.compile(formula("{Orders.Amount} > 5", null)).isEmpty());

		FormulaErrors errors = new FormulaErrors();
		errors.add("This field name is not known: {Orders.Amount}");
		List<IFormulaProblem> problems = CrystalFormulaFacade.compile(formula("{Orders.Amount} > 5", errors));
		assertEquals(1, problems.size());
		assertEquals("This field name is not known: {Orders.Amount}", problems.get(0).getDescription());
		assertEquals(0, problems.get(0).getStartIndex());
		// The text is 19 characters (15 for the braced field and 4 for " > 5"), so the message
		// covers indexes 0 to 19, the whole formula.
		assertEquals(19, problems.get(0).getEndIndex());
	}
}
