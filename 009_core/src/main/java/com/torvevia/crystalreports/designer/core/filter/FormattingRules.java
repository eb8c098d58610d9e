package com.torvevia.crystalreports.designer.core.filter;

import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rules of conditional formatting of an element, first rule first: the first rule whose
 * condition holds gives a property its value.
 */
public class FormattingRules extends AbstractFilterItem {

	public static final String STATEMENTS = "statements"; //$NON-NLS-1$

	public static final String PARSE_ERROR = "parseError"; //$NON-NLS-1$

	/**
	 * The order is priority: when several rules set a property, the earlier rule wins.
	 */
	private final List<FormattingStatement> statements = new ArrayList<FormattingStatement>();

	private String parseError = null;

	private ConditionFormulaElement elementWithProblem = null;

	public List<FormattingStatement> getFormattingStatements() {
		return Collections.unmodifiableList(statements);
	}

	public void addStatement(FormattingStatement statement) {
		statements.add(statement);
		firePropertyChange(STATEMENTS, null, statement);
	}

	public void removeStatement(FormattingStatement statement) {
		if (statements.remove(statement)) {
			firePropertyChange(STATEMENTS, statement, null);
		}
	}

	/**
	 * Moves the statement to the index, changing its priority.
	 */
	public void moveStatement(FormattingStatement statement, int index) {
		if (statements.remove(statement)) {
			// The index is clamped to 0..size after the removal; for example, moving to 10 in a
			// list of three rules puts the rule last.
			statements.add(Math.max(0, Math.min(index, statements.size())), statement);
			firePropertyChange(STATEMENTS, null, statement);
		}
	}

	/**
	 * Records that the element's formulas could not be read as rules, why, and which formula failed
	 * (null when no one formula is to blame).
	 */
	public void markParseError(String message, ConditionFormulaElement element) {
		String old = parseError;
		parseError = message;
		elementWithProblem = element;
		// A null message clears the error, and getParsedOk then returns true. The element is
		// replaced even when the message is unchanged.
		firePropertyChange(PARSE_ERROR, old, message);
	}

	/**
	 * @return whether the formulas were read as rules
	 */
	public boolean getParsedOk() {
		return parseError == null;
	}

	/**
	 * @return why the formulas could not be read as rules, or null
	 */
	public String getErrorText() {
		return parseError;
	}

	/**
	 * @return the formula that could not be read as rules, or null
	 */
	public ConditionFormulaElement getElementWithProblem() {
		return elementWithProblem;
	}
}
