/*
 * Holds the one top statement of a filter tree, which may be null. Changes made through
 * setStatement fire CHANGED with the old and new statement. simplifyNesting first flattens inside
 * the complex statement, then lifts a lone child up to the root. Validity, comparison and copying
 * all pass through to the held statement, with null meaning an empty root.
 */
package com.torvevia.crystalreports.designer.core.filter;

/**
 * The top of a statement tree, holding at most one statement.
 */
public class RootStatement extends Statement {

	private Statement statement = null;

	public Statement getStatement() {
		return statement;
	}

	public void setStatement(Statement statement) {
		Statement old = this.statement;
		this.statement = statement;
		firePropertyChange(CHANGED, old, statement);
	}

	/**
	 * Replaces complex statements of one statement by that statement, down to the root.
	 */
	public void simplifyNesting() {
		if (statement instanceof ComplexStatement) {
			ComplexStatement complex = (ComplexStatement) statement;
			complex.simplifyNesting();
			// A complex statement left with one child is replaced by that child, taken out of it
			// first, so that and(x) becomes x.
			if (complex.getStatements().size() == 1) {
				Statement only = complex.getStatements().get(0);
				complex.removeStatement(only);
				setStatement(only);
			}
		}
	}

	@Override
	public boolean isValid() {
		return statement == null || statement.isValid();
	}

	@Override
	public boolean hasContents(Statement other) {
		if (!(other instanceof RootStatement)) {
			return false;
		}
		Statement that = ((RootStatement) other).statement;
		// An empty root matches only another empty root.
		return statement == null ? that == null : statement.hasContents(that);
	}

	@Override
	public RootStatement copy() {
		RootStatement copy = new RootStatement();
		// Assigning the field directly fires no change event on the new copy.
		copy.statement = statement == null ? null : statement.copy();
		return copy;
	}
}
