/*
 * Holds child statements joined by one and/or join and keeps each child's parent pointing at this
 * statement. The public methods edit the list and fire CHANGED. The package-level simplify methods
 * rewrite the tree in place, without events: they drop incomplete conditions, merge children that
 * have the same join and unwrap children with one statement. Validity, content comparison, copying
 * and the text form all walk the children in order.
 */
package com.torvevia.crystalreports.designer.core.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Statements joined by one join, and or or.
 */
public class ComplexStatement extends FieldOperatorValueStatement {

	/**
	 * With no join given, statements are joined by and.
	 */
	private Join join = Join.AndOp;

	private final List<Statement> statements = new ArrayList<Statement>();

	public ComplexStatement() {
	}

	public ComplexStatement(Join join) {
		this.join = join;
	}

	public Join getJoin() {
		return join;
	}

	public void setJoin(Join join) {
		Join old = this.join;
		this.join = join;
		firePropertyChange(CHANGED, old, join);
	}

	public void toggleJoin() {
		setJoin(join.toggle());
	}

	public List<Statement> getStatements() {
		return Collections.unmodifiableList(statements);
	}

	public int indexOf(Statement statement) {
		return statements.indexOf(statement);
	}

	/**
	 * Appends at the end by inserting at the current size.
	 */
	public void addStatement(Statement statement) {
		addStatement(statements.size(), statement);
	}

	public void addStatement(int index, Statement statement) {
		statements.add(index, statement);
		// The parent is set after the insert, so an index out of range throws before the statement
		// is changed.
		statement.setParent(this);
		firePropertyChange(CHANGED, null, statement);
	}

	public void removeStatement(Statement statement) {
		if (statements.remove(statement)) {
			statement.setParent(null);
			firePropertyChange(CHANGED, statement, null);
		}
	}

	/**
	 * Replaces the statement at the index.
	 */
	public void setStatement(int index, Statement statement) {
		// set throws on a bad index before any parent changes; the replaced statement loses its
		// parent.
		Statement old = statements.set(index, statement);
		old.setParent(null);
		statement.setParent(this);
		firePropertyChange(CHANGED, old, statement);
	}

	/**
	 * Replaces a child complex statement by its statements, in its place.
	 */
	public void flattenChild(ComplexStatement child) {
		// A child that is not here is ignored, with no event.
		int index = statements.indexOf(child);
		if (index < 0) {
			return;
		}
		statements.remove(index);
		child.setParent(null);
		// Loops over a copy because the child's own list is emptied along the way. For example, (a
		// or (b and c) or d) with the child at index 1 becomes a, b, c, d under this statement's
		// join.
		for (Statement statement : new ArrayList<Statement>(child.statements)) {
			child.statements.remove(statement);
			statements.add(index++, statement);
			statement.setParent(this);
		}
		// One event covers the whole flatten, with the removed child as the old value.
		firePropertyChange(CHANGED, child, null);
	}

	/**
	 * Valid with at least one statement, all of them valid.
	 */
	@Override
	public boolean isValid() {
		// An empty statement is invalid.
		if (statements.isEmpty()) {
			return false;
		}
		for (Statement statement : statements) {
			if (!statement.isValid()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean hasContents(Statement other) {
		if (!(other instanceof ComplexStatement)) {
			return false;
		}
		ComplexStatement that = (ComplexStatement) other;
		// Joins and sizes must match and children are compared pairwise in order, so (a and b)
		// does not match (b and a).
		if (that.join != join || that.statements.size() != statements.size()) {
			return false;
		}
		for (int i = 0; i < statements.size(); i++) {
			if (!statements.get(i).hasContents(that.statements.get(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public ComplexStatement copy() {
		// A deep copy: each child is copied and added, so the copies take the new statement as
		// their parent.
		ComplexStatement copy = new ComplexStatement(join);
		for (Statement statement : statements) {
			copy.addStatement(statement.copy());
		}
		return copy;
	}

	/**
	 * Drops the conditions that are not complete, and the complex statements left empty.
	 */
	void simplifyCondition() {
		// Loops over a copy because removeStatement changes the list during the loop.
		for (Statement statement : new ArrayList<Statement>(statements)) {
			if (statement instanceof ComplexStatement) {
				((ComplexStatement) statement).simplifyCondition();
				// The child is simplified first, so a child emptied by that simplification is
				// removed too.
				if (((ComplexStatement) statement).statements.isEmpty()) {
					removeStatement(statement);
				}
			} else if (!statement.isValid()) {
				// Each removal goes through removeStatement, so it fires CHANGED.
				removeStatement(statement);
			}
		}
	}

	/**
	 * Takes in the statements of a child with the same join, since (a and (b and c)) is a and b and c.
	 */
	void simplifyJoin() {
		for (int i = 0; i < statements.size(); i++) {
			Statement statement = statements.get(i);
			if (statement instanceof ComplexStatement) {
				ComplexStatement child = (ComplexStatement) statement;
				// The child merges its own children first, so a chain such as (a and (b and (c and
				// d))) collapses in one pass.
				child.simplifyJoin();
				// Statements are moved directly on the lists, so listeners hear nothing of these
				// moves.
				if (child.join == join) {
					statements.remove(i);
					child.setParent(null);
					List<Statement> children = new ArrayList<Statement>(child.statements);
					for (int j = 0; j < children.size(); j++) {
						child.statements.remove(children.get(j));
						statements.add(i + j, children.get(j));
						children.get(j).setParent(this);
					}
					// Skips the statements just inserted. For a and (b and c) and d, i goes from 1
					// to 2 and the loop then moves on to d at 3; an empty child gives -1, so the
					// next statement, now at i, is checked.
					i += children.size() - 1;
				}
			}
		}
	}

	/**
	 * Replaces a child complex statement of one statement by that statement.
	 */
	void simplifyNesting() {
		for (int i = 0; i < statements.size(); i++) {
			Statement statement = statements.get(i);
			if (statement instanceof ComplexStatement) {
				ComplexStatement child = (ComplexStatement) statement;
				// Nested children are unwrapped first, so the statement kept in place is already
				// simplified.
				child.simplifyNesting();
				// Only a child with exactly one statement is unwrapped; the join of that child no
				// longer matters once it is gone.
				if (child.statements.size() == 1) {
					Statement only = child.statements.remove(0);
					statements.set(i, only);
					only.setParent(this);
					child.setParent(null);
				}
			}
		}
	}

	@Override
	public String toString() {
		// Gives, for example, (x <join> y) for two children, and () for none.
		StringBuilder text = new StringBuilder("("); //$NON-NLS-1$
		for (int i = 0; i < statements.size(); i++) {
			if (i > 0) {
				text.append(' ').append(join).append(' ');
			}
			text.append(statements.get(i));
		}
		return text.append(')').toString();
	}
}
