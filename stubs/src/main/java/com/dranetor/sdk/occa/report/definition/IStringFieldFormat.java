// Stand-in for the report engine SDK (not served by any registry): the IStringFieldFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IStringFieldFormat extends IClone
{
	int getCharacterSpacing();

	void setCharacterSpacing(int value);

	IIndentAndSpacingFormat getIndentAndSpacingFormat();

	void setIndentAndSpacingFormat(IIndentAndSpacingFormat value);

	int getMaxNumberOfLines();

	void setMaxNumberOfLines(int value);

	ReadingOrder getReadingOrder();

	void setReadingOrder(ReadingOrder value);

	TextFormat getTextFormat();

	void setTextFormat(TextFormat value);

	ConditionFormulas<StringFieldFormatConditionFormulaType> getConditionFormulas();
}
