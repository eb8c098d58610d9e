package com.torvevia.crystalreports.designer.core.formula;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.problems.IProblem;

/**
 * An error found when a formula is compiled, with where in the formula text it lies.
 */
public interface IFormulaProblem extends IProblem {

	/**
	 * @return the formula the problem is in
	 */
	FormulaEditable getElement();

	/**
	 * @return the line of the formula text, counted from 1
	 */
	int getFormulaLineNumber();

	/**
	 * @return the offset in the formula text where the problem starts
	 */
	int getStartIndex();

	/**
	 * @return the offset in the formula text where the problem ends
	 */
	int getEndIndex();
}
