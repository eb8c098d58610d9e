/*
 * Translates between formula parse trees and filter statements in both directions. buildStatement
 * walks a tree recursively. And/Or nodes become joined statements, which combine then tries to
 * fold into a between or one-of condition. Not is pushed into the operand's statement, and
 * comparisons and two-argument calls become conditions through buildComparison. Any shape it
 * cannot express yields null, and that null travels up so the whole tree fails.
 * createExpressionNode and its helpers go the other way and are static; only the reading direction
 * uses the document, to look up fields by formula form.
 */
package com.torvevia.crystalreports.designer.core.formula;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.Field;
import com.torvevia.crystalreports.designer.core.filter.FieldOperatorValueStatement;
import com.torvevia.crystalreports.designer.core.filter.Join;
import com.torvevia.crystalreports.designer.core.filter.Operator;
import com.torvevia.crystalreports.designer.core.filter.Statement;
import com.torvevia.crystalreports.designer.core.filter.Values;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formulas.BinaryOperatorNode;
import com.dranetor.reports.formulas.ExpressionNode;
import com.dranetor.reports.formulas.ExpressionNodeType;
import com.dranetor.reports.formulas.FieldValueNode;
import com.dranetor.reports.formulas.FormulaService;
import com.dranetor.reports.formulas.FunctionNode;
import com.dranetor.reports.formulas.MultiOperatorNode;
import com.dranetor.reports.formulas.UnaryOperatorNode;
import com.dranetor.reports.formulas.ValueNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Converts between formula parse trees and statements (conditions on fields joined by and/or).
 * <p>
 * A condition is a comparison of a field with a value ({f} = v, &lt;&gt;, &lt;, &lt;=, &gt;, &gt;=),
 * StartsWith ({f}, v), Like ({f}, pattern) or InPeriod ({f}, "period"); between is written as {f} &gt;= a and {f} &lt;= b, one-of as
 * {f} = a or {f} = b ..., and a negated operator as not (...). Dates are Date (y, m, d), times
 * Time (h, m, s) and both DateTime (y, m, d, h, m, s).
 */
public class FormulaParser
{
	/**
	 * These names are matched ignoring case when a tree is read, and are written exactly as given
	 * here when a tree is built.
	 */
	static final String STARTS_WITH_FUNCTION = "StartsWith"; //$NON-NLS-1$
	static final String LIKE_FUNCTION = "Like"; //$NON-NLS-1$
	static final String IN_PERIOD_FUNCTION = "InPeriod"; //$NON-NLS-1$
	static final String DATE_FUNCTION = "Date"; //$NON-NLS-1$
	static final String TIME_FUNCTION = "Time"; //$NON-NLS-1$
	static final String DATE_TIME_FUNCTION = "DateTime"; //$NON-NLS-1$

	private final ReportDocument document;

	public FormulaParser( ReportDocument document )
	{
		this.document = document;
	}

	protected ReportDocument getReportDocument()
	{
		return document;
	}

	/**
	 * @return the engine's formula service of the report
	 */
	protected FormulaService getFormulaService()
	{
		return (FormulaService) document.getInternal( FormulaService.class );
	}

	/**
	 * @return the field of the report with the formula form, or null
	 */
	protected FieldElement lookupField( String formulaForm )
	{
		// A null result marks a formula form that is not a field of this report, which makes
		// buildField and then buildComparison give null.
		return document.lookup( formulaForm, ElementLookups.fieldByFormulaForm );
	}

	// ---- parse tree to statements

	/**
	 * @return the statement the tree stands for, or null when statements can not express it
	 */
	protected FieldOperatorValueStatement buildStatement( ExpressionNode node )
	{
		// Every unsupported node also ends in null, and callers higher in the recursion treat null
		// as "cannot be expressed".
		if ( node == null )
			return null;
		ExpressionNodeType type = node.getNodeType();
		// And/Or count only as MultiOperatorNode; a BinaryOperatorNode of type And reaches
		// toOperator(type), gets -1 and yields null.
		if ( node instanceof MultiOperatorNode && ( type == ExpressionNodeType.And || type == ExpressionNodeType.Or ) )
			return buildJoined( (MultiOperatorNode) node, type == ExpressionNodeType.And ? Join.AndOp : Join.OrOp );
		// The Not node is not kept; negate folds it into the operand's statement, and a failed
		// operand stays null.
		if ( node instanceof UnaryOperatorNode && type == ExpressionNodeType.Not )
			return negate( buildStatement( ( (UnaryOperatorNode) node ).getOperand() ) );
		// Only two-argument calls are comparisons (StartsWith, Like, InPeriod); the first argument
		// is tried as the field first.
		if ( node instanceof FunctionNode && ( (FunctionNode) node ).size() == 2 )
		{
			int operator = toOperator( ( (FunctionNode) node ).getName() );
			return operator < 0 ? null : buildComparison( operator, ( (FunctionNode) node ).get( 0 ), ( (FunctionNode) node ).get( 1 ) );
		}
		if ( node instanceof BinaryOperatorNode )
		{
			// Binary types other than the six comparisons, such as arithmetic, map to -1 and give
			// null.
			int operator = toOperator( type );
			if ( operator < 0 )
				return null;
			return buildComparison( operator, ( (BinaryOperatorNode) node ).get( 0 ), ( (BinaryOperatorNode) node ).get( 1 ) );
		}
		return null;
	}

	/**
	 * Every child must convert, because one failure returns null for the whole join rather than a
	 * statement that drops a part; the finished join is then offered to combine and kept as it is
	 * when combine declines.
	 */
	private FieldOperatorValueStatement buildJoined( MultiOperatorNode node, Join join )
	{
		ComplexStatement complex = new ComplexStatement( join );
		for ( int i = 0; i < node.size(); i++ )
		{
			Statement child = buildStatement( node.get( i ) );
			if ( child == null )
				return null;
			complex.addStatement( child );
		}
		FieldOperatorValueStatement combined = combine( complex );
		return combined != null ? combined : complex;
	}

	/**
	 * @return the between or one-of condition that the joined comparisons of one field make, or null
	 */
	private static ConditionStatement combine( ComplexStatement complex )
	{
		// Folding needs at least two parts, all of them conditions on one field; formula forms are
		// compared ignoring case and a null form stops it.
		List<Statement> parts = complex.getStatements();
		if ( parts.size() < 2 )
			return null;
		String form = null;
		for ( Statement part : parts )
		{
			if ( !( part instanceof ConditionStatement ) )
				return null;
			String partForm = ( (ConditionStatement) part ).getField().getFormulaForm();
			if ( partForm == null || form != null && !form.equalsIgnoreCase( partForm ) )
				return null;
			form = partForm;
		}
		// The folded condition takes the field element of the first part.
		FieldElement field = ( (ConditionStatement) parts.get( 0 ) ).getField().getElement();
		// An And folds only with exactly two parts in this order: {f} >= 1 and {f} <= 5 becomes
		// between [1, 5], while {f} <= 5 and {f} >= 1 stays joined.
		if ( complex.getJoin().isAnd() && parts.size() == 2 )
		{
			ConditionStatement low = (ConditionStatement) parts.get( 0 );
			ConditionStatement high = (ConditionStatement) parts.get( 1 );
			if ( low.getOperator().getValue() == Operator.GREATER_OR_EQUAL && high.getOperator().getValue() == Operator.LESS_OR_EQUAL )
			{
				List<Object> range = new ArrayList<Object>();
				range.add( low.getValues().get( 0 ) );
				range.add( high.getValues().get( 0 ) );
				return new ConditionStatement( field, new Operator( Operator.BETWEEN ), range );
			}
			return null;
		}
		// An Or folds only when every part is an equality: {f} = 1 or {f} = 2 or {f} = 3 becomes
		// one-of [1, 2, 3], and any other operator stops it.
		if ( !complex.getJoin().isAnd() )
		{
			List<Object> list = new ArrayList<Object>();
			for ( Statement part : parts )
			{
				if ( ( (ConditionStatement) part ).getOperator().getValue() != Operator.EQUAL )
					return null;
				list.add( ( (ConditionStatement) part ).getValues().get( 0 ) );
			}
			return new ConditionStatement( field, new Operator( Operator.ONE_OF ), list );
		}
		// An And of three or more parts is never folded.
		return null;
	}

	/**
	 * @return the statement that holds where the given one does not (De Morgan for joined ones)
	 */
	private static FieldOperatorValueStatement negate( FieldOperatorValueStatement statement )
	{
		// A condition keeps its field and values and gets the operator from Operator.negate();
		// createExpressionNode writes such an operator back as Not.
		if ( statement instanceof ConditionStatement )
		{
			ConditionStatement condition = (ConditionStatement) statement;
			return new ConditionStatement( condition.getField().getElement(), condition.getOperator().negate(),
					condition.getValues().getList() );
		}
		if ( statement instanceof ComplexStatement )
		{
			ComplexStatement complex = (ComplexStatement) statement;
			// De Morgan: the join is toggled and each part negated, so not (a and b) becomes (not
			// a) or (not b); the cast holds because the parts come from buildStatement.
			ComplexStatement negated = new ComplexStatement( complex.getJoin().toggle() );
			for ( Statement part : complex.getStatements() )
			{
				FieldOperatorValueStatement negatedPart = negate( (FieldOperatorValueStatement) part );
				if ( negatedPart == null )
					return null;
				negated.addStatement( negatedPart );
			}
			return negated;
		}
		return null;
	}

	/**
	 * The field is looked for on the left first; if only the right side is a field, sides are
	 * swapped and the operator mirrored, so 5 < {f} becomes {f} > 5.
	 */
	private ConditionStatement buildComparison( int operator, ExpressionNode left, ExpressionNode right )
	{
		FieldElement field = buildField( left );
		ExpressionNode valueNode = right;
		if ( field == null )
		{
			// value on the left: the comparison is turned round
			field = buildField( right );
			valueNode = left;
			operator = mirror( operator );
		}
		// mirror gives -1 for StartsWith, Like and InPeriod, so StartsWith ("abc", {f}) is
		// rejected; two non-field sides also end here.
		if ( field == null || operator < 0 )
			return null;
		Object value = buildSingleValue( valueNode );
		if ( value == null )
			return null;
		List<Object> values = new ArrayList<Object>();
		// The constant is converted to the field's type by Values.getValue, keeping the raw
		// constant when that gives null; the conversion runs twice.
		values.add( Values.getValue( value, field.getType() ) != null ? Values.getValue( value, field.getType() ) : value );
		return new ConditionStatement( field, new Operator( operator ), values );
	}

	private FieldElement buildField( ExpressionNode node )
	{
		// Only field references count, and the field must be in this report, so an unknown field
		// reads like a constant.
		if ( !( node instanceof FieldValueNode ) )
			return null;
		return lookupField( ( (FieldValueNode) node ).getField().getFormulaForm() );
	}

	private static int toOperator( String function )
	{
		if ( STARTS_WITH_FUNCTION.equalsIgnoreCase( function ) )
			return Operator.STARTS_WITH;
		if ( LIKE_FUNCTION.equalsIgnoreCase( function ) )
			return Operator.LIKE;
		if ( IN_PERIOD_FUNCTION.equalsIgnoreCase( function ) )
			return Operator.IN_PERIOD;
		return -1;
	}

	private static int toOperator( ExpressionNodeType type )
	{
		switch ( type )
		{
		case Equal: return Operator.EQUAL;
		case NotEqual: return Operator.NOT_EQUAL;
		case Less: return Operator.LESS;
		case LessOrEqual: return Operator.LESS_OR_EQUAL;
		case Greater: return Operator.GREATER;
		case GreaterOrEqual: return Operator.GREATER_OR_EQUAL;
		default: return -1;
		}
	}

	/**
	 * Swapping sides reverses an ordering but leaves = and <> unchanged; function operators give
	 * -1 because their argument order matters.
	 */
	private static int mirror( int operator )
	{
		switch ( operator )
		{
		case Operator.LESS: return Operator.GREATER;
		case Operator.LESS_OR_EQUAL: return Operator.GREATER_OR_EQUAL;
		case Operator.GREATER: return Operator.LESS;
		case Operator.GREATER_OR_EQUAL: return Operator.LESS_OR_EQUAL;
		case Operator.EQUAL:
		case Operator.NOT_EQUAL: return operator;
		default: return -1;
		}
	}

	/**
	 * @return the constant the node stands for (String, Double, Boolean or Date), or null when it is
	 *         not a constant
	 */
	static Object buildSingleValue( ExpressionNode node )
	{
		// Numbers always come out as Double, whatever the formula's number kind; other value kinds
		// give null.
		if ( node instanceof ValueNode )
		{
			FormulaValue value = ( (ValueNode) node ).getValue();
			if ( value instanceof BooleanValue )
				return Boolean.valueOf( ( (BooleanValue) value ).getBoolean() );
			if ( value instanceof NumericValue )
				return Double.valueOf( ( (NumericValue) value ).getDouble() );
			if ( value instanceof StringValue )
				return ( (StringValue) value ).getString();
			return null;
		}
		// A negative literal arrives as Negate (5) and becomes -5.0; a negated non-number gives
		// null.
		if ( node instanceof UnaryOperatorNode && node.getNodeType() == ExpressionNodeType.Negate )
		{
			Object operand = buildSingleValue( ( (UnaryOperatorNode) node ).getOperand() );
			return operand instanceof Double ? Double.valueOf( -( (Double) operand ).doubleValue() ) : null;
		}
		// Any other call is tried as a date; buildDateValue gives null unless both name and
		// argument count match.
		if ( node instanceof FunctionNode )
			return buildDateValue( (FunctionNode) node );
		return null;
	}

	/**
	 * Every argument must be a numeric constant and is truncated by intValue, so a non-numeric
	 * argument fails before the name is checked.
	 */
	private static Date buildDateValue( FunctionNode node )
	{
		String name = node.getName();
		int[] parts = new int[node.size()];
		for ( int i = 0; i < parts.length; i++ )
		{
			Object part = buildSingleValue( node.get( i ) );
			if ( !( part instanceof Double ) )
				return null;
			parts[i] = ( (Double) part ).intValue();
		}
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the unset fields instead of leaving the current time, so Date gives
		// midnight and Time falls on 1 January 1970 in the default time zone; the month argument
		// is reduced by 1 because Calendar months start at 0, and as Calendar is lenient an
		// out-of-range part rolls over, month 13 giving January of the next year.
		calendar.clear();
		if ( DATE_FUNCTION.equalsIgnoreCase( name ) && parts.length == 3 )
			calendar.set( parts[0], parts[1] - 1, parts[2] );
		else if ( DATE_TIME_FUNCTION.equalsIgnoreCase( name ) && parts.length == 6 )
			calendar.set( parts[0], parts[1] - 1, parts[2], parts[3], parts[4], parts[5] );
		else if ( TIME_FUNCTION.equalsIgnoreCase( name ) && parts.length == 3 )
			calendar.set( 1970, 0, 1, parts[0], parts[1], parts[2] );
		else
			return null;
		return calendar.getTime();
	}

	// ---- statements to parse tree

	/**
	 * @return the parse tree of the statement
	 */
	static ExpressionNode createExpressionNode( Statement statement )
	{
		// Parts convert recursively; a single part is returned unwrapped, so that a join of one
		// condition gives no And/Or node.
		if ( statement instanceof ComplexStatement )
		{
			ComplexStatement complex = (ComplexStatement) statement;
			List<ExpressionNode> parts = new ArrayList<ExpressionNode>();
			for ( Statement part : complex.getStatements() )
				parts.add( createExpressionNode( part ) );
			if ( parts.size() == 1 )
				return parts.get( 0 );
			return new MultiOperatorNode( complex.getJoin().isAnd() ? ExpressionNodeType.And : ExpressionNodeType.Or,
					parts.toArray( new ExpressionNode[parts.size()] ) );
		}
		// Any other statement kind throws, carrying the statement's text.
		if ( !( statement instanceof ConditionStatement ) )
			throw new IllegalArgumentException( String.valueOf( statement ) );

		ConditionStatement condition = (ConditionStatement) statement;
		Operator operator = condition.getOperator();
		// A negated operator is written as Not around the condition with the un-negated operator,
		// the shape negate reads back.
		if ( operator.isNegated() )
			return createNotNode( createExpressionNode( new ConditionStatement( condition.getField().getElement(), operator.negate(),
					condition.getValues().getList() ) ) );

		ExpressionNode field = createFieldNode( condition.getField() );
		// The values' field type decides below whether a Date value is written as Time, DateTime
		// or Date.
		FieldType type = condition.getValues().getFieldType();
		List<Object> values = condition.getValues().getList();
		switch ( operator.getValue() )
		{
		case Operator.STARTS_WITH:
			return new FunctionNode( STARTS_WITH_FUNCTION, new ExpressionNode[] { field, createValueNode( values.get( 0 ), type ) } );
		case Operator.LIKE:
			return new FunctionNode( LIKE_FUNCTION, new ExpressionNode[] { field, createValueNode( values.get( 0 ), type ) } );
		// The period is always written as a string constant, whatever type the value has.
		case Operator.IN_PERIOD:
			return new FunctionNode( IN_PERIOD_FUNCTION, new ExpressionNode[] { field,
					createSingleValue( String.valueOf( values.get( 0 ) ), FormulaValueType.string ) } );
		// This is the exact shape combine folds back into between: >= first, then <=.
		case Operator.BETWEEN:
			return new MultiOperatorNode( ExpressionNodeType.And, new ExpressionNode[] {
					new BinaryOperatorNode( ExpressionNodeType.GreaterOrEqual, field, createValueNode( values.get( 0 ), type ) ),
					new BinaryOperatorNode( ExpressionNodeType.LessOrEqual, createFieldNode( condition.getField() ),
							createValueNode( values.get( 1 ), type ) ) } );
		case Operator.ONE_OF:
			// A one-value one-of is written as a plain equality, so it reads back as an equal
			// condition, not a one-of.
			if ( values.size() == 1 )
				return new BinaryOperatorNode( ExpressionNodeType.Equal, field, createValueNode( values.get( 0 ), type ) );
			ExpressionNode[] equals = new ExpressionNode[values.size()];
			for ( int i = 0; i < equals.length; i++ )
				equals[i] = new BinaryOperatorNode( ExpressionNodeType.Equal, createFieldNode( condition.getField() ),
						createValueNode( values.get( i ), type ) );
			return new MultiOperatorNode( ExpressionNodeType.Or, equals );
		default:
			// The remaining operators map through toNodeType, which throws for any it has no node
			// type for.
			return new BinaryOperatorNode( toNodeType( operator.getValue() ), field, createValueNode( values.get( 0 ), type ) );
		}
	}

	private static ExpressionNodeType toNodeType( int operator )
	{
		switch ( operator )
		{
		case Operator.EQUAL: return ExpressionNodeType.Equal;
		case Operator.LESS: return ExpressionNodeType.Less;
		case Operator.LESS_OR_EQUAL: return ExpressionNodeType.LessOrEqual;
		case Operator.GREATER: return ExpressionNodeType.Greater;
		case Operator.GREATER_OR_EQUAL: return ExpressionNodeType.GreaterOrEqual;
		default: throw new IllegalArgumentException( String.valueOf( operator ) );
		}
	}

	static ExpressionNode createFieldNode( Field field )
	{
		// The tree holds only the formula form text; reading it back looks the field up again by
		// that form in buildField.
		return new FieldValueNode( new FieldOperandProxy( field.getFormulaForm() ) );
	}

	static ExpressionNode createNotNode( ExpressionNode node )
	{
		return new UnaryOperatorNode( ExpressionNodeType.Not, node );
	}

	/**
	 * @return the constant node of the value: text, a boolean or a number
	 */
	static ExpressionNode createSingleValue( Object value, FormulaValueType type )
	{
		// bool and number cast the value, so a value whose class does not match the type throws;
		// createValueNode picks the type from the class.
		if ( type == FormulaValueType.string )
			return new ValueNode( StringValue.fromString( String.valueOf( value ) ) );
		if ( type == FormulaValueType.bool )
			return new ValueNode( BooleanValue.fromBoolean( ( (Boolean) value ).booleanValue() ) );
		if ( type == FormulaValueType.number )
			return new ValueNode( NumericValue.fromDouble( ( (Number) value ).doubleValue(), FormulaValueType.number ) );
		throw new IllegalArgumentException( String.valueOf( type ) );
	}

	/**
	 * @return the node of a condition's value: a constant, or a Date, Time or DateTime call
	 */
	static ExpressionNode createValueNode( Object value, FieldType type )
	{
		// A Date is split into local calendar fields, with the month put back to 1-based; a time
		// field gives Time (h, m, s), a date-time field all six parts, and any other type Date (y,
		// m, d), dropping the time.
		if ( value instanceof Date )
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime( (Date) value );
			int[] date = { calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ) + 1, calendar.get( Calendar.DAY_OF_MONTH ) };
			int[] time = { calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ), calendar.get( Calendar.SECOND ) };
			if ( type == FieldType.timeType )
				return createCall( TIME_FUNCTION, time );
			if ( type == FieldType.dateTimeType )
				return createCall( DATE_TIME_FUNCTION, new int[] { date[0], date[1], date[2], time[0], time[1], time[2] } );
			return createCall( DATE_FUNCTION, date );
		}
		if ( value instanceof Boolean )
			return createSingleValue( value, FormulaValueType.bool );
		if ( value instanceof Number )
			return createSingleValue( value, FormulaValueType.number );
		// Everything else is written as text through String.valueOf, so a null value becomes the
		// text "null".
		return createSingleValue( value, FormulaValueType.string );
	}

	private static ExpressionNode createCall( String function, int[] arguments )
	{
		ExpressionNode[] nodes = new ExpressionNode[arguments.length];
		for ( int i = 0; i < arguments.length; i++ )
			nodes[i] = createSingleValue( Integer.valueOf( arguments[i] ), FormulaValueType.number );
		return new FunctionNode( function, nodes );
	}
}
