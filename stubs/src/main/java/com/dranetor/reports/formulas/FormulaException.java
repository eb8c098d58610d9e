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
}
