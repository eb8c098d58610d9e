// Stand-in for the report engine SDK (not served by any registry): the StringFieldFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class StringFieldFormat extends ModelObject implements IStringFieldFormat
{
	private int characterSpacing;
	private IIndentAndSpacingFormat indentAndSpacingFormat = new IndentAndSpacingFormat();
	private int maxNumberOfLines;
	private ReadingOrder readingOrder = ReadingOrder.leftToRight;
	private TextFormat textFormat = TextFormat.standardText;
	private ConditionFormulas<StringFieldFormatConditionFormulaType> conditionFormulas = new ConditionFormulas<>();

	public int getCharacterSpacing()
	{
		return characterSpacing;
	}

	public void setCharacterSpacing(int value)
	{
		this.characterSpacing = value;
	}

	public IIndentAndSpacingFormat getIndentAndSpacingFormat()
	{
		return indentAndSpacingFormat;
	}

	public void setIndentAndSpacingFormat(IIndentAndSpacingFormat value)
	{
		this.indentAndSpacingFormat = value;
	}

	public int getMaxNumberOfLines()
	{
		return maxNumberOfLines;
	}

	public void setMaxNumberOfLines(int value)
	{
		this.maxNumberOfLines = value;
	}

	public ReadingOrder getReadingOrder()
	{
		return readingOrder;
	}

	public void setReadingOrder(ReadingOrder value)
	{
		this.readingOrder = value;
	}

	public TextFormat getTextFormat()
	{
		return textFormat;
	}

	public void setTextFormat(TextFormat value)
	{
		this.textFormat = value;
	}

	public ConditionFormulas<StringFieldFormatConditionFormulaType> getConditionFormulas()
	{
		return conditionFormulas;
	}
}
