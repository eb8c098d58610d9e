// Stand-in for the report engine SDK (not served by any registry): one clause of an if sequence: if condition then statement; the else clause has the condition true.
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.BooleanValue;

public class ConditionalNode extends ParentNode
{
	private ConditionalNode(ExpressionNode condition, ExpressionNode statement)
	{
		super(ExpressionNodeType.If, new ExpressionNode[] { condition, statement });
	}

	/** An if clause; a null condition makes the else clause. */
	public static ConditionalNode makeIfClause(ExpressionNode condition, ExpressionNode statement)
	{
		return new ConditionalNode(condition == null ? new ValueNode(BooleanValue.TRUE) : condition, statement);
	}

	public ExpressionNode getCondition()
	{
		return get(0);
	}

	public ExpressionNode getStatement()
	{
		return get(1);
	}

	/** Whether this is an else clause (its condition is the constant true). */
	public boolean isElse()
	{
		return get(0) instanceof ValueNode && ((ValueNode) get(0)).getValue() == BooleanValue.TRUE;
	}
}
