// Stand-in for the report engine SDK (not served by any registry): parses formula text (if/then/else, and, or, not, comparisons, arithmetic, functions, fields, constants) into nodes and writes nodes back as text.
package com.dranetor.reports.formulas;

import java.util.ArrayList;
import java.util.List;

import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formulas.FormulaLexer.Token;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class FormulaService
{
	private final ReportClientDocument document;
	private final String reportName;

	public FormulaService()
	{
		this(null, "");
	}

	/** The service of a report: compiling checks fields against it. */
	public FormulaService(ReportClientDocument document, String reportName)
	{
		this.document = document;
		this.reportName = reportName;
	}

	private static final class FieldRef implements OperandField
	{
		private final String formulaForm;

		FieldRef(String formulaForm)
		{
			this.formulaForm = formulaForm;
		}

		public String getFormulaForm()
		{
			return formulaForm;
		}
	}

	/** The words the parser reads as keywords and constants. */
	public List<String> getKeywords()
	{
		List<String> words = new ArrayList<String>();
		for (String w : new String[] { "if", "then", "else", "and", "or", "not", "true", "false" })
			words.add(w);
		return words;
	}

	/** The functions the parser knows by name (any other name followed by brackets is a function call it keeps as it is). */
	public List<String> getFunctions()
	{
		List<String> names = new ArrayList<String>();
		names.add("IsNull");
		return names;
	}

	/** The formula's parse tree: an if sequence of clauses, or a sequence holding its one expression; null for empty text. */
	public ExpressionNode parse(FormulaDefinition formula) throws FormulaException
	{
		return parse(formula.getFormulaInfo().getText());
	}

	public ExpressionNode parse(String text) throws FormulaException
	{
		if (text == null || text.trim().length() == 0)
			return null;
		Parser p = new Parser(FormulaLexer.tokens(text));
		ExpressionNode node = p.sequence();
		if (p.peek().kind != 'e')
			throw new FormulaException("Unexpected '" + p.peek().text + "'", p.peek().offset);
		return node;
	}

	public String toFormulaText(ExpressionNode node, FormulaInfo.Syntax syntax) throws FormulaException
	{
		if (syntax != FormulaInfo.Syntax.crystalSyntax)
			throw new FormulaException("Only the default syntax is written", 0);
		return node == null ? "" : FormulaPrinter.print(node);
	}

	/** Parses the formula and checks that the fields it names exist (in the context, else in the report). */
	public void compile(FormulaDefinition formula, FormulaContext context) throws FormulaException
	{
		ExpressionNode node = parse(formula);
		checkFields(node, context);
	}

	private void checkFields(ExpressionNode node, FormulaContext context) throws FormulaException
	{
		if (node instanceof FieldValueNode)
		{
			String form = ((FieldValueNode) node).getField().getFormulaForm();
			boolean known;
			if (context != null)
				known = context.findField(form) != null;
			else if (document != null)
			{
				try
				{
					com.dranetor.sdk.occa.report.application.IReportClientDocument d = reportName == null || reportName.length() == 0 ? document
						: document.getSubreportController().getSubreport(reportName);
					known = d.getDataDefController().findFieldByFormulaForm(form) != null;
				}
				catch (ReportSDKException e)
				{
					known = false;
				}
			}
			else
				known = true;
			if (!known)
				throw new FormulaException("This field name is not known: " + form, 0);
		}
		else if (node instanceof ParentNode)
			for (int i = 0; i < ((ParentNode) node).size(); i++)
				checkFields(((ParentNode) node).get(i), context);
	}

	/** The type of the formula's result as far as its text tells (unknown when it does not parse). */
	FormulaValueType resultType(String text)
	{
		try
		{
			return type(parse(text));
		}
		catch (FormulaException e)
		{
			return FormulaValueType.unknown;
		}
	}

	private static FormulaValueType type(ExpressionNode node)
	{
		if (node == null)
			return FormulaValueType.unknown;
		if (node instanceof ValueNode)
			return ((ValueNode) node).getValue().getFormulaValueType();
		switch (node.getNodeType())
		{
			case Not:
			case IsNull:
			case And:
			case Or:
			case Equal:
			case NotEqual:
			case Less:
			case LessOrEqual:
			case Greater:
			case GreaterOrEqual:
				return FormulaValueType.bool;
			case Negate:
			case Minus:
			case Multiply:
			case Divide:
				return FormulaValueType.number;
			case Plus:
				return type(((ParentNode) node).get(0));
			case If:
				return type(((ConditionalNode) node).getStatement());
			case IfSequence:
				return ((ParentNode) node).size() == 0 ? FormulaValueType.unknown : type(((ParentNode) node).get(0));
			default:
				return FormulaValueType.unknown;
		}
	}

	private static final class Parser
	{
		private final List<Token> tokens;
		private int pos;

		Parser(List<Token> tokens)
		{
			this.tokens = tokens;
		}

		Token peek()
		{
			return tokens.get(pos);
		}

		Token next()
		{
			return tokens.get(pos++);
		}

		boolean accept(String word)
		{
			if (peek().is(word))
			{
				pos++;
				return true;
			}
			return false;
		}

		void expect(String word) throws FormulaException
		{
			if (!accept(word))
				throw new FormulaException("'" + word + "' is missing", peek().offset);
		}

		ExpressionNode sequence() throws FormulaException
		{
			List<ExpressionNode> clauses = new ArrayList<ExpressionNode>();
			if (peek().is("if"))
			{
				while (accept("if"))
				{
					ExpressionNode condition = expression();
					expect("then");
					ExpressionNode statement = expression();
					clauses.add(ConditionalNode.makeIfClause(condition, statement));
					if (!accept("else"))
						break;
					if (!peek().is("if"))
					{
						clauses.add(ConditionalNode.makeIfClause(null, expression()));
						break;
					}
				}
			}
			else
				clauses.add(expression());
			accept(";");
			return new ParentNode(ExpressionNodeType.IfSequence, clauses.toArray(new ExpressionNode[0]));
		}

		ExpressionNode expression() throws FormulaException
		{
			List<ExpressionNode> parts = new ArrayList<ExpressionNode>();
			parts.add(and());
			while (accept("or"))
				parts.add(and());
			return parts.size() == 1 ? parts.get(0) : new MultiOperatorNode(ExpressionNodeType.Or, parts.toArray(new ExpressionNode[0]));
		}

		ExpressionNode and() throws FormulaException
		{
			List<ExpressionNode> parts = new ArrayList<ExpressionNode>();
			parts.add(not());
			while (accept("and"))
				parts.add(not());
			return parts.size() == 1 ? parts.get(0) : new MultiOperatorNode(ExpressionNodeType.And, parts.toArray(new ExpressionNode[0]));
		}

		ExpressionNode not() throws FormulaException
		{
			if (accept("not"))
				return new UnaryOperatorNode(ExpressionNodeType.Not, not());
			return comparison();
		}

		ExpressionNode comparison() throws FormulaException
		{
			ExpressionNode left = sum();
			String[] ops = { "=", "<>", "<", "<=", ">", ">=" };
			ExpressionNodeType[] types = { ExpressionNodeType.Equal, ExpressionNodeType.NotEqual, ExpressionNodeType.Less, ExpressionNodeType.LessOrEqual,
				ExpressionNodeType.Greater, ExpressionNodeType.GreaterOrEqual };
			for (int i = 0; i < ops.length; i++)
				if (peek().kind == 'o' && accept(ops[i]))
					return new BinaryOperatorNode(types[i], left, sum());
			return left;
		}

		ExpressionNode sum() throws FormulaException
		{
			ExpressionNode left = product();
			while (true)
			{
				if (accept("+") || accept("&"))
					left = new BinaryOperatorNode(ExpressionNodeType.Plus, left, product());
				else if (accept("-"))
					left = new BinaryOperatorNode(ExpressionNodeType.Minus, left, product());
				else
					return left;
			}
		}

		ExpressionNode product() throws FormulaException
		{
			ExpressionNode left = unary();
			while (true)
			{
				if (accept("*"))
					left = new BinaryOperatorNode(ExpressionNodeType.Multiply, left, unary());
				else if (accept("/"))
					left = new BinaryOperatorNode(ExpressionNodeType.Divide, left, unary());
				else
					return left;
			}
		}

		ExpressionNode unary() throws FormulaException
		{
			if (accept("-"))
				return new UnaryOperatorNode(ExpressionNodeType.Negate, unary());
			return primary();
		}

		ExpressionNode primary() throws FormulaException
		{
			Token t = next();
			switch (t.kind)
			{
				case 'n':
					try
					{
						return new ValueNode(NumericValue.fromDouble(Double.parseDouble(t.text), FormulaValueType.number));
					}
					catch (NumberFormatException e)
					{
						throw new FormulaException("Not a number: " + t.text, t.offset);
					}
				case 's':
					return new ValueNode(StringValue.fromString(t.text));
				case 'f':
					return new FieldValueNode(new FieldRef(t.text));
				case 'i':
					if (t.is("true") || t.is("false"))
						return new ValueNode(BooleanValue.fromBoolean(t.is("true")));
					if (t.is("if") || t.is("then") || t.is("else") || t.is("and") || t.is("or") || t.is("not"))
						throw new FormulaException("Unexpected '" + t.text + "'", t.offset);
					List<ExpressionNode> args = new ArrayList<ExpressionNode>();
					if (accept("("))
					{
						if (!accept(")"))
						{
							do
								args.add(expression());
							while (accept(","));
							expect(")");
						}
					}
					if (t.is("IsNull") && args.size() == 1)
						return new UnaryOperatorNode(ExpressionNodeType.IsNull, args.get(0));
					return new FunctionNode(t.text, args.toArray(new ExpressionNode[0]));
				case 'o':
					if (t.is("("))
					{
						ExpressionNode inner = expression();
						expect(")");
						return inner;
					}
					// fall through
				default:
					throw new FormulaException(t.kind == 'e' ? "The formula ends too early" : "Unexpected '" + t.text + "'", t.offset);
			}
		}
	}
}
