/*
 * Syntax-colours formula text with a rule-based scanner whose tokens take colour, bold and italic
 * from the plugin preference store. No rules exist after construction; refreshRules builds them
 * and can be called again to pick up changed preferences or newly defined functions. Rules are
 * tried in list order: line comments, double- and single-quoted strings, braced report fields,
 * operators, then one word rule holding keywords, built-in functions and custom functions fetched
 * from the formula facade. Text matched by no rule gets the "other" token.
 */
package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.core.formula.FormulaFacade;
import com.torvevia.crystalreports.designer.core.formula.WordEntry;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

class CrystalCodeScanner extends RuleBasedScanner
{

	/**
	 * Source of the keyword and function lists, read again on each refresh.
	 */
	private final FormulaFacade facade;

	public CrystalCodeScanner(FormulaFacade facade)
	{
		this.facade = facade;
	}

	public void refreshRules()
	{
		fRules = null;

		IToken keyword, string, commentJavadoc, reportFields, customFunction, builtInFunction, operator, other;

		IPreferenceStore store = UIBasePlugin.getDefault().getPreferenceStore();

		keyword = createToken(store, "syntax coloring keywords"); //$NON-NLS-1$
		string = createToken(store, "syntax coloring strings"); //$NON-NLS-1$
		reportFields = createToken(store, "syntax coloring report fields"); //$NON-NLS-1$
		commentJavadoc = createToken(store, "syntax coloring comments"); //$NON-NLS-1$
		customFunction = createToken(store, "syntax coloring custom functions"); //$NON-NLS-1$
		builtInFunction = createToken(store, "syntax coloring built-in functions"); //$NON-NLS-1$
		operator = createToken(store, "syntax coloring operators"); //$NON-NLS-1$
		other = createToken(store, "syntax coloring other"); //$NON-NLS-1$

		setDefaultReturnToken(other);

		// Order matters here: at each position the first rule to match wins. "//" is claimed as a
		// comment before operators see it, and quoted or braced text is claimed before any word
		// inside it.
		List<IRule> rules = new LinkedList<IRule>();

		// Add rule for single-line comments.
		rules.add(new EndOfLineRule("//", commentJavadoc)); //$NON-NLS-1$

		// Add rule for strings and character constants.
		rules.add(new SingleLineRule("\"", "\"", string)); //$NON-NLS-1$ //$NON-NLS-2$
		rules.add(new SingleLineRule("'", "'", string)); //$NON-NLS-1$ //$NON-NLS-2$

		// Report fields
		rules.add(new SingleLineRule("{", "}", reportFields)); //$NON-NLS-1$ //$NON-NLS-2$

		// Add rule for operators
		rules.add(new OperatorRule(operator));

		// Words the rule detects but that are not registered fall back to the "other" token.
		FormulaWordRule wordRule = new FormulaWordRule(new FormulaWordDetector(), other);
		try
		{
			// If any lookup throws, the remaining lists are skipped; for example, a keyword
			// failure leaves functions uncoloured too. The rule is still added with whatever was
			// registered before the failure.
			addWordHelper(wordRule, facade.getKeywords(), keyword, false);
			addWordHelper(wordRule, facade.getFunctions(), builtInFunction, true);
			addWordHelper(wordRule, facade.getCustomFunctions(), customFunction, true);
		}
		catch (ReportSDKException e)
		{
			ErrorService.handleErrorDiscreet(e);
		}

		rules.add(wordRule);

		// setRules takes an array, so the list is copied into one sized exactly.
		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		setRules(result);
	}

	private void addWordHelper(FormulaWordRule wordRule, List keywords, IToken token, boolean areFunctions)
	{

		// A null list registers nothing.
		if (keywords == null)
		{
			return;
		}

		for (Iterator it = keywords.iterator(); it.hasNext();)
		{
			String name = ((WordEntry) it.next()).getName();
			if (areFunctions)
			{
				// Function entries can carry a signature, so only the text before the first "(" is
				// registered; for example, "Round(x)" becomes "Round". A "(" at index 0 is left in
				// place.
				if (name.indexOf('(') > 0)
				{
					name = name.substring(0, name.indexOf('('));
				}
			}
			wordRule.addWord(name, token);

		}
	}
	
	/**
	 * Convenience routine for token creation
	 */
	private static IToken createToken(IPreferenceStore store, String id)
	{
		// Preference keys are "crystal " + id + " color", " bold" and " italic"; for example, id
		// "syntax coloring strings" reads "crystal syntax coloring strings color".
		StringBuilder buf = new StringBuilder("crystal "); //$NON-NLS-1$
		buf.append(id);
		buf.append(" color"); //$NON-NLS-1$

		Color color = SWTColorRegistry.getColor(PreferenceConverter.getColor(store, buf.toString()));
		buf = new StringBuilder("crystal "); //$NON-NLS-1$
		buf.append(id);
		buf.append(" bold"); //$NON-NLS-1$
		boolean isBold = store.getBoolean(buf.toString());
		buf = new StringBuilder("crystal "); //$NON-NLS-1$
		buf.append(id);
		buf.append(" italic"); //$NON-NLS-1$
		boolean isItalic = store.getBoolean(buf.toString());
		// The null second argument leaves the background unset, so only the foreground colour and
		// style change.
		return new Token(new TextAttribute(color, null, getStyle(isBold, isItalic)));
	}

	private static final int getStyle(boolean isBold, boolean isItalic)
	{
		// Flags are OR-ed onto SWT.NORMAL, so bold and italic together give SWT.BOLD | SWT.ITALIC.
		int result = SWT.NORMAL;
		if (isBold)
		{
			result |= SWT.BOLD;
		}
		if (isItalic)
		{
			result |= SWT.ITALIC;
		}
		return result;
	}
}
