/*
 * Holds one conditional-formatting rule: the condition tree inherited from RootStatement plus an
 * Assignments map of property values, tied to the FormattingRules it was created with. It counts
 * as valid only with a valid condition and at least one assignment.
 */
package com.torvevia.crystalreports.designer.core.filter;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

/**
 * A rule of conditional formatting: while its condition holds, its assignments set the formatting
 * properties.
 */
public class FormattingStatement extends RootStatement {

	private final FormattingRules rules;

	private final Assignments assignments = new Assignments(this);

	public FormattingStatement(FormattingRules rules) {
		this.rules = rules;
	}

	public FormattingRules getFormattingRules() {
		return rules;
	}

	public Assignments getAssignments() {
		return assignments;
	}

	@Override
	public boolean isValid() {
		return getStatement() != null && getStatement().isValid() && !assignments.isEmpty();
	}

	@Override
	public FormattingStatement copy() {
		// The copy shares the same FormattingRules object, gets its own copy of the condition, and
		// has each property put again into its own Assignments.
		FormattingStatement copy = new FormattingStatement(rules);
		copy.setStatement(getStatement() == null ? null : getStatement().copy());
		for (PropertyIdentifier property : assignments.getProperties()) {
			copy.assignments.put(property, assignments.get(property));
		}
		return copy;
	}
}
