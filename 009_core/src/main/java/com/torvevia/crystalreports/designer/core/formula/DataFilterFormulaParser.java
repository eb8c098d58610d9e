package com.torvevia.crystalreports.designer.core.formula;

import com.torvevia.crystalreports.designer.core.DataFilterElement;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.filter.Statement;
import com.torvevia.crystalreports.designer.core.filter.TextBasedStatement;
import com.dranetor.reports.formulas.ExpressionNode;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.FormulaService;
import com.dranetor.reports.formulas.ParentNode;

/**
 * Converts the record selection formula to statements (conditions on fields joined by and/or) and
 * back. A selection the statements can not express keeps its text, marked as not parsed, and is
 * written back as it was.
 */
public class DataFilterFormulaParser extends FormulaParser
{
	/** The formula form the selection formula is parsed under. */
	private static final String SELECTION_FORMULA_FORM = "{RecordSelection}"; //$NON-NLS-1$

	public DataFilterFormulaParser( ReportDocument doc )
	{
		super( doc );
	}

	/**
	 * @param text the selection formula text; empty or null for no selection
	 * @param element the document's selection element
	 * @return the selection as statements, or as text only when the statements can not express it
	 */
	public TextBasedStatement generateFilterStatement( String text, DataFilterElement element )
	{
		// Blank text means no selection: there is no statement, and it is marked parsed so it is
		// written back as empty text.
		if ( text == null || text.trim().length() == 0 )
			return new TextBasedStatement( text, null, true, element );
		try
		{
			FormulaService service = getFormulaService();
			ExpressionNode node = service.parse( new FormulaFieldProxy( service, SELECTION_FORMULA_FORM, text,
					FormulaInfo.Syntax.crystalSyntax ) );
			// A formula of one expression may come as a sequence holding it.
			while ( node != null && node.getClass() == ParentNode.class && ( (ParentNode) node ).size() == 1 )
				node = ( (ParentNode) node ).get( 0 );
			if ( node == null )
				return new TextBasedStatement( text, null, true, element );
			Statement statement = buildStatement( node );
			// A tree the statements can not express keeps its text and is marked not parsed, so it
			// is written back unchanged.
			return new TextBasedStatement( text, statement, statement != null, element );
		}
		catch ( FormulaException e )
		{
			// Text that does not parse is kept as text and is never dropped.
			return new TextBasedStatement( text, null, false, element );
		}
	}

	/**
	 * @return the selection formula text of the statement: its own text when it was not parsed, an
	 *         empty text for no conditions
	 */
	public String generateFormulaText( TextBasedStatement statement )
	{
		// Unparsed text is returned as it stands, so a selection the conditions can not hold
		// survives the round trip.
		if ( !statement.getParsedOk() )
			return statement.getText();
		Statement root = statement.getStatement();
		if ( root == null )
			return ""; //$NON-NLS-1$
		try
		{
			return getFormulaService().toFormulaText( createExpressionNode( root ), FormulaInfo.Syntax.crystalSyntax );
		}
		catch ( FormulaException e )
		{
			// A formula exception is rethrown unchecked, so callers declare no checked error.
			throw new IllegalStateException( e );
		}
	}
}
