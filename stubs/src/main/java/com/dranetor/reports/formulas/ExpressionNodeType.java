// Stand-in for the report engine SDK (not served by any registry): the kinds of node in a parsed formula.
package com.dranetor.reports.formulas;

public enum ExpressionNodeType
{
	Value, Field, Function, Not, IsNull, Negate, And, Or, Equal, NotEqual, Less, LessOrEqual, Greater, GreaterOrEqual, Plus, Minus, Multiply, Divide, IfSequence, If;
}
