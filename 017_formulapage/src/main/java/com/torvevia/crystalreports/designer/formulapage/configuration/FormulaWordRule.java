package com.torvevia.crystalreports.designer.formulapage.configuration;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;

// -----------------------------------------------------------------------
/**
 * Rule that matches words case-insensitively against registered tokens.
 */
class FormulaWordRule implements IRule
{
	private IWordDetector	detector;
	private IToken			defaultToken;
	private Map<String, IToken>		wordMap	= new HashMap<String, IToken>();

	// -----------------------------------------------------------------------
	/**
	 * Constructor.
	 * 
	 * @param detector
	 * @param defaultToken
	 */
	public FormulaWordRule(IWordDetector detector, IToken defaultToken) {
		this.detector = detector;
		this.defaultToken = defaultToken;
	}

	// -----------------------------------------------------------------------
	/**
	 * Reads a word and returns its token, the default token for unknown
	 * words, or undefined if no word starts here.
	 */
	public IToken evaluate(ICharacterScanner scanner) {
		// Read the current character
		//
		int character = scanner.read();

		// Does it start a new word?
		//
		if (detector.isWordStart((char) character)) {
			// It does, buffer it.
			//
			StringBuilder buffer = new StringBuilder();

			// Continue buffering the characters while they are either word
			// starting or part
			//
			do {
				// Add the character
				//
				buffer.append((char) character);

				// Get the next character
				//
				character = scanner.read();
			}
			// The loop reads one character past the word, or reads EOF; the unread below returns
			// it so the next rule can see it.
			while (character != ICharacterScanner.EOF
					&& detector.isWordPart((char) character));

			// No longer a valid character, so put it back
			//
			scanner.unread();

			// So we have a word (string with no non starting or following
			// word characters) in the buffer.
			// Check to see if we have a hashmap entry for the word. If so,
			// return that token
			//
			IToken token = getToken(buffer.toString());
			// Any word-shaped text that is not registered still consumes its characters and
			// receives defaultToken, never UNDEFINED.
			if (token != null)
				return token;
			else
				return defaultToken;
		}
		else {
			// So its not a word, put the character back and return
			// undefined
			//
			scanner.unread();
			// Unreading leaves the scanner where it was, so the next rule can try the same
			// character.
			return Token.UNDEFINED;
		}
	}

	// -----------------------------------------------------------------------
	/**
	 * Adds a new token to the rule
	 * 
	 * @param word
	 * @param token
	 */
	public void addWord(String word, IToken token) {
		// Keys are stored lowercase and lookups are lowercased too, so matching ignores case.
		// Adding the same word in a different case replaces the earlier token.
		wordMap.put(word.toLowerCase(), token);
	}

	// -----------------------------------------------------------------------
	/**
	 * Returns the associated token if it's there.
	 * 
	 * @param text
	 */
	private IToken getToken(String text) {
		return wordMap.get(text.toLowerCase());
	}
}
