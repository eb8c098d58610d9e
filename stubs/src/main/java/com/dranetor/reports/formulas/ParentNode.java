// Stand-in for the report engine SDK (not served by any registry): a formula node with child nodes (an if sequence, an operator, a function call).
package com.dranetor.reports.formulas;

public class ParentNode extends ExpressionNode
{
	private final ExpressionNode[] children;

	public ParentNode(ExpressionNodeType nodeType, ExpressionNode[] children)
	{
		super(nodeType);
		this.children = children.clone();
	}

	public int size()
	{
		return children.length;
	}

	public ExpressionNode get(int index)
	{
		return children[index];
	}
}
