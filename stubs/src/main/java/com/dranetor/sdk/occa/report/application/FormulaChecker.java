// Stand-in for the report engine SDK (not served by any registry): checks formula text: closed strings, brackets and braces, and fields the report knows.
package com.dranetor.sdk.occa.report.application;

final class FormulaChecker
{
	private FormulaChecker()
	{
	}

	/** A message telling what is wrong with the formula text, or null when it checks. */
	static String check(ReportClientDocument doc, String text)
	{
		if (text == null)
			return null;
		StringBuilder brackets = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '"' || c == '\'')
			{
				int end = text.indexOf(c, i + 1);
				if (end < 0)
					return "The string starting at " + i + " is not closed";
				i = end;
			}
			else if (c == '/' && i + 1 < text.length() && text.charAt(i + 1) == '/')
			{
				int end = text.indexOf('\n', i);
				i = end < 0 ? text.length() : end;
			}
			else if (c == '{')
			{
				int end = text.indexOf('}', i);
				if (end < 0)
					return "The field name starting at " + i + " is not closed";
				String field = text.substring(i, end + 1);
				if (doc.getDataDefControllerQuietly().findFieldByFormulaForm(field) == null)
					return "This field name is not known: " + field;
				i = end;
			}
			else if (c == '(' || c == '[')
				brackets.append(c);
			else if (c == ')' || c == ']')
			{
				if (brackets.length() == 0 || brackets.charAt(brackets.length() - 1) != (c == ')' ? '(' : '['))
					return "The " + c + " at " + i + " is missing its opening bracket";
				brackets.setLength(brackets.length() - 1);
			}
		}
		return brackets.length() == 0 ? null : "A bracket is missing";
	}
}
