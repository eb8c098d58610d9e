package com.torvevia.crystalreports.designer.core.formula;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.FieldOperatorValueStatement;
import com.torvevia.crystalreports.designer.core.filter.FormattingRules;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.SimplePropertyValue;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.formulas.BinaryOperatorNode;
import com.dranetor.reports.formulas.ConditionalNode;
import com.dranetor.reports.formulas.ExpressionNode;
import com.dranetor.reports.formulas.ExpressionNodeType;
import com.dranetor.reports.formulas.FieldValueNode;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.FunctionNode;
import com.dranetor.reports.formulas.MultiOperatorNode;
import com.dranetor.reports.formulas.ParentNode;
import com.dranetor.reports.formulas.UnaryOperatorNode;
import com.dranetor.reports.formulas.ValueNode;
import com.dranetor.reports.reportdefinition.FormatFormulaFieldDefinition;
import com.dranetor.reports.reportdefinition.IFormatFormulaContainer;
import com.dranetor.sdk.occa.report.definition.FontStyle;
import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.crystalreports.reportformulacomponent.formulafunctions.formatting.ColourFunctionFactory;
import com.crystalreports.reportformulacomponent.formulafunctions.formatting.DefaultAttributeFunctionFactory;
import com.crystalreports.reportformulacomponent.formulafunctions.formatting.FontStyleFunctionFactory;
import com.crystalreports.reportformulacomponent.formulafunctions.formatting.LineStyleFunctionFactory;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Converts conditional formatting formulas to formatting rules and back.
 */
public class FormattingFormulaParser extends FormulaParser
{

	/**
	 * FormulaException wrapper which provides the formula element which was being parsed.
	 */
	static public class FormulaFormattingException extends Exception
	{
		private final ConditionFormulaElement element;

		public FormulaFormattingException( String errorMessage, ConditionFormulaElement element )
		{
			super( errorMessage );
			this.element = element;
		}

		public ConditionFormulaElement getFormulaElement()
		{
			return element;
		}
	}

	/**
	 * Exception to indicate reconstructed statement is invalid.
	 */
	static public class InvalidStatementException extends Exception
	{
		public InvalidStatementException( String message )
		{
			super( message );
		}
	}

	public FormattingFormulaParser( ReportDocument doc )
	{
		super( doc );
	}

	/**
	 * Parse a mapping from property to formula element and return a formatting rules object representing the statements
	 * in the formulas. Formulas that parse to nothing are skipped.
	 * <p>
	 * @param formulas the list of formula elements and associated properties to be evaluated
	 * @return the rules object corresponding to those formulas
	 * @throws FormulaFormattingException if a formula is malformed or can't be converted
	 * @throws InvalidStatementException if the else clause of a formula is not supported
	 */
	public FormattingRules generateFormattingRules( Map<PropertyIdentifier, ConditionFormulaElement> formulas ) throws FormulaFormattingException,
			InvalidStatementException
	{
		FormattingRules rules = new FormattingRules();

		IFormatFormulaContainer container = (IFormatFormulaContainer) getReportDocument().getInternal(
				IFormatFormulaContainer.class );
		assert container != null;

		List<FormattingStatement> statements = new ArrayList<FormattingStatement>();

		// Each property's formula is parsed on its own, but all of them add to the one shared
		// list. Statements are merged across properties by condition.
		for ( PropertyIdentifier propID : formulas.keySet() )
		{
			ConditionFormulaElement element = formulas.get( propID );
			FormatFormulaFieldDefinition jrcFormulaField = container.getFormattingFormula(
					element.getParent().getName(),
					ConditionalFormulaMapper.getJRCConditionFormulaPropertyName( propID ) );
			assert jrcFormulaField != null;

			try
			{
				ExpressionNode node = getFormulaService().parse( jrcFormulaField );
				if ( node == null )
				{
					// No formulas to parse...
					// continue to the next conditional formula field.
					continue;
				}

				// A formula must be a sequence with at least one clause. Anything else is rejected
				// as unsupported, and the handler always throws, so the cast below is never
				// reached in that case.
				if ( node instanceof ParentNode == false || ( ( (ParentNode) node ).size() < 1 ) )
					handleProblemInFormula( element, false, null, null );

				FormulaInfo.ResultChecker resultChecker = jrcFormulaField.getFormulaInfo().getResultChecker();

				// Try to parse 'if' clauses from last to first.
				addStatementsFromFormula( (ParentNode) node, resultChecker, element, propID, statements, rules );
			}
			catch ( FormulaException e )
			{
				handleProblemInFormula( element, true, null, null );
			}
		}

		// Converting statements from last to first
		// we need to add them in the invert order.

		ListIterator<FormattingStatement> i = statements.listIterator( statements.size() );
		while ( i.hasPrevious() )
		{
			rules.addStatement( i.previous() );
		}

		return rules;
	}

	/**
	 * Parse a formula text and add its statements to the statement list
	 * 
	 * @param parent
	 * @param resultChecker
	 * @param element
	 * @param propID
	 * @param statements a List to which formatting statements will be added.
	 * @param rules
	 * @throws FormulaFormattingException
	 * @throws FormulaException
	 * @throws InvalidStatementException
	 */
	private void addStatementsFromFormula( ParentNode parent, FormulaInfo.ResultChecker resultChecker, ConditionFormulaElement element, PropertyIdentifier propID,
			List<FormattingStatement> statements, FormattingRules rules ) throws FormulaFormattingException, FormulaException, InvalidStatementException
	{
		// Index of the statement last merged or inserted for this formula; -1 means nothing yet,
		// so the first new statement goes in at index 0. Each later clause must land after it,
		// which keeps the clause order of the formula as statement priority.
		int prevIndex = -1;
		// Clauses are walked from last to first, so the final else clause is met first. The caller
		// reverses the list afterwards to put back the original order.
		for ( int i = parent.size() - 1; i >= 0; i-- )
		{
			// Dissect the if-then construct - single operand
			// follows the else.
			ExpressionNode node = parent.get( i );
			if ( !( node instanceof ConditionalNode ) )
				handleProblemInFormula( element, false, null, null );

			ExpressionNode conditionNode = ( (ConditionalNode) node ).getCondition();
			ExpressionNode statementNode = ( (ConditionalNode) node ).getStatement();

			// The trailing "else DefaultAttribute" is only skipped when it is the last clause. A
			// true-condition clause anywhere else is parsed like any other clause.
			if ( i == ( parent.size() - 1 ) && isElseDefaultAttribute( element, conditionNode, statementNode ) )
				// Default (else) detected, this is by-concept built when
				// converting the statements to a formula, so ignore and skip.
				continue;

			// Only colour and combo value types are converted here. Any other value type asserts
			// and yields null, and that null is reported as a problem with the formula.
			Object value = buildPropertyValue( propID, statementNode, resultChecker );
			if ( value == null )
				// Conversion of statement value is failing. This could easily
				// happen for e.g. valid formulas with functions
				handleProblemInFormula( element, true, CoreResources.core_formatting_expert_warning_property_value, getFormulaText( statementNode ) );

			// A null condition also fails the instanceof test, so a condition that cannot be built
			// is reported and never cast.
			FieldOperatorValueStatement cond = buildCondition( conditionNode );
			if ( !( cond instanceof ConditionStatement ) )
				handleProblemInFormula( element, false, CoreResources.core_formatting_expert_warning_condition, getFormulaText( conditionNode ) );

			// Is condition and statement handled already some where ? 
			prevIndex = mergeStatement( propID, (ConditionStatement) cond, value, prevIndex, statements, rules );
		}
	}

	/**
	 * Throw Formula formatting risk exception.
	 * 
	 * @param element
	 * @param hasError
	 * @param detailedMsg
	 * @param formulaText formula text causing the problem
	 * @throws FormulaFormattingException
	 */
	private void handleProblemInFormula( ConditionFormulaElement element, boolean hasError, String detailedMsg, String formulaText ) throws FormulaFormattingException
	{
		// This always ends by throwing, so callers can treat a call to it as leaving the method.
		StringBuilder sb = new StringBuilder();
		if ( hasError == true )
			sb.append( MessageFormat.format( CoreResources.core_formatting_expert_warning_error_formula, element.getDisplayName() ) );
		else
			sb.append( MessageFormat.format( CoreResources.core_formatting_expert_warning_unsupported_formula, element.getDisplayName() ) );

		if ( detailedMsg != null )
			sb.append( detailedMsg );

		if ( formulaText != null )
		{
			// The inner null test is redundant. An empty text adds nothing, and a non-empty text
			// is followed by a blank line before the closing advice.
			if ( formulaText != null && formulaText.length() > 0 )
				formulaText = formulaText + "\n\n";
			else
				formulaText = StringUtil.EMPTY_STRING;
			sb.append( formulaText );
		}

		if ( hasError == true )
			sb.append( CoreResources.core_formatting_expert_warning_fix );
		else
			sb.append( CoreResources.core_formatting_expert_warning_documentation );

		throw new FormulaFormattingException( sb.toString(), element );
	}

	/**
	 * Returns the formula text of the expression node.
	 * 
	 * @param parseTree Expression node to parse
	 * @return
	 * @throws FormulaException
	 */
	private String getFormulaText( ExpressionNode parseTree ) throws FormulaException
	{
		return getFormulaService().toFormulaText( parseTree, FormulaInfo.Syntax.crystalSyntax );
	}

	/**
	 * Build Condition from Condition Node, ignoring additional null-check that Crystal Reports introduces when using the
	 * formatting dialog
	 */
	private FieldOperatorValueStatement buildCondition( ExpressionNode conditionNode )
	{
		// Formulas that this class generates wrap each condition as "not IsNull(field) and
		// <cond>". Only the second operand is kept, so the round trip gives back the user's
		// condition.
		if ( hasNullFieldCheck( conditionNode ) == true )
			return buildStatement( ( (MultiOperatorNode) conditionNode ).get( 1 ) );
		else
			return buildStatement( conditionNode );
	}

	/**
	 * Add a formatting statement of the given condition and property value to the statement list, logically combining
	 * with a previously added statement when the conditions are the same.
	 * <p>
	 * This method preserves the priorities of the statements, so statements with conditions subsumed by the current
	 * statement (but with equal or higher priority to the current statement) are unaffected.
	 * 
	 * @param propID the identifier of the formatted property
	 * @param cond the condition for the insert statement
	 * @param value the value of the property under the insert statement
	 * @param prevIndex the index of the previously merged or inserted statement
	 * @param statements the statements to insert into
	 * @param rules the rules that the resulting statements are added to
	 * @return the new index
	 */
	static private int mergeStatement( PropertyIdentifier propID, ConditionStatement cond, Object value, int prevIndex, List<FormattingStatement> statements,
			FormattingRules rules )
	{
		FormattingStatement statement = null;

		// If the condition is found at or after prevIndex, the value joins that statement. If it
		// is found earlier, merging would raise this clause's priority above clauses already
		// placed, so a new statement is inserted instead.
		int index = indexOfConditionInStatements( statements, cond );
		if ( index < 0 )
		{
			// Condition not found in any property extract, add a new statement.
			statement = new FormattingStatement( rules );
			statement.setStatement( cond );
			// Inserting right after prevIndex puts this statement just ahead of those from later
			// clauses. For example, prevIndex 1 gives an insert at 2, and the method returns 2.
			statements.add( ++prevIndex, statement );
		}
		else if ( index >= prevIndex )
		{
			// Mating property extracts, logical conjunction.
			statement = statements.get( index );
			prevIndex = index;
		}
		else
		{
			// Related to a statement to which priority we can't contribute
			// to. We need a new one having its own priority.
			statement = new FormattingStatement( rules );
			statement.setStatement( cond );
			statements.add( ++prevIndex, statement );
		}

		statement.getAssignments().put( propID, SimplePropertyValue.createValue( propID, value ) );
		return prevIndex;
	}

	/**
	 * Determines whether the formula is the Default else-clause resulting from formatting changes to the property by the
	 * Formatting Dialog. The Default else-clause is expected to be the <b>DefaultAttribute</b> function.
	 * <p>
	 * Throws if the condition is 'true' but the statement is not the <b>DefaultAttribute</b> function.
	 */
	static private boolean isElseDefaultAttribute( ConditionFormulaElement element, ExpressionNode conditionNode, ExpressionNode statementNode ) throws InvalidStatementException
	{
		// The condition counts as the else branch only when it is the literal constant true.
		if ( conditionNode instanceof ValueNode && Boolean.TRUE.equals( buildSingleValue( conditionNode ) ) )
		{
			if ( ( statementNode instanceof FunctionNode )
					&& DefaultAttributeFunctionFactory.defaultAttributeFunction.getIdentifier().equals( ( (FunctionNode) statementNode ).getName().toLowerCase() ) )
				return true;

			// Statement for the default else clause is not a function or has
			// an invalid name.
			StringBuilder sb = new StringBuilder( MessageFormat.format(
					CoreResources.core_formatting_expert_warning_unsupported_formula,
					element.getDisplayName() ) );
			sb.append( CoreResources.core_formatting_expert_warning_else_formula );
			sb.append( "else " ).append( statementNode.getFormulaExcerpt() ).append( "\n\n" ); //$NON-NLS-1$
			sb.append( CoreResources.core_formatting_expert_warning_default_attribute );
			throw new InvalidStatementException( sb.toString() );
		}
		return false;
	}

	/**
	 * Checks whether the condition node has an additional null check on the field of the condition.
	 * 
	 * @param conditionNode
	 * @return
	 */
	static private boolean hasNullFieldCheck( ExpressionNode conditionNode )
	{
		// The pattern matched is exactly And(Not(IsNull(F)), cmp), where cmp may be wrapped in Not
		// and its left operand may be wrapped in a unary operator. F must name the same field as
		// the left operand of cmp.
		if ( conditionNode instanceof MultiOperatorNode == false || ( (MultiOperatorNode) conditionNode ).size() != 2
				|| ( (MultiOperatorNode) conditionNode ).getNodeType() != ExpressionNodeType.And )
			return false;

		ExpressionNode node = ( (MultiOperatorNode) conditionNode ).get( 1 );
		if ( node instanceof UnaryOperatorNode && node.getNodeType() == ExpressionNodeType.Not )
			node = ( (UnaryOperatorNode) node ).getOperand();
		if ( node instanceof BinaryOperatorNode == false )
			return false;
		node = ( (BinaryOperatorNode) node ).get( 0 );
		if ( node instanceof UnaryOperatorNode )
			node = ( (UnaryOperatorNode) node ).getOperand();
		if ( node instanceof FieldValueNode == false )
			return false;

		String fieldName = ( (FieldValueNode) node ).getField().getFormulaForm();
		// A field with no formula name cannot be matched, so the condition is treated as having no
		// null check.
		if ( fieldName == null || fieldName.length() < 1 )
			return false;

		node = ( (MultiOperatorNode) conditionNode ).get( 0 );
		if ( node instanceof UnaryOperatorNode == false || node.getNodeType() != ExpressionNodeType.Not )
			return false;

		node = ( (UnaryOperatorNode) node ).getOperand();
		if ( node instanceof UnaryOperatorNode == false || node.getNodeType() != ExpressionNodeType.IsNull )
			return false;

		node = ( (UnaryOperatorNode) node ).get( 0 );
		if ( node instanceof FieldValueNode == false )
			return false;

		return fieldName.equals( ( (FieldValueNode) node ).getField().getFormulaForm() );
	}

	/**
	 * Returns the most recent occurrence of an equivalent condition in statements.
	 * <p>
	 * @param statements
	 * @param condition
	 * @return
	 */
	static private int indexOfConditionInStatements( List<FormattingStatement> statements, ConditionStatement condition )
	{
		// The index is kept in step with the backwards iterator, so the first match is the last
		// equal condition in the list.
		int index = statements.size() - 1;
		ListIterator<FormattingStatement> iter = statements.listIterator( statements.size() );
		while ( iter.hasPrevious() == true )
		{
			if ( ( (ConditionStatement) iter.previous().getStatement() ).hasContents( condition ) == true )
				return index;
			index--;
		}
		return -1;
	}

	/**
	 * Returns the formula text that approximately parses to the formatting rules for the parameters supplied.
	 * <p>
	 * @param rules
	 * @param propID
	 * @return the text of the formula
	 * @throws FormulaException if formula building fails.
	 */
	public String generateFormulaText( FormattingRules rules, PropertyIdentifier propID ) throws FormulaException
	{
		// An empty rules object gives null rather than an empty formula text.
		if ( rules.getFormattingStatements().size() == 0 )
			return null;

		List<ExpressionNode> clauses = new ArrayList<ExpressionNode>();
		for ( FormattingStatement formattingStatement : rules.getFormattingStatements() )
		{
			// Only statements that assign this property become clauses, and they keep the priority
			// order of the rules.
			if ( formattingStatement.getAssignments().containsKey( propID ) == true )
			{
				ExpressionNode condition = createConditionNodeWithNullCheck( (ConditionStatement) formattingStatement.getStatement() );
				ExpressionNode statement = createResultNode( propID, formattingStatement.getAssignments().get( propID ).getValue() );
				clauses.add( ConditionalNode.makeIfClause( condition, statement ) );
			}
		}

		ExpressionNode expression = new ParentNode( ExpressionNodeType.IfSequence, clauses.toArray( new ExpressionNode[0] ) );

		// Set up default else clause and get formula text.
		String formulaText = getFormulaText( expression );

		// The else clause is added to the text rather than to the tree. An empty text gets no else
		// clause, and parsing skips this trailing clause again.
		if ( formulaText.length() > 0 )
			formulaText = formulaText + "\nelse DefaultAttribute;"; //$NON-NLS-1$
		return formulaText;
	}

	/**
	 * Returns a parse tree for a conditional rule including an expression of the field being free of null values.
	 * <p>
	 * @param statement
	 * @return the condition node for the formatting conditional
	 */
	static private ExpressionNode createConditionNodeWithNullCheck( ConditionStatement statement )
	{
		UnaryOperatorNode isNullNode = new UnaryOperatorNode( ExpressionNodeType.IsNull, createFieldNode( statement.getField() ) );
		return new MultiOperatorNode( ExpressionNodeType.And,
				new ExpressionNode[] { createNotNode( isNullNode ), createExpressionNode( statement ) } );
	}

	/**
	 * Creates an ExpressionNode for a value statement.
	 * 
	 * @param propID the property identifier for the value
	 * @param value the value corresponding to the property type
	 * @return the ExpressionNode for the inserted value
	 */
	static ExpressionNode createResultNode( IPropertyIdentifier propID, Object value )
	{
		switch ( propID.getValueType() )
		{
			case Text_Type:
			case FontName_Type:
			case Formula_Type:
				return createSingleValue( value, FormulaValueType.string );
			case Boolean_Type:
				return createSingleValue( value, FormulaValueType.bool );
			case Color_Type:
			case Color_Transparent_Type:
				return createResultColourNode( (Color) value );
			case Integer_Type:
			case Float_Type:
			case Unit_Type:
				return createSingleValue( value, FormulaValueType.number );
			case Combo_Type: // complex
			case ComboCustom_Type:
				// The combo function always returns null here, so the clause built from it has no
				// result node.
				return createComboValue( propID, ( (Integer) value ).intValue() );
			case Combo_Type2: // complex
				return createCombo2Value( propID, value );
			default:
				assert false;
				return null;
		}
	}

	private static FunctionNode createComboValue( IPropertyIdentifier propID, int value )
	{
		// No combos supported for formatting currently.
		return null;
	}

	/**
	 * Returns the crystal reports function for well-known values of complex combo boxes and Free Edit Object Border
	 * lines.
	 * 
	 * @param propID the property identifier for the complex combo box
	 * @param value the ITextPropertyManager.TextStyle or BorderLineStyle value for Combo_Type2 types
	 * @return the FunctionNode for the inserted value
	 */
	private static FunctionNode createCombo2Value( IPropertyIdentifier propID, Object value )
	{
		String name;
		if ( PropertyIdentifier.fontStyle == propID )
			name = FontStyleFunctionFactory.makeFormulaText(
					( (ITextPropertyManager.TextStyle) value ).toFontStyle().value(),
					FormulaInfo.Syntax.crystalSyntax );
		else if ( PropertyIdentifier.borderTop == propID || PropertyIdentifier.borderLeft == propID || PropertyIdentifier.borderRight == propID
				|| PropertyIdentifier.borderBottom == propID )
			name = LineStyleFunctionFactory.makeFormulaText(
					( (BorderLineStyle) value ).getStyle().value(),
					FormulaInfo.Syntax.crystalSyntax );
		else
			return null;

		return new FunctionNode( name, new ExpressionNode[] {} );
	}

	/**
	 * Creates the crystal-reports formula parse tree node for the specified color. Predefined colours map to their
	 * colour function, other colours to a Color() function with the three RGB components as arguments.
	 * <p>
	 * @param color the color
	 * @return the property node for a color
	 */
	private static FunctionNode createResultColourNode( Color color )
	{
		ColourValue colourValue;
		// A colour with alpha 0 stands for transparency and maps to the noColour value, not to
		// black.
		if ( color.getAlpha() == 0 ) // some attributes hold "transparency"
			colourValue = ColourValue.noColour;
		else
			colourValue = ColourValue.fromColor( color );

		String colour = ColourFunctionFactory.getCrColourFunctionName( colourValue );
		// Named colours are written as a call with no arguments. Any other colour becomes Color(r,
		// g, b), for example Color(255, 128, 0).
		if ( colour != null )
			return new FunctionNode( colour, new ExpressionNode[] {} );

		// Predefined colours use getCrColourFunctionName
		colour = ColourFunctionFactory.makeFormulaTextForColour( colourValue, FormulaInfo.Syntax.crystalSyntax );

		ExpressionNode[] args = new ExpressionNode[3];
		args[0] = new ValueNode( NumericValue.fromDouble( colourValue.getRed(), FormulaValueType.number ) );
		args[1] = new ValueNode( NumericValue.fromDouble( colourValue.getGreen(), FormulaValueType.number ) );
		args[2] = new ValueNode( NumericValue.fromDouble( colourValue.getBlue(), FormulaValueType.number ) );

		return new FunctionNode( "Color", args );
	}

	static Object buildPropertyValue( PropertyIdentifier propID, ExpressionNode node, FormulaInfo.ResultChecker resultChecker )
	{
		switch ( propID.getValueType() )
		{
			case Color_Type:
			case Color_Transparent_Type:
				return buildColourValue( node );
			case Combo_Type: // complex
				return buildComboValue( propID, node, resultChecker );
			case Combo_Type2: // complex
				return buildCombo2Value( propID, node, resultChecker );
			default:
				assert false;
				return null;
		}
	}

	/**
	 * Returns the colour of the formula parse tree node.
	 * <p>
	 * @param node the result node
	 * @return the color value
	 */
	private static Color buildColourValue( ExpressionNode node )
	{
		if ( node instanceof ValueNode )
		{
			// Pre-defined colour, color ref is encoded and can be normalized.
			Color colour = ColourValue.getColorFromColorRef( ( (NumericValue) ( (ValueNode) node ).getValue() ).getInt() );
			if ( colour == null )
				// Transparency is reported as alpha-value == 0
				colour = new Color( 0, 0, 0, 0 );
			return colour;
		}
		else if ( node instanceof FunctionNode )
		{
			// Either a named colour function or Color() with the RGB values as arguments.
			FunctionNode functionNode = (FunctionNode) node;
			ColourValue colour = ColourFunctionFactory.getValueFromIdentifier( functionNode.getName().toLowerCase() );
			if ( colour != null )
				return ColourValue.getColor( colour );

			if ( functionNode.size() == 3 )
			{
				int r = ( (NumericValue) ( (ValueNode) functionNode.get( 0 ) ).getValue() ).getInt();
				int g = ( (NumericValue) ( (ValueNode) functionNode.get( 1 ) ).getValue() ).getInt();
				int b = ( (NumericValue) ( (ValueNode) functionNode.get( 2 ) ).getValue() ).getInt();
				// Each component must lie in 0 to 255. Any other value yields null, which the
				// caller reports.
				if ( r > -1 && r < 256 && g > -1 && g < 256 && b > -1 && b < 256 )
				{
					return new Color( r, g, b );
				}
			}
			else if ( colour == ColourValue.noColour )
			{
				// Transparency is reported as alpha-value == 0
				return new Color( 0, 0, 0, 0 );
			}
		}
		return null;
	}

	/**
	 * Returns the value of a complex combo node.
	 * 
	 * @param propID the property identifier for the complex combo box
	 * @param node the ExpressionNode result
	 * @param resultChecker checker for the value based on combo box.
	 * @return the ITextPropertyManager.TextStyle or BorderLineStyle value for Combo_Type2 types
	 */
	private static Object buildCombo2Value( PropertyIdentifier propID, ExpressionNode node, FormulaInfo.ResultChecker resultChecker )
	{
		if ( node instanceof ValueNode )
		{
			// Constant value in, check against result restraints and
			// map value to type.
			FormulaValue value = ( (ValueNode) node ).getValue();
			// Constants are checked against the formula's result checker first. A rejected value
			// gives null and the formula is reported.
			if ( isValidValue( value, resultChecker ) == false )
				return null;

			int intValue = ( (NumericValue) value ).getInt();
			if ( PropertyIdentifier.fontStyle == propID )
				return ITextPropertyManager.TextStyle.getTextStyle( FontStyle.from_int( intValue ) );
			else if ( PropertyIdentifier.borderTop == propID || PropertyIdentifier.borderLeft == propID || PropertyIdentifier.borderRight == propID
					|| PropertyIdentifier.borderBottom == propID )
				return BorderLineStyle.fromEROM( LineStyle.from_int( intValue ) );
		}
		else if ( node instanceof FunctionNode )
		{
			// This is the normal case for well-known values of complex combo
			// boxes.
			FunctionNode functionNode = (FunctionNode) node;
			if ( PropertyIdentifier.fontStyle == propID )
			{
				if ( FontStyleFunctionFactory.getValueFromIdentifier( functionNode.getName().toLowerCase() ) == null )
					return null;
				return ITextPropertyManager.TextStyle.getTextStyle( FontStyle.from_int( FontStyleFunctionFactory.getValueFromIdentifier( functionNode.getName().toLowerCase() ).intValue() ) );
			}
			else if ( PropertyIdentifier.borderTop == propID || PropertyIdentifier.borderLeft == propID || PropertyIdentifier.borderRight == propID
					|| PropertyIdentifier.borderBottom == propID )
			{
				if ( LineStyleFunctionFactory.getValueFromIdentifier( functionNode.getName().toLowerCase() ) == null )
					return null;
				return BorderLineStyle.fromEROM( LineStyle.from_int( LineStyleFunctionFactory.getValueFromIdentifier( functionNode.getName().toLowerCase() ).intValue() ) );
			}
		}
		return null;
	}

	/**
	 * Returns the value of a combo node.
	 * 
	 * @param propID the property identifier for the combo box
	 * @param node the ExpressionNode result
	 * @param resultChecker checker for the value based on combo box.
	 * @return the value of the node
	 */
	private static Integer buildComboValue( PropertyIdentifier propID, ExpressionNode node, FormulaInfo.ResultChecker resultChecker )
	{
		if ( node instanceof ValueNode )
		{
			FormulaValue value = ( (ValueNode) node ).getValue();
			if ( isValidValue( value, resultChecker ) == false )
				return null;
			return ( (NumberValue) value ).getInt();
		}
		else if ( node instanceof FunctionNode )
		{
			// Function values are not supported for combos.
		}

		// Function results, and nodes that are neither constants nor functions, are not supported
		// for plain combos.
		assert false;
		return null;
	}

	/**
	 * Check result value.
	 * 
	 * @param value the value to check.
	 * @param resultChecker checker to run.
	 * @return <code>true</code> when the result checker passed, else <code>false</code>.
	 */
	private static boolean isValidValue( FormulaValue value, FormulaInfo.ResultChecker resultChecker )
	{
		try
		{
			resultChecker.checkResult( value );
			return true;
		}
		catch ( FormulaException e )
		{
			return false;
		}
	}
}
