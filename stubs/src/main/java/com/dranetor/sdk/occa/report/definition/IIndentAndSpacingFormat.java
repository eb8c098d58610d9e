// Stand-in for the report engine SDK (not served by any registry): the IIndentAndSpacingFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IIndentAndSpacingFormat extends IClone
{
	int getFirstLineIndent();

	void setFirstLineIndent(int value);

	int getLeftIndent();

	void setLeftIndent(int value);

	int getRightIndent();

	void setRightIndent(int value);

	double getLineSpacing();

	void setLineSpacing(double value);

	LineSpacingType getLineSpacingType();

	void setLineSpacingType(LineSpacingType value);
}
