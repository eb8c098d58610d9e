package com.torvevia.crystalreports.designer.core.filter;

/**
 * A statement of a filter or formatting condition: a condition on a field, or conditions joined by
 * and/or.
 */
public abstract class Statement extends AbstractFilterItem {

	/**
	 * Null for a statement that is the top of a tree or not yet added to a complex statement.
	 */
	private ComplexStatement parent = null;

	public ComplexStatement getParent() {
		return parent;
	}

	/**
	 * Package-private, so only the filter package can set the parent.
	 */
	void setParent(ComplexStatement parent) {
		this.parent = parent;
	}

	/**
	 * @return whether the statement is complete enough to be written as a formula
	 */
	public abstract boolean isValid();

	/**
	 * @return whether the other statement says the same
	 */
	public abstract boolean hasContents(Statement other);

	/**
	 * @return a deep copy, with no parent
	 */
	public abstract Statement copy();
}
