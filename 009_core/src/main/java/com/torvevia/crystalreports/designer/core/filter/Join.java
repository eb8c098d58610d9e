package com.torvevia.crystalreports.designer.core.filter;

/**
 * How the statements of a complex statement are joined.
 */
public final class Join extends AbstractFilterItem {

	public static final int AND = 0;

	public static final int OR = 1;

	public static final Join AndOp = new Join(AND);

	public static final Join OrOp = new Join(OR);

	private final int operation;

	/**
	 * The constructor is private, so AndOp and OrOp are the only instances and joins can be
	 * compared with ==.
	 */
	private Join(int operation) {
		this.operation = operation;
	}

	public int getOperation() {
		return operation;
	}

	public boolean isAnd() {
		return operation == AND;
	}

	/**
	 * @return the join as the formula language writes it
	 */
	public String getOperationText() {
		return operation == AND ? "and" : "or"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the other join
	 */
	public Join toggle() {
		// This returns one of the shared constants and never creates a new Join.
		return operation == AND ? OrOp : AndOp;
	}

	@Override
	public String toString() {
		return getOperationText();
	}
}
