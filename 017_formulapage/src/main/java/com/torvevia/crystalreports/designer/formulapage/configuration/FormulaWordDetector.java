package com.torvevia.crystalreports.designer.formulapage.configuration;

import org.eclipse.jface.text.rules.IWordDetector;

/**
 * Detects the words of formula text: keywords and function names start with a letter or an underscore
 * and go on with letters, digits and underscores.
 */
class FormulaWordDetector implements IWordDetector
{
	public boolean isWordStart(char c)
	{
		// A digit never starts a word, so numbers are left to the other rules.
		return Character.isLetter(c) || c == '_';
	}

	public boolean isWordPart(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_';
	}
}
