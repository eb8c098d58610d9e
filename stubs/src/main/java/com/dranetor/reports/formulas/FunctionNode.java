// Stand-in for the report engine SDK (not served by any registry): a call of a function; its children are the arguments.
package com.dranetor.reports.formulas;

public class FunctionNode extends ParentNode
{
	private final String name;

	public FunctionNode(String name, ExpressionNode[] arguments)
	{
		super(ExpressionNodeType.Function, arguments);
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
