// Stand-in for the report engine SDK (not served by any registry): a formula does not parse or check.
package com.dranetor.reports.formulas;

public class FormulaException extends Exception
{
	private final int offset;

	public FormulaException(String message, int offset)
	{
		super(message);
		this.offset = offset;
	}

	/** Where in the text the problem lies. */
	public int getOffset()
	{
		return offset;
	}

	/** A formula calls a user function library that is not installed. */
	public static class MissingUFL extends FormulaException
	{
		public MissingUFL(String message, int offset)
		{
			super(message, offset);
		}
	}

	/** A formula failed while it was evaluated (a programming error in the formula, such as a division by zero). */
	public static class FormulaProgrammingError extends FormulaException
	{
		public FormulaProgrammingError(String message, int offset)
		{
			super(message, offset);
		}
	}
}
