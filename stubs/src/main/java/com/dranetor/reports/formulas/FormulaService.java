// Stand-in for the report engine SDK (not served by any registry): parses formula text (if/then/else, and, or, not, comparisons, arithmetic, functions, fields, constants) into nodes, writes nodes back as text and gives the type of a formula's result (from literals, operators, the report's fields and functions).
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

	/** The type of the formula's result as far as its text tells: literals, operators, the report's fields' types, functions (unknown when it does not parse). */
	public FormulaValueType resultType(String text)
	{
		return resultType(text, new java.util.HashSet<String>());
	}

	private FormulaValueType resultType(String text, java.util.Set<String> seen)
	{
		try
		{
			return type(parse(text), seen);
		}
		catch (FormulaException e)
		{
			return FormulaValueType.unknown;
		}
	}

	/** The report's field the formula form names, or null. */
	private com.dranetor.sdk.occa.report.data.IField findField(String form)
	{
		if (document == null)
			return null;
		try
		{
			com.dranetor.sdk.occa.report.application.IReportClientDocument d = reportName == null || reportName.length() == 0 ? document
				: document.getSubreportController().getSubreport(reportName);
			return d.getDataDefController().findFieldByFormulaForm(form);
		}
		catch (ReportSDKException e)
		{
			return null;
		}
	}

	/** The result type of a field: a formula field's from its text, any other from its value type. */
	private FormulaValueType fieldType(String form, java.util.Set<String> seen)
	{
		com.dranetor.sdk.occa.report.data.IField field = findField(form);
		if (field == null)
			return FormulaValueType.unknown;
		if (field instanceof com.dranetor.sdk.occa.report.data.IFormulaField)
		{
			// a formula met again inside itself has no type of its own
			String key = form.trim().toLowerCase();
			if (!seen.add(key))
				return FormulaValueType.unknown;
			try
			{
				return resultType(((com.dranetor.sdk.occa.report.data.IFormulaField) field).getText(), seen);
			}
			finally
			{
				seen.remove(key);
			}
		}
		return toFormulaValueType(field.getType());
	}

	/** The formula value type of a field value type. */
	public static FormulaValueType toFormulaValueType(com.dranetor.sdk.occa.report.data.FieldValueType type)
	{
		if (type == null)
			return FormulaValueType.unknown;
		switch (type)
		{
			case int8sField:
			case int8uField:
			case int16sField:
			case int16uField:
			case int32sField:
			case int32uField:
			case numberField:
				return FormulaValueType.number;
			case currencyField:
				return FormulaValueType.currency;
			case booleanField:
				return FormulaValueType.bool;
			case dateField:
				return FormulaValueType.date;
			case timeField:
				return FormulaValueType.time;
			case dateTimeField:
				return FormulaValueType.dateTime;
			case stringField:
			case transientMemoField:
			case persistentMemoField:
				return FormulaValueType.string;
			default:
				return FormulaValueType.unknown;
		}
	}

	/** The field value type of a formula value type (unknownField for unknown and array/range types). */
	public static com.dranetor.sdk.occa.report.data.FieldValueType toFieldValueType(FormulaValueType type)
	{
		switch (type)
		{
			case number:
				return com.dranetor.sdk.occa.report.data.FieldValueType.numberField;
			case currency:
				return com.dranetor.sdk.occa.report.data.FieldValueType.currencyField;
			case bool:
				return com.dranetor.sdk.occa.report.data.FieldValueType.booleanField;
			case date:
				return com.dranetor.sdk.occa.report.data.FieldValueType.dateField;
			case time:
				return com.dranetor.sdk.occa.report.data.FieldValueType.timeField;
			case dateTime:
				return com.dranetor.sdk.occa.report.data.FieldValueType.dateTimeField;
			case string:
				return com.dranetor.sdk.occa.report.data.FieldValueType.stringField;
			default:
				return com.dranetor.sdk.occa.report.data.FieldValueType.unknownField;
		}
	}

	/** Result types of the functions by name (lower case); functions not named here take their first argument's type. */
	private static final java.util.Map<String, FormulaValueType> FUNCTION_TYPES = new java.util.HashMap<String, FormulaValueType>();

	private static void functions(FormulaValueType type, String... names)
	{
		for (String name : names)
			FUNCTION_TYPES.put(name.toLowerCase(), type);
	}

	static
	{
		functions(FormulaValueType.string, "ToText", "CStr", "UpperCase", "UCase", "LowerCase", "LCase", "ProperCase", "Trim", "TrimLeft", "LTrim",
			"TrimRight", "RTrim", "Left", "Right", "Mid", "Replace", "ReplicateString", "Space", "StrReverse", "Chr", "ChrW", "MonthName",
			"WeekdayName", "Picture", "Roman", "ToWords", "Join", "Totext", "GroupName", "ReportTitle", "FileName");
		functions(FormulaValueType.number, "Length", "Len", "Abs", "Round", "RoundUp", "Truncate", "Int", "Fix", "Sqr", "Sgn", "Exp", "Log", "Sin",
			"Cos", "Tan", "Atn", "Pi", "Remainder", "ToNumber", "CDbl", "Val", "Year", "Month", "Day", "DayOfWeek", "Weekday", "Hour", "Minute",
			"Second", "DateDiff", "InStr", "InStrRev", "Asc", "AscW", "Rnd", "Count", "DistinctCount", "Sum", "Average", "StdDev",
			"PopulationStdDev", "Variance", "PopulationVariance", "Median", "PercentOfSum", "PercentOfCount", "PageNumber", "TotalPageCount",
			"RecordNumber", "GroupNumber", "UBound");
		functions(FormulaValueType.currency, "CCur");
		functions(FormulaValueType.bool, "IsNumeric", "IsDate", "IsTime", "IsDateTime", "CBool", "HasValue", "InRepeatedGroupHeader",
			"OnFirstRecord", "OnLastRecord", "PreviousIsNull", "NextIsNull", "StartsWith", "InList");
		functions(FormulaValueType.date, "Date", "CDate", "DateValue", "DateSerial", "CurrentDate", "PrintDate", "DataDate", "Today");
		functions(FormulaValueType.time, "Time", "CTime", "TimeValue", "TimeSerial", "CurrentTime", "PrintTime", "DataTime");
		functions(FormulaValueType.dateTime, "DateTime", "CDateTime", "DateTimeValue", "CurrentDateTime", "DateAdd", "Now");
	}

	private static boolean numeric(FormulaValueType type)
	{
		return type == FormulaValueType.number || type == FormulaValueType.currency;
	}

	private static boolean dateLike(FormulaValueType type)
	{
		return type == FormulaValueType.date || type == FormulaValueType.dateTime || type == FormulaValueType.time;
	}

	private FormulaValueType type(ExpressionNode node, java.util.Set<String> seen)
	{
		if (node == null)
			return FormulaValueType.unknown;
		if (node instanceof ValueNode)
			return ((ValueNode) node).getValue().getFormulaValueType();
		if (node instanceof FieldValueNode)
			return fieldType(((FieldValueNode) node).getField().getFormulaForm(), seen);
		if (node instanceof FunctionNode)
		{
			FunctionNode f = (FunctionNode) node;
			FormulaValueType known = FUNCTION_TYPES.get(f.getName().toLowerCase());
			if (known != null)
				return known;
			if (f.getName().equalsIgnoreCase("IIF"))
				return f.size() > 1 ? type(f.get(1), seen) : FormulaValueType.unknown;
			// Maximum, Minimum, Previous, Next, NthLargest ... give a value of their field's type
			return f.size() > 0 ? type(f.get(0), seen) : FormulaValueType.unknown;
		}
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
				return type(((ParentNode) node).get(0), seen);
			case Plus:
			case Minus:
			case Multiply:
			case Divide:
			{
				FormulaValueType left = type(((ParentNode) node).get(0), seen);
				FormulaValueType right = type(((ParentNode) node).get(1), seen);
				ExpressionNodeType op = node.getNodeType();
				if (op == ExpressionNodeType.Plus && (left == FormulaValueType.string || right == FormulaValueType.string))
					return FormulaValueType.string;
				if (op == ExpressionNodeType.Minus && dateLike(left) && dateLike(right))
					return FormulaValueType.number;
				if ((op == ExpressionNodeType.Plus || op == ExpressionNodeType.Minus) && dateLike(left))
					return left;
				if (op == ExpressionNodeType.Plus && dateLike(right))
					return right;
				if (op != ExpressionNodeType.Divide && (left == FormulaValueType.currency || right == FormulaValueType.currency))
					return FormulaValueType.currency;
				if (op == ExpressionNodeType.Divide && left == FormulaValueType.currency && numeric(right) && right != FormulaValueType.currency)
					return FormulaValueType.currency;
				return numeric(left) || numeric(right) ? FormulaValueType.number : FormulaValueType.unknown;
			}
			case If:
				return type(((ConditionalNode) node).getStatement(), seen);
			case IfSequence:
			{
				// the first clause whose statement's type is known
				ParentNode clauses = (ParentNode) node;
				for (int i = 0; i < clauses.size(); i++)
				{
					FormulaValueType t = type(clauses.get(i), seen);
					if (t != FormulaValueType.unknown)
						return t;
				}
				return FormulaValueType.unknown;
			}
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
