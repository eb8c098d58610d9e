// Stand-in for the report engine SDK (not served by any registry): the ISectionFormat interface.
package com.dranetor.sdk.occa.report.definition;

import java.awt.Color;

public interface ISectionFormat extends ISectionAreaFormat
{
	boolean getEnableRelativePositions();

	void setEnableRelativePositions(boolean value);

	boolean getEnableSuppressIfBlank();

	void setEnableSuppressIfBlank(boolean value);

	boolean getEnableUnderlaySection();

	void setEnableUnderlaySection(boolean value);

	Color getBackgroundColor();

	void setBackgroundColor(Color value);

	String getCssClass();

	void setCssClass(String value);
}
