// Stand-in for the report engine SDK (not served by any registry): an operator with two operands (a comparison).
package com.dranetor.reports.formulas;

public class BinaryOperatorNode extends ParentNode
{
	public BinaryOperatorNode(ExpressionNodeType nodeType, ExpressionNode left, ExpressionNode right)
	{
		super(nodeType, new ExpressionNode[] { left, right });
	}
}
