package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.formulapage.actions.FormulaStrategyManager;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.ShowAllFormulaStrategy;
import com.torvevia.crystalreports.designer.formulapage.configuration.CrystalFormulaReader;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextUtilities;

/**
 * Helper class FormulaHelper.
 * 
 * <br><b>Description:</b><br> Helper functions for the formula page
 * 
 */

public final class FormulaHelper
{

	// '\n'
	public final static char newLine = 0xA;

	/**
	 * These three constants are the only values getFormulaSyntax returns.
	 */
	public final static String CRYSTAL_SYNTAX_FORMULA = "CRYSTAL_SYNTAX_FORMULA"; //$NON-NLS-1$
	public final static String BASIC_SYNTAX_FORMULA = "BASIC_SYNTAX_FORMULA"; //$NON-NLS-1$
	public final static String SQL_SYNTAX_FORMULA = "SQL_SYNTAX_FORMULA"; //$NON-NLS-1$

	
	/**
	 * Converts a 1-based document line number into a line number relative
	 * to the name line of the formula containing it.
	 * 
	 * @param document the formula document
	 * @param lineNumber 1-based line number in the document
	 * @return the line number within the formula, 0 for the name line
	 * @throws BadLocationException if the line does not belong to a formula
	 */
	public static int toFormulaLineNumber( FormulaDocument document, int lineNumber ) throws BadLocationException
	{
		// The caller's line number is 1-based, but IDocument line indices are 0-based, so it is
		// lowered by one before the lookup.
		IRegion lineRegion = document.getLineInformation( lineNumber-1 );
		FormulaRegion region = document.getPartition( lineRegion.getOffset() );

		if( isFormulaNameRegion( region ) )
		{
			// we are in the title region.
			return 0;
		}

		// Line 0 of a formula is the line of its own name region, so that region is looked up for
		// the same formula as the given line.
		FormulaRegion nameRegion = document.getPartitions().findFormulaRegion( region.getFormula(), "FORMULA_NAME" ); //$NON-NLS-1$
		int line = document.getLineOfOffset( nameRegion.getOffset() );
		// Example: name region on document line index 10 and lineNumber 13 (index 12) gives 13 -
		// 10 - 1 = 2. A negative result means the line lies above the name line, which is reported
		// as a bad location.
		int result = lineNumber - line - 1;
		if( result < 0 )
		{
			throw new BadLocationException();
		}
		return result;

	}
	
	/**
	 * Returns whether the given string is a line delimiter.
	 *
	 * @param document the document
	 * @param text the text to check
	 * @return <code>true</code> if the given string is a line delimiter
	 */
	public static boolean isLineDelimiter(IDocument document, String text) {
		// TextUtilities.equals returns the index of the delimiter equal to the whole text, or -1.
		// A document without delimiters counts as no match.
		String[] delimiters= document.getLegalLineDelimiters();
		if (delimiters != null)
			return  TextUtilities.equals(delimiters, text) > -1;
		return false;
	}
	
	public static int toLineNumber( FormulaDocument document, String formulaName, String type, int formulaLineNumber ) throws BadLocationException
	{
		return document.getPartitions().toLineNumber(document, formulaName, type, formulaLineNumber );
	}

	public static int getNumberOfLines( FormulaDocument document, FormulaRegion region ) throws BadLocationException
	{
		String text = document.get(region.getOffset(), region.getLength());
		return getNumberOfLines( text );
	}

	/**
	 * Only '\n' is counted, so a lone '\r' does not end a line. Text without '\n' gives 0, and a
	 * trailing '\n' counts as one.
	 */
	private static int getNumberOfLines( String text )
	{
		int length = text.length();
		int lineCount = 0;

		for( int i = 0; i < length; i++ )
		{
			char c = text.charAt( i );
			if( c == newLine )
				lineCount++;
		}

		return lineCount;
	}

	/**
	 * get the 1-based line number of the given index in the formula text
	 */
	public static int getFormulaLineNumber( FormulaEditable formula, int startIndex )
	{
		String text = formula.getFormula().getText();

		// An index past the end is clipped to the text length, so it maps to the last line. A
		// negative index skips the loop and gives line 1.
		int min = Math.min( text.length(), startIndex );

		int lineCount = 0;
		for( int i = 0; i < min; i++ )
		{
			if( text.charAt( i ) == newLine )
				lineCount++;
		}
		// Adding one makes the result 1-based: index 0 gives 1, and index 2 in "a\nb" gives 2.
		return lineCount + 1;
	}

	public static boolean isEditableRegion(FormulaDocument document, int caretPos, int selectionLength )
	{
		boolean ret = false;
		if( null != document )
		{
			try
			{
				// The caret must be writable and the whole selection must lie in one formula. A
				// BadLocationException leaves the result false.
				ret =
					(!document.isReadOnlyRegion(caretPos))
						&& (document.isInSingleFormulaRegion(new Region(caretPos, selectionLength)));

			}
			catch( BadLocationException e )
			{
			}
		}

	    return ret;
	}

	/**
	 * Treat it as a word if the selected text analyzer. it <br> is a string with
	 * no blanks but might include underscores, semicolons, braces, and dashes.
	 * <br> Otherwise, we get the word under the cursor.
	 * 
	 * @param document the document to read from
	 * @param selectionStart start offset of the selection
	 * @param selectionLength length of the selection, may be negative
	 * @return the word, or <code>null</code> if reading failed
	 */
	public static String getWord( IDocument document, int selectionStart, int selectionLength )
	{
		String currentWord;
		
		try
		{
			// With no selection, the word around the caret is built from a backward read and a
			// forward read from the same offset.
			if( selectionLength == 0 )
			{
				
				// At offset 0 there is nothing before the caret to read.
				if(selectionStart>0)
				{
					CrystalFormulaReader reader = CrystalFormulaReader.createBackwardReader(document, selectionStart );
					String partialWord = reader.readWord();
					// The backward part is reversed so that it reads left to right before the
					// forward part is appended.
					currentWord = reverseString( partialWord );
				}
				else
				{
					currentWord = new String();
				}
				
				CrystalFormulaReader reader = CrystalFormulaReader.createForwardReader(document, selectionStart );
				currentWord = currentWord.concat( reader.readWord() );
			}
			else
			{
				if( selectionLength < 0 )
				{
					// A negative length is a selection made right to left. Start moves to its left
					// end, so start 10 and length -4 become start 6 and length 4.
					selectionLength = -selectionLength;
					selectionStart -= selectionLength;
				}
				CrystalFormulaReader reader = CrystalFormulaReader.createForwardReader(document, selectionStart );
				char [] chars = new char[selectionLength];
				for( int char_i=0; char_i<selectionLength;)
				{
					// Exactly selectionLength characters are read from the normalized start.
					chars[char_i++]=(char)reader.read();
				}
				
				//check for white spaces
				int firstChar = 0;
				// Leading and trailing blanks are trimmed by index. An all-blank selection leaves
				// lastChar equal to firstChar, which gives "".
				int lastChar = selectionLength;
				for(; firstChar< selectionLength; ++firstChar)
				{
					if( !isSpace(chars[firstChar]) )
						break;
				}
				for(; lastChar>firstChar; --lastChar)
				{
					if( !isSpace(chars[lastChar-1]) )
						break;
				}
				currentWord = new String( chars ).substring(firstChar, lastChar);				
			}
		}
		catch (IOException e)
		{
			// Read failures are reported without interrupting the user, and the caller gets null.
			ErrorService.handleErrorDiscreet( e );
			currentWord = null;
		}
		return currentWord;
	}

	private static String reverseString( String string )
	{
		StringBuilder buffer = new StringBuilder();

		for( int i = string.length()-1; i >= 0; i-- )
		{
			buffer.append( string.charAt( i ) );
		}
		return  buffer.toString();
	}

	/** Check if the character is a white space */
	private static boolean isSpace( char c )
	{
		// Only these four characters count as blanks; other whitespace characters stay part of the
		// word.
		return c==' ' || c=='\n' || c=='\t' || c=='\r' ;
	}

	/**
	 * hack routine to make sure that 2 new lines have been added to the end
	 * of the expression
	 * 
	 * @param formulaText the formula text
	 * @return the text ending in new lines
	 */
	public static String decorateFormulaText( String formulaText )
	{
		StringBuilder ret = new StringBuilder(formulaText);

		int end = ret.length();
		char[] endChars = new char[2];
		int begin = 0;
		// With fewer than two characters, begin stays 0 and the unfilled slots of endChars stay
		// '\0'. Those slots count as non-newlines, so "" becomes "\n\n" and "x" becomes "x\n\n".
		if( end > 1 )
		{
			begin = end - 2;
		}

		assert( begin >= 0 );
		assert( end >= begin );

		ret.getChars( begin, end, endChars, 0 );

		for( int i = 0; i < 2; i++ )
		{
			// One '\n' is appended for each of the last two characters that is not '\n': "ab"
			// gives "ab\n\n", "ab\n" gives "ab\n\n", and "ab\n\n" is unchanged.
			if( endChars[i] != newLine )
			{
				ret.append( newLine );
			}
		}
		return ret.toString();
	}

	/**
	 * Returns the formula name object. The formula name object is an object of the form
	 * [formulaName] + '\n'. 
	 * 
	 * @param formulaName the formula name
	 * @return the decorated name
	 */
	public static String decorateFormulaName( String formulaName )
	{
		// The name line always ends in exactly one '\n'.
		return formulaName + newLine;
		
	}

	/**
	 * Returns <code>true</code> iff the given formula is really part of the
	 * current report document.
	 * 
	 * @param formula The formula to test. <code>null</code> returns <code>false</code>
	 * @param manager strategy manager for all types of formulas. Cannot be null
	 * 
	 */
	public static boolean isFormulaInDocument( FormulaEditable formula, FormulaStrategyManager manager )
	{
		// A formula is rejected by reference comparison of its document before any name lookup.
		if( formula == null || ( formula.getDocument() != manager.getReportDocument() ) )
		{
			return false;
		}

		// The available formula list is rebuilt on every call. Membership is by name only, and a
		// null name matches a null name.
		ShowAllFormulaStrategy generateFormulas = new ShowAllFormulaStrategy(manager);
		List<FormulaEditable> list = generateFormulas.buildAvailableFormulaList();
		
		for (FormulaEditable myformula : list) {
			if (Objects.equals(myformula.getName(), formula.getName())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Return a list of FormulaElements, removing all elements that
	 * are not in the current report document, or whose name is not
	 * among the available formulas
	 * 
	 * @param formulaList list of formulas to filter
	 * @param manager strategy manager for all types of formulas. Cannot be null
	 * 
	 * @return list of filtered formulas
	 */
	public static List<FormulaEditable> removeDeletedFormulas( List<FormulaEditable> formulaList, FormulaStrategyManager manager )
	{
		// Null input gives null, and an empty list gives a new empty list.
		if ( formulaList == null )
		{
			return null;
		}

		// build a hash set of all know FormulaElements, so we
		// can verify objects against it
		HashSet<String> validNames = new HashSet<String>();
		ShowAllFormulaStrategy generateFormulas = new ShowAllFormulaStrategy(manager);
		List<FormulaEditable> list = generateFormulas.buildAvailableFormulaList();
		
		for (FormulaEditable myformula : list) {
			validNames.add(myformula.getName());
		}
		
		// for each element in the passed in list,
		// make sure it's a valid FormulaElement,
		// and in the current report document.
		// 
		// if any deleted elements are found,
		// don't add them to the new list
		//
		// this method isn't going to call isFormulaInDocument,
		// and iterate through the entire list for each element,
		// because that's an O(n^2) operation:
		//			foreach formula
		//				foreach elementInCache
		//					if formula in elementInCache
		//						delete formula
		//
		// instead, build the above hash set for easy verification
		// (first loop)
		// once we have the cached values, removing deleted formulas in
		// linear time is easy (second loop).
		
		ArrayList<FormulaEditable> filteredList = new ArrayList<FormulaEditable>();

		for ( FormulaEditable currentFormula : formulaList )
		{
			// Formulas from another document, or with a name not currently available, are dropped.
			// The input order is kept.
			if ( ( currentFormula.getDocument() != manager.getReportDocument() )
				|| ( false == validNames.contains( currentFormula.getName() ) ) )
			{
				// don't propagate deleted or foreign formulas
				continue;
			}
			filteredList.add( currentFormula );
		}

		return filteredList;

	}
	
	/**
	 * Removes the duplicate formulas from the given list
	 * of formulas.
	 * 
	 * @param formulas all formulas with possible duplicates. Cannot be null
	 * 
	 * @return list of all formulas without duplicates
	 */
	public static List<FormulaEditable> removeDuplicateFormulas( List<FormulaEditable> formulas )
	{
		// The caller's list is sorted in place, case-insensitively by name, so the argument is
		// modified.
		Collections.sort( formulas, new Comparator<FormulaEditable>(){
			public int compare( FormulaEditable obj1, FormulaEditable obj2 )
			{
				return obj1.getName().compareToIgnoreCase( obj2.getName() );
			}
		});
		
		List<FormulaEditable>  result = new ArrayList<FormulaEditable>();

		FormulaEditable lastElement = null;
		for( FormulaEditable element : formulas )
		{
			// Each element is compared with equals() only against the last kept element, so this
			// relies on the sort placing equal elements next to each other. The first element is
			// always kept.
			if( false == element.equals( lastElement ) )
			{
				result.add( element );
				lastElement = element;
			}
		}
		
		return result;
	}
	
	/**
	 *  Returns true if the given region is a formula name region.
	 */
	public static boolean isFormulaNameRegion(FormulaRegion region)
	{
		return region.getType() == "FORMULA_NAME"; //$NON-NLS-1$
	}

	/**
	 * Returns the formula syntax type of the FormulaElement
	 * 
	 * <ul>
	 * <li>	CRYSTAL_SYNTAX_FORMULA = "CRYSTAL_SYNTAX_FORMULA"; </li>
	 * <li>	BASIC_SYNTAX_FORMULA = "BASIC_SYNTAX_FORMULA"; </li>
	 * <li> SQL_SYNTAX_FORMULA = "SQL_SYNTAX_FORMULA"; </li>
	 * </ul>
	 * 
	 * @param formula of which you want to get the syntax type.
	 * @return Syntax type of the Formula. 
	 */
	public static String getFormulaSyntax(FormulaEditable formula)
	{
		// Any syntax other than BASIC or SQL is reported as Crystal syntax.
		if (formula.getFormula().getSyntax() == FormulaEditable.Formula.BASIC)
		{
			return BASIC_SYNTAX_FORMULA;
		}
		else if(formula.getFormula().getSyntax() == FormulaEditable.Formula.SQL)
		{
			return SQL_SYNTAX_FORMULA;
		}
		else
		{
			return CRYSTAL_SYNTAX_FORMULA;
		}
	}
}
