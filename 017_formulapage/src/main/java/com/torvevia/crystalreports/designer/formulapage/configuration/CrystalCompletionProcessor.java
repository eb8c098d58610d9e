/*
 * Supplies content-assist proposals for the formula editor, plus a validator that keeps
 * function-parameter hints open. On each request the word before the caret is read backwards,
 * reversed, and used to pick candidates. With no prefix, all keywords, functions, templates and
 * report fields are offered; a prefix starting with "{" narrows to report fields or, after a dot,
 * to a table's data fields; any other prefix filters keywords, functions, templates and summary
 * fields. The prefix's column is passed to the template factory as indentation, and each entry
 * becomes a proposal that replaces the prefix. Context information itself is never computed here.
 */
package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.formula.FormulaFacade;
import com.torvevia.crystalreports.designer.core.formula.ReportFieldElementEntry;
import com.torvevia.crystalreports.designer.core.formula.WordEntry;
import com.torvevia.crystalreports.designer.formulapage.FormulaRegion;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationPresenter;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.source.projection.ProjectionViewer;

/**
 * Implements the IContentAssistProcessor interface to provide content
 * completion proposals for formulas.
 */
class CrystalCompletionProcessor implements IContentAssistProcessor
{

	/**
	 * Supplies every keyword, function and field list; each request queries it again.
	 */
	private FormulaFacade formulaFacade;
	/**
	 * Holds indentation state that getCodeAssists overwrites before every use.
	 */
	private CodeAssistEntryFactory codeAssistEntryFactory;

	public CrystalCompletionProcessor(FormulaFacade ff)
	{
		formulaFacade = ff;
		codeAssistEntryFactory = new CrystalCodeAssistEntryFactory();
	}

	/**
	 * @see IContentAssistProcessor#getCompletionProposalAutoActivationCharacters
	 * @return {'{','?'}
	 */
	@Override
	public char[] getCompletionProposalAutoActivationCharacters()
	{
		return new char[] { '{', '?' };
	}

	/**
	 * @see IContentAssistProcessor#getContextInformationAutoActivationCharacters
	 * @return null
	 */
	@Override
	public char[] getContextInformationAutoActivationCharacters()
	{
		return null;
	}

	/**
	 * @see IContentAssistProcessor#getContextInformationValidator
	 */
	@Override
	public IContextInformationValidator getContextInformationValidator()
	{
		// Returns a new validator each time, so install state is not shared between hint sessions.
		return new FunctionParameterInformationValidator();
	}

	/**
	 * @see IContentAssistProcessor#getErrorMessage
	 * @return null
	 */
	@Override
	public String getErrorMessage()
	{
		return null;
	}

	/**
	 * @see IContentAssistProcessor#computeContextInformation
	 * @return null
	 */
	@Override
	public IContextInformation[] computeContextInformation(ITextViewer viewer, int documentOffset)
	{
		return null;
	}

	/**
	 * Compute the appropriate context assist completions based on preceding
	 * text.
	 */
	@Override
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentOffset)
	{
		IDocument document = viewer.getDocument();
		CrystalFormulaReader reader = CrystalFormulaReader.createBackwardReader(document, documentOffset);
		String prefix;
		try
		{
			// The reader walks backwards from the caret, so its word comes out reversed; for
			// example, typing "{Cust" yields "tsuC{", which is reversed back to "{Cust".
			prefix = reverseString(reader.readWord());

			IRegion lineInformation = document.getLineInformationOfOffset(documentOffset);

			// Column where the prefix starts; for example, a caret at column 10 after a
			// 4-character prefix gives 6. The value is clamped at 0 so the factory never receives
			// a negative count.
			int offsetInLine = documentOffset - lineInformation.getOffset() - prefix.length();

			if (offsetInLine < 0)
			{
				offsetInLine = 0;
			}

			// getCurrentFormulaName throws BadLocationException outside a formula region, which
			// ends the request with null below.
			List<WordEntry> proposalEntries = getContentAssistProposals(prefix, getCurrentFormulaName(viewer,
					documentOffset), offsetInLine);
			ICompletionProposal[] proposals = new ICompletionProposal[proposalEntries.size()];
			Iterator<WordEntry> it = proposalEntries.iterator();
			int i = 0;

			FormulaCompletionListener l = null;

			// Only a ProjectionViewer gets the listener that reopens content assist after a
			// template is inserted.
			if (viewer instanceof ProjectionViewer)
			{
				final ProjectionViewer proj = (ProjectionViewer) viewer;
				l = new FormulaCompletionListener()
					{
						public void templateStringInserted(FormulaCompletionEvent fce)
						{
							// Show the content assist proposals again once a template string has
							// been inserted.
							if (proj.canDoOperation(ProjectionViewer.CONTENTASSIST_PROPOSALS))
							{
								proj.doOperation(ProjectionViewer.CONTENTASSIST_PROPOSALS);
							}
						}
					};
			}

			while (it.hasNext())
			{
				WordEntry entry = it.next();
				// Each proposal replaces text from the start of the prefix, covering the prefix
				// plus any selected text.
				FormulaCompletionProposal p = new FormulaCompletionProposal(entry, documentOffset - prefix.length(),
						viewer.getSelectedRange().y + prefix.length());
				if (l != null)
				{
					p.addFormulaCompletionListener(l);
				}
				proposals[i++] = p;
			}

			return proposals;
		}
		catch (BadLocationException e)
		{
			ErrorService.handleErrorDiscreet(e);
			// Null tells the framework no proposals are available; the reader is still closed in
			// the finally block.
			return null;
		}
		finally
		{
			reader.close();
		}
	}

	/**
	 * Looks up the context of the passed in document offset and then returns
	 * the appropriate name of the formula.
	 * 
	 * Assumes that offset is in the formula partition.
	 */
	private String getCurrentFormulaName(ITextViewer viewer, int documentOffset) throws BadLocationException
	{

		IDocument document = viewer.getDocument();

		// The partition at the offset carries the formula; other region types or a null formula
		// fall through to the exception.
		ITypedRegion body = document.getPartition(documentOffset);
		if (body instanceof FormulaRegion)
		{
			FormulaEditable formulaEditable = ((FormulaRegion) body).getFormula();
			if (formulaEditable != null)
			{
				return formulaEditable.getName();
			}
		}

		throw new BadLocationException("could not find the current formula name."); //$NON-NLS-1$
	}

	private List<WordEntry> getContentAssistProposals(String prefix, String currentFormula, int lineOffset)
	{
		// With an empty prefix, everything is offered and sorted together.
		if (prefix.equals(StringUtil.EMPTY_STRING))
		{
			List<WordEntry> list = null;
			try
			{
				// This is a copy, so adding to it leaves the facade's list untouched. On failure
				// the list starts empty, and the other sources are still added.
				list = new LinkedList<WordEntry>(formulaFacade.getKeywords());
			}
			catch (ReportSDKException e)
			{
				ErrorService.handleErrorDiscreet(e);
				list = new LinkedList<WordEntry>();
			}

			try
			{
				// If custom functions throw, built-in functions are skipped too, but templates and
				// report fields still follow.
				list.addAll(formulaFacade.getCustomFunctions());
				list.addAll(formulaFacade.getFunctions());
			}
			catch (ReportSDKException e)
			{
				ErrorService.handleErrorDiscreet(e);
			}
			list.addAll(getCodeAssists(lineOffset));
			list.addAll(getReportFields(currentFormula));
			Collections.sort(list);
			return list;
		}
		else
		{
			char lastChar = prefix.charAt(prefix.length() - 1);
			// Right after an opening parenthesis nothing is proposed.
			if (lastChar == '(')
			{
				return Collections.emptyList();
			}
			else if (prefix.startsWith("{")) //$NON-NLS-1$
			{
				int dotIndex = prefix.lastIndexOf('.');
				if (dotIndex != -1)
				{
					// A dot inside braces means a table's data fields are wanted, as in
					// "{Customer.Na".
					return getDataFields(prefix, dotIndex);
				}
				else
				{
					// Without a dot, formulas, tables, parameters and running totals are filtered
					// by the typed text, including the "{".
					return filter(getReportFieldsWithoutSummaryFields(currentFormula), prefix);
				}
			}
			else
			{
				List<WordEntry> list = new LinkedList<WordEntry>();
				try
				{
					// A failure partway keeps what was already added but leaves it unsorted, and
					// that partial list is still filtered.
					list.addAll(formulaFacade.getKeywords());
					list.addAll(formulaFacade.getFunctions());
					list.addAll(formulaFacade.getCustomFunctions());
					list.addAll(getCodeAssists(lineOffset));
					list.addAll(formulaFacade.getSummaryFields());
					Collections.sort(list);
				}
				catch (ReportSDKException e)
				{
					ErrorService.handleErrorDiscreet(e);
				}
				return filter(list, prefix);
			}
		}
	}

	public List<WordEntry> getCodeAssists(int lineOffset)
	{
		// Order is required: the indentation must be set before the entries are formatted with it.
		codeAssistEntryFactory.setInitialIndentation(lineOffset);
		return codeAssistEntryFactory.createCodeAssistEntries();
	}

	private List<WordEntry> getReportFields(String currentFormulaName)
	{
		// The current formula is removed so it is not offered within itself.
		List<WordEntry> list = removeHelper(formulaFacade.getReportFields(), currentFormulaName);
		Collections.sort(list);
		return list;
	}

	private List<WordEntry> getReportFieldsWithoutSummaryFields(String currentFormula)
	{

		List<WordEntry> list = new LinkedList<WordEntry>();

		list.addAll(formulaFacade.getFormulas());
		list.addAll(formulaFacade.getTables());
		list.addAll(formulaFacade.getParameterFields());
		list.addAll(formulaFacade.getRunningTotalFields());

		list = removeHelper(list, currentFormula);
		Collections.sort(list);

		return list;
	}

	private List<WordEntry> getDataFields(String prefix, int dotIndex)
	{
		// The table name is the text between "{" and the last dot, trimmed; for example, "{
		// Customer .Na" gives "Customer". The full prefix, brace included, is then matched against
		// each field's template string.
		if (prefix.charAt(0) == '{')
		{
			String pre = prefix.substring(1, dotIndex);
			pre = pre.trim();
			List<ReportFieldElementEntry> list = formulaFacade.getDataFields(pre);
			return filter(list, prefix);
		}
		else
		{
			return Collections.emptyList();
		}
	}

	/**
	 * Removes only the first entry whose name is "{@" + current formula + "}", then stops. Other
	 * entries map to an empty name, so an empty current name would match the first of them.
	 */
	private List<WordEntry> removeHelper(List<WordEntry> list, String currentFormulaName)
	{
		for (Iterator<WordEntry> it = list.iterator(); it.hasNext();)
		{
			com.torvevia.crystalreports.designer.core.formula.WordEntry wrapper = it.next();
			if (getFormulaName(wrapper.getName()).equals(currentFormulaName))
			{
				it.remove();
				break;
			}
		}

		return list;
	}

	/**
	 * Utility method used for filtering the report field name.
	 */
	private String getFormulaName(String longName)
	{
		// For example, "{@Total}" gives "Total", while "{Orders.Id}" or "{?Param}" gives the empty
		// string.
		if (longName.startsWith("{@") && longName.charAt(longName.length() - 1) == '}') //$NON-NLS-1$
		{
			return longName.substring(2, longName.length() - 1);
		}
		else
		{
			return StringUtil.EMPTY_STRING;
		}
	}

	/**
	 * Returns a filtered list of WordEntry objects based on prefix. Items are
	 * filtered out if their lowercase template string does not start with the
	 * lowercase value of prefix.
	 * 
	 * @param sortedList
	 *            Must be sorted
	 */
	private List<WordEntry> filter(List<? extends WordEntry> sortedList, String prefix)
	{
		// The comparison is case-insensitive and keeps the input order; for example, prefix "Sum"
		// matches a template starting "sum(".
		List<WordEntry> ret = new LinkedList<WordEntry>();
		Iterator<? extends WordEntry> it = sortedList.iterator();
		while (it.hasNext())
		{
			WordEntry entry = it.next();
			String id = entry.getTemplateString();
			id = id.toLowerCase();
			boolean result = id.startsWith(prefix.toLowerCase());
			if (result)
			{
				ret.add(entry);
			}
		}
		return ret;
	}

	/**
	 * Utility method used for reversing a string. Reverses the order of the
	 * characters in a string.
	 */
	private String reverseString(String str)
	{
		int length = str.length();
		StringBuilder buf = new StringBuilder(length);
		for (int i = length - 1; i >= 0; i--)
		{
			buf.append(str.charAt(i));
		}
		return buf.toString();
	}

	/**
	 * This class is used to validate the context information. It also presents
	 * it, but in the current implementation, does not do anything with the text
	 * attribute.
	 */
	private class FunctionParameterInformationValidator implements IContextInformationValidator,
			IContextInformationPresenter
	{
		/**
		 * Both are set by install. The viewer's current document is read each time validity is
		 * checked.
		 */
		private ITextViewer textViewer;
		private int offset;

		/**
		 * @see IContextInformationValidator#install
		 */
		@Override
		public void install(IContextInformation info, ITextViewer viewer, int off)
		{
			textViewer = viewer;
			offset = off;
		}

		/**
		 * @see IContextInformationValidator#isContextInformationValid
		 */
		@Override
		public boolean isContextInformationValid(int position)
		{
			// Hints close once the caret moves before the install offset or past the matching ")".
			if (position < offset)
			{
				return false;
			}
			return getMatchingClosingParenthesisLocation() >= position;
		}

		/**
		 * Scans forward from the installed offset to the end of its line and
		 * returns the location of the matching closing parenthesis, or the end
		 * of the line if none is found.
		 */
		private int getMatchingClosingParenthesisLocation()
		{
			IDocument document = textViewer.getDocument();
			try
			{
				IRegion lineRegion = document.getLineInformationOfOffset(offset);
				int lineEnd = lineRegion.getOffset() + lineRegion.getLength();
				String line = document.get(offset, lineEnd - offset);
				int numCharsInLine = line.length();
				// Starts at 1 because the opening parenthesis lies before the install offset;
				// nested "(" raise the count and each ")" lowers it. For example, from "a, f(b)) +
				// 1" the first ")" brings it to 1 and the second to 0, returning offset + 7.
				int parenthesisCounter = 1;

				for (int i = 0; i < numCharsInLine; i++)
				{
					char c = line.charAt(i);
					if (c == '(')
					{
						parenthesisCounter++;
					}
					else if (c == ')')
					{
						parenthesisCounter--;
						if (parenthesisCounter <= 0)
						{
							return offset + i;
						}
					}
				}

				// With no match on this line, the line end counts as the closing point, so hints
				// stay valid to the end of the line.
				return offset + numCharsInLine;
			}
			catch (BadLocationException e)
			{
				// offset - 1 is below every position that passes the first check in
				// isContextInformationValid, so the hint is closed.
				return offset - 1;
			}
		}

		public boolean updatePresentation(int position, TextPresentation presentation)
		{
			// No styling is applied; false reports the presentation as unchanged.
			return false;
		}
	}
}
