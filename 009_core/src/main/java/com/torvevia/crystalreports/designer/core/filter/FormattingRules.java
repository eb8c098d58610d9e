package com.torvevia.crystalreports.designer.core.filter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rules of conditional formatting of an element, first rule first: the first rule whose
 * condition holds gives a property its value.
 */
public class FormattingRules {

	public static final String STATEMENTS = "statements"; //$NON-NLS-1$

	public static final String PARSE_ERROR = "parseError"; //$NON-NLS-1$

	private final List<FormattingStatement> statements = new ArrayList<FormattingStatement>();

	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private String parseError = null;

	public List<FormattingStatement> getFormattingStatements() {
		return Collections.unmodifiableList(statements);
	}

	public void addStatement(FormattingStatement statement) {
		statements.add(statement);
		listeners.firePropertyChange(STATEMENTS, null, statement);
	}

	public void removeStatement(FormattingStatement statement) {
		if (statements.remove(statement)) {
			listeners.firePropertyChange(STATEMENTS, statement, null);
		}
	}

	/**
	 * Moves the statement to the index, changing its priority.
	 */
	public void moveStatement(FormattingStatement statement, int index) {
		if (statements.remove(statement)) {
			statements.add(Math.max(0, Math.min(index, statements.size())), statement);
			listeners.firePropertyChange(STATEMENTS, null, statement);
		}
	}

	/**
	 * Records that the element's formulas could not be read as rules, and why.
	 */
	public void markParseError(String message) {
		String old = parseError;
		parseError = message;
		listeners.firePropertyChange(PARSE_ERROR, old, message);
	}

	public String getParseError() {
		return parseError;
	}

	public boolean hasParseError() {
		return parseError != null;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}
}
