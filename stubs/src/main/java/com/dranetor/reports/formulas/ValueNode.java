// Stand-in for the report engine SDK (not served by any registry): a constant of a formula.
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.FormulaValue;

public class ValueNode extends ExpressionNode
{
	private final FormulaValue value;

	public ValueNode(FormulaValue value)
	{
		super(ExpressionNodeType.Value);
		this.value = value;
	}

	public FormulaValue getValue()
	{
		return value;
	}
}
