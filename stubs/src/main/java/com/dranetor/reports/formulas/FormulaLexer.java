// Stand-in for the report engine SDK (not served by any registry): splits formula text into tokens.
package com.dranetor.reports.formulas;

import java.util.ArrayList;
import java.util.List;

final class FormulaLexer
{
	/** kind: n number, s string, f field, i identifier, o operator or punctuation, e end. */
	static final class Token
	{
		final char kind;
		final String text;
		final int offset;

		Token(char kind, String text, int offset)
		{
			this.kind = kind;
			this.text = text;
			this.offset = offset;
		}

		boolean is(String word)
		{
			return (kind == 'i' || kind == 'o') && text.equalsIgnoreCase(word);
		}
	}

	private FormulaLexer()
	{
	}

	static List<Token> tokens(String text) throws FormulaException
	{
		List<Token> tokens = new ArrayList<Token>();
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			if (Character.isWhitespace(c))
				i++;
			else if (c == '/' && i + 1 < text.length() && text.charAt(i + 1) == '/')
			{
				while (i < text.length() && text.charAt(i) != '\n')
					i++;
			}
			else if (c == '"' || c == '\'')
			{
				StringBuilder b = new StringBuilder();
				int start = i++;
				while (true)
				{
					if (i >= text.length())
						throw new FormulaException("The string is not closed", start);
					if (text.charAt(i) == c)
					{
						if (i + 1 < text.length() && text.charAt(i + 1) == c)
						{
							b.append(c);
							i += 2;
							continue;
						}
						i++;
						break;
					}
					b.append(text.charAt(i++));
				}
				tokens.add(new Token('s', b.toString(), start));
			}
			else if (c == '{')
			{
				int end = text.indexOf('}', i);
				if (end < 0)
					throw new FormulaException("The field name is not closed", i);
				tokens.add(new Token('f', text.substring(i, end + 1), i));
				i = end + 1;
			}
			else if (Character.isDigit(c) || (c == '.' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))))
			{
				int start = i;
				while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
					i++;
				tokens.add(new Token('n', text.substring(start, i), start));
			}
			else if (Character.isLetter(c) || c == '_')
			{
				int start = i;
				while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'))
					i++;
				tokens.add(new Token('i', text.substring(start, i), start));
			}
			else
			{
				String two = i + 1 < text.length() ? text.substring(i, i + 2) : "";
				if (two.equals("<>") || two.equals("<=") || two.equals(">="))
				{
					tokens.add(new Token('o', two, i));
					i += 2;
				}
				else if ("=<>()+-*/,&;".indexOf(c) >= 0)
				{
					tokens.add(new Token('o', String.valueOf(c), i));
					i++;
				}
				else
					throw new FormulaException("Unexpected character '" + c + "'", i);
			}
		}
		tokens.add(new Token('e', "", text.length()));
		return tokens;
	}
}
