/*
 * Searches the text of a single element for the next occurrence of a string, starting after the
 * offset stored in the SearchPath and honouring the match case and whole word options. On a hit it
 * pushes the hit offset and records a context snippet around the hit. gotoSearchHit simply returns
 * the element.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.ISearchableElement;
import com.torvevia.crystalreports.designer.core.elements.SearchOptions;
import com.torvevia.crystalreports.designer.core.elements.SearchPath;

import java.util.regex.Pattern;

class SearchTextStrategy implements SearchStrategy
{
	private final String contextString;
	private final ISearchableElement contextElement;

	public SearchTextStrategy(ISearchableElement contextElement, String contextString)
	{
		this.contextElement = contextElement;
		this.contextString = contextString;
	}

	// Searches for the substring, honouring the match case and match whole word options.
	// Return whether the substring was found.
	public boolean searchForString(SearchPath searchPath, SearchOptions searchOptions, String searchString)
	{
		String wholeString = this.contextString;
		// Pops the offset of the previous hit on this element, if one exists, and turns it into
		// the position where scanning resumes.
		int charN = initializeSearchState(searchPath, searchOptions, searchString, wholeString);

		if (!searchOptions.isMatchCase())
		{
			wholeString = wholeString.toLowerCase();
			searchString = searchString.toLowerCase();
		}

		// Keeps scanning while the rest of the text from charN can still hold the string; after a
		// whole word failure, charN++ moves one character past the rejected occurrence.
		for (; continueSearching(wholeString, searchString, charN, searchOptions); charN++) // check substringsearch length
		{

			charN = getIndexInString(wholeString, searchString, searchOptions, charN);
			if (charN == -1)
			{
				break;
			}

			if (checkForMatchWholeWord(searchOptions, searchString, wholeString, charN))
			{
				// Add a search path marker to start from the next character when continuing a
				// search on this same element.
				searchPath.push(charN);

				String context = searchString;
				int lenHint = searchPath.getContextLenHint();
				// For example, with a hint of 20, a hit at charN 30, the string "abc" and text of
				// length 40, start is 10, end is min(40, 53) = 40, hitStart is 20 and hitEnd is 22
				// (inclusive).
				int start = Math.max(0, charN - lenHint);
				int end = Math.min(wholeString.length(), charN + searchString.length() + lenHint);
				context = this.contextString.substring(start, end);
				int hitStart = charN - start;
				int hitEnd = hitStart + searchString.length() - 1;
				searchPath.setHitContextString(context, hitStart, hitEnd);

				return true;
			}
		}

		return false;
	}

	private boolean continueSearching(String wholeString, String substringToSearch, int charN, SearchOptions searchOptions)
	{
		return charN + substringToSearch.length() <= wholeString.length();
	}

	private int getIndexInString(String wholeString, String substringToSearch, SearchOptions searchOptions, int charN)
	{
		return wholeString.indexOf(substringToSearch, charN);
	}

	@SuppressWarnings("static-method")
    private int initializeSearchState(SearchPath searchPath, SearchOptions searchOptions, String substringToSearch, String wholeString)
	{
		int charN = 0;

		// On an empty path the scan starts at 0.
		if (!searchPath.isEmpty())
		{
			charN = searchPath.pop();

			// A one-character string resumes at the previous hit plus 1; a longer string resumes
			// at hit + length - 1. For example, a hit of "abc" at 10 resumes the scan at 12.
			if (substringToSearch.length() == 1)
			{
				charN++;
			}
			else
			{
				charN = charN + substringToSearch.length() - 1;
			}
		}
		return charN;
	}

	@SuppressWarnings("static-method")
    private boolean checkForMatchWholeWord(SearchOptions searchOptions, String substringToSearch, String wholeString, int charN)
	{
		if (searchOptions.isMatchWholeWord())
		{
			// A whole word needs a character that is not an ASCII letter or digit immediately
			// before and after it, and the start or end of the text also counts as a boundary. For
			// example, "cat" at offset 4 in "concat." fails because 'n' comes before it.
			String regularExpr = "[^a-zA-Z0-9]";
			if (charN - 1 >= 0)
			{
				CharSequence bufs = wholeString.subSequence(charN - 1, charN);

				if (!Pattern.matches(regularExpr, bufs))
				{
					return false; // previous word check failed
				}
			}
			charN += substringToSearch.length();
			if (charN < wholeString.length())
			{
				CharSequence bufs = wholeString.subSequence(charN, charN + 1);

				if (!Pattern.matches(regularExpr, bufs))
				{
					return false; // next word check failed
				}
			}
		}
		return true; // all prereqs passed
	}

	public ISearchableElement gotoSearchHit(SearchPath searchHit)
	{
		return this.contextElement;
	}

}
