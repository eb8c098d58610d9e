package com.torvevia.crystalreports.designer.core.filter;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;

/**
 * A record selection: its formula text and, when the text could be read as conditions, those
 * conditions. A selection whose text the conditions can not express keeps only its text.
 */
public class TextBasedStatement extends RootStatement {

	private String text;

	private boolean parsedOk;

	private final FormulaEditable element;

	public TextBasedStatement(String text, Statement statement, boolean parsedOk) {
		this(text, statement, parsedOk, null);
	}

	/**
	 * @param element the formula the text is of, to edit as text; may be null
	 */
	public TextBasedStatement(String text, Statement statement, boolean parsedOk, FormulaEditable element) {
		this.text = text;
		this.parsedOk = parsedOk;
		this.element = element;
		setStatement(statement);
	}

	/**
	 * @return the formula the text is of, or null
	 */
	public FormulaEditable getElement() {
		return element;
	}

	/**
	 * @return the formula text the statement was read from
	 */
	public String getFormulaText() {
		return text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		String old = this.text;
		this.text = text;
		firePropertyChange(CHANGED, old, text);
	}

	/**
	 * @return whether the text was read as conditions, so that the conditions stand for it
	 */
	public boolean getParsedOk() {
		return parsedOk;
	}

	public void setParsedOk(boolean parsedOk) {
		// Unlike setText, this fires no change event.
		this.parsedOk = parsedOk;
	}

	/**
	 * Drops the conditions that are not complete; a root condition that is not complete goes too.
	 */
	public void simplifyCondition() {
		Statement statement = getStatement();
		if (statement instanceof ComplexStatement) {
			((ComplexStatement) statement).simplifyCondition();
			// A complex left with no statements once its incomplete ones are dropped stands for
			// nothing, so the root is cleared.
			if (((ComplexStatement) statement).getStatements().isEmpty()) {
				setStatement(null);
			}
		} else if (statement != null && !statement.isValid()) {
			setStatement(null);
		}
	}

	/**
	 * Takes the statements of nested statements with the same join into their parent.
	 */
	public void simplifyJoin() {
		if (getStatement() instanceof ComplexStatement) {
			((ComplexStatement) getStatement()).simplifyJoin();
		}
	}

	@Override
	public TextBasedStatement copy() {
		// Only the statement tree is copied; the copy shares the same formula element.
		return new TextBasedStatement(text, getStatement() == null ? null : getStatement().copy(), parsedOk, element);
	}
}
