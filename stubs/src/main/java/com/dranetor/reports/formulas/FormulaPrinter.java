// Stand-in for the report engine SDK (not served by any registry): writes a parsed formula back as formula text.
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.StringValue;

final class FormulaPrinter
{
	private FormulaPrinter()
	{
	}

	static String operator(ExpressionNodeType type)
	{
		switch (type)
		{
			case And:
				return "and";
			case Or:
				return "or";
			case Equal:
				return "=";
			case NotEqual:
				return "<>";
			case Less:
				return "<";
			case LessOrEqual:
				return "<=";
			case Greater:
				return ">";
			case GreaterOrEqual:
				return ">=";
			case Plus:
				return "+";
			case Minus:
				return "-";
			case Multiply:
				return "*";
			case Divide:
				return "/";
			default:
				return null;
		}
	}

	static String print(ExpressionNode node)
	{
		StringBuilder b = new StringBuilder();
		print(node, b);
		return b.toString();
	}

	private static boolean compound(ExpressionNode node)
	{
		return node instanceof MultiOperatorNode || node instanceof BinaryOperatorNode || node instanceof ConditionalNode
			|| (node instanceof ParentNode && node.getNodeType() == ExpressionNodeType.IfSequence);
	}

	private static void operand(ExpressionNode node, StringBuilder b)
	{
		if (compound(node))
		{
			b.append('(');
			print(node, b);
			b.append(')');
		}
		else
			print(node, b);
	}

	private static void print(ExpressionNode node, StringBuilder b)
	{
		if (node instanceof ValueNode)
			value(((ValueNode) node).getValue(), b);
		else if (node instanceof FieldValueNode)
			b.append(((FieldValueNode) node).getField().getFormulaForm());
		else if (node instanceof FunctionNode)
		{
			FunctionNode f = (FunctionNode) node;
			b.append(f.getName());
			if (f.size() > 0)
			{
				b.append(" (");
				for (int i = 0; i < f.size(); i++)
				{
					if (i > 0)
						b.append(", ");
					print(f.get(i), b);
				}
				b.append(')');
			}
		}
		else if (node instanceof UnaryOperatorNode)
		{
			ExpressionNode operand = ((UnaryOperatorNode) node).getOperand();
			switch (node.getNodeType())
			{
				case Not:
					b.append("not (");
					print(operand, b);
					b.append(')');
					break;
				case IsNull:
					b.append("IsNull (");
					print(operand, b);
					b.append(')');
					break;
				default:
					b.append('-');
					operand(operand, b);
			}
		}
		else if (node instanceof ConditionalNode)
		{
			ConditionalNode c = (ConditionalNode) node;
			if (!c.isElse())
			{
				b.append("if ");
				print(c.getCondition(), b);
				b.append(" then ");
			}
			print(c.getStatement(), b);
		}
		else if (node instanceof ParentNode && node.getNodeType() == ExpressionNodeType.IfSequence)
		{
			ParentNode p = (ParentNode) node;
			for (int i = 0; i < p.size(); i++)
			{
				if (i > 0)
					b.append("\nelse ");
				print(p.get(i), b);
			}
		}
		else if (node instanceof ParentNode)
		{
			ParentNode p = (ParentNode) node;
			String op = operator(node.getNodeType());
			for (int i = 0; i < p.size(); i++)
			{
				if (i > 0)
					b.append(' ').append(op).append(' ');
				if (node instanceof MultiOperatorNode && p.get(i) instanceof BinaryOperatorNode)
					print(p.get(i), b);
				else
					operand(p.get(i), b);
			}
		}
	}

	private static void value(FormulaValue v, StringBuilder b)
	{
		if (v instanceof StringValue)
			b.append('"').append(((StringValue) v).getString().replace("\"", "\"\"")).append('"');
		else if (v instanceof BooleanValue)
			b.append(((BooleanValue) v).getBoolean() ? "true" : "false");
		else if (v instanceof NumericValue)
		{
			double d = ((NumericValue) v).getDouble();
			b.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d));
		}
		else
			b.append(String.valueOf(v));
	}
}
