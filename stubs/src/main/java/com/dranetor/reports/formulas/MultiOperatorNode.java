// Stand-in for the report engine SDK (not served by any registry): an and/or of any number of operands.
package com.dranetor.reports.formulas;

public class MultiOperatorNode extends ParentNode
{
	public MultiOperatorNode(ExpressionNodeType nodeType, ExpressionNode[] operands)
	{
		super(nodeType, operands);
	}
}
