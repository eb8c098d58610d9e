package com.torvevia.crystalreports.designer.formulapage.configuration;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

// -----------------------------------------------------------------------
/**
 * Rule that matches a single operator character.
 */
class OperatorRule implements IRule
{
	/**
	 * The backslash is escaped, so it counts as one operator character. Each operator matches as a
	 * single character; "<>" produces two tokens.
	 */
	static private final String operators = "()+-=^*/%\\<>,&|";

	// -----------------------------------------------------------------------
	/**
	 * Returns true if the character is an operator.
	 * 
	 * @param character
	 */
	static final boolean isOperator(int character) {
		// EOF is -1 and is never found in the string, so end of input never counts as an operator.
		return (operators.indexOf(character) != -1);
	}

	private IToken	token = null;

	// -----------------------------------------------------------------------
	/**
	 * Constructor.
	 * 
	 * @param token
	 */
	public OperatorRule(IToken token) {
		assert token != null;
		this.token = token;
	}

	// -----------------------------------------------------------------------
	/**
	 * Returns the operator token if the next character is an operator,
	 * otherwise undefined.
	 */
	public IToken evaluate(ICharacterScanner scanner) {
		// Read the next character
		//
		int character = scanner.read();

		// If its an operator
		//
		if (isOperator(character)) {
			// Return the operator token
			//
			return token;
		}
		else {
			// Put the character back and return undefined
			//
			scanner.unread();
			return Token.UNDEFINED;
		}
	}
}
