// Stand-in for the report engine SDK (not served by any registry): the IBorder interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;
import java.awt.Color;

public interface IBorder extends IClone
{
	Color getBackgroundColor();

	void setBackgroundColor(Color value);

	Color getBorderColor();

	void setBorderColor(Color value);

	LineStyle getTopLineStyle();

	void setTopLineStyle(LineStyle value);

	LineStyle getBottomLineStyle();

	void setBottomLineStyle(LineStyle value);

	LineStyle getLeftLineStyle();

	void setLeftLineStyle(LineStyle value);

	LineStyle getRightLineStyle();

	void setRightLineStyle(LineStyle value);

	boolean getEnableTightHorizontal();

	void setEnableTightHorizontal(boolean value);

	boolean getHasDropShadow();

	void setHasDropShadow(boolean value);

	int getTopMargin();

	int getBottomMargin();

	int getLeftMargin();

	int getRightMargin();

	ConditionFormulas<BorderConditionFormulaType> getConditionFormulas();
}
