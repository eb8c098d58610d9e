// Stand-in for the report engine SDK (not served by any registry): the IObjectFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IObjectFormat extends IClone
{
	boolean getEnableCanGrow();

	void setEnableCanGrow(boolean value);

	boolean getEnableCloseAtPageBreak();

	void setEnableCloseAtPageBreak(boolean value);

	boolean getEnableKeepTogether();

	void setEnableKeepTogether(boolean value);

	boolean getEnableSuppress();

	void setEnableSuppress(boolean value);

	boolean getEnableRepeatOnHorizontalPages();

	void setEnableRepeatOnHorizontalPages(boolean value);

	String getCssClass();

	void setCssClass(String value);

	Alignment getHorizontalAlignment();

	void setHorizontalAlignment(Alignment value);

	String getHyperlinkText();

	void setHyperlinkText(String value);

	HyperlinkType getHyperlinkType();

	void setHyperlinkType(HyperlinkType value);

	TextRotationAngle getTextRotationAngle();

	void setTextRotationAngle(TextRotationAngle value);

	String getToolTipText();

	void setToolTipText(String value);

	ConditionFormulas<ObjectFormatConditionFormulaType> getConditionFormulas();
}
