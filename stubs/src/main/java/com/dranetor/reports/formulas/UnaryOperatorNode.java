// Stand-in for the report engine SDK (not served by any registry): an operator with one operand (not, IsNull, minus).
package com.dranetor.reports.formulas;

public class UnaryOperatorNode extends ParentNode
{
	public UnaryOperatorNode(ExpressionNodeType nodeType, ExpressionNode operand)
	{
		super(nodeType, new ExpressionNode[] { operand });
	}

	public ExpressionNode getOperand()
	{
		return get(0);
	}
}
