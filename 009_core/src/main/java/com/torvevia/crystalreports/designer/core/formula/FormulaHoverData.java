package com.torvevia.crystalreports.designer.core.formula;

/**
 * What the formula editor's hover tells, passed as one string from the hover to the tooltip presenter: the
 * word under the mouse and the message of the marker there. Each may be null.
 */
public class FormulaHoverData
{
	private static final String PREFIX = "FormulaHoverData:"; //$NON-NLS-1$

	private String hoverWord = null;
	private String annotation = null;
	/**
	 * Stays true when the serialized string is not recognised or can not be read.
	 */
	private boolean empty = true;

	public FormulaHoverData(String hoverWord, String annotation)
	{
		this.hoverWord = hoverWord;
		this.annotation = annotation;
		this.empty = hoverWord == null && annotation == null;
	}

	/**
	 * Reads the string made by {@link #serialize()}; any other string gives empty data.
	 */
	public FormulaHoverData(String serialized)
	{
		if (serialized == null || !serialized.startsWith(PREFIX))
			return;
		// The position is a one-element array, so each read moves it forward for the next one.
		int[] pos = { PREFIX.length() };
		try
		{
			hoverWord = read(serialized, pos);
			annotation = read(serialized, pos);
			empty = hoverWord == null && annotation == null;
		}
		catch (RuntimeException e)
		{
			hoverWord = null;
			annotation = null;
		}
	}

	/** Each value is written as its length (-1 for null), a colon and its text. */
	private static String read(String s, int[] pos)
	{
		int colon = s.indexOf(':', pos[0]);
		int length = Integer.parseInt(s.substring(pos[0], colon));
		pos[0] = colon + 1;
		if (length < 0)
			return null;
		String value = s.substring(pos[0], pos[0] + length);
		pos[0] += length;
		return value;
	}

	private static void write(StringBuilder b, String value)
	{
		// The length prefix lets the text hold colons. For example, word "sum" with no message
		// gives FormulaHoverData:3:sum-1:.
		b.append(value == null ? -1 : value.length()).append(':');
		if (value != null)
			b.append(value);
	}

	public String serialize()
	{
		StringBuilder b = new StringBuilder(PREFIX);
		write(b, hoverWord);
		write(b, annotation);
		return b.toString();
	}

	public String getHoverWord()
	{
		return hoverWord;
	}

	public String getAnnotation()
	{
		return annotation;
	}

	/**
	 * @return true when there is neither a word nor a message
	 */
	public boolean isEmpty()
	{
		return empty;
	}
}
