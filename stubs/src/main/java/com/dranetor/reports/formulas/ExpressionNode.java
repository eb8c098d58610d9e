// Stand-in for the report engine SDK (not served by any registry): a node of a parsed formula.
package com.dranetor.reports.formulas;

public abstract class ExpressionNode
{
	private final ExpressionNodeType nodeType;

	protected ExpressionNode(ExpressionNodeType nodeType)
	{
		this.nodeType = nodeType;
	}

	public ExpressionNodeType getNodeType()
	{
		return nodeType;
	}

	/** The node as formula text. */
	public String getFormulaExcerpt()
	{
		return FormulaPrinter.print(this);
	}

	public String toString()
	{
		return getFormulaExcerpt();
	}
}
