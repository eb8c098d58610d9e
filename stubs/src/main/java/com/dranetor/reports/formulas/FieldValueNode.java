// Stand-in for the report engine SDK (not served by any registry): a field a formula refers to.
package com.dranetor.reports.formulas;

public class FieldValueNode extends ExpressionNode
{
	private final OperandField field;

	public FieldValueNode(OperandField field)
	{
		super(ExpressionNodeType.Field);
		this.field = field;
	}

	public OperandField getField()
	{
		return field;
	}
}
