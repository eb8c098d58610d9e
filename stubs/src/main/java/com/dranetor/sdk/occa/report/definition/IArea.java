// Stand-in for the report engine SDK (not served by any registry): the IArea interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IArea extends IClone
{
	String getName();

	void setName(String value);

	AreaSectionKind getKind();

	void setKind(AreaSectionKind value);

	IAreaFormat getFormat();

	void setFormat(IAreaFormat value);

	Sections getSections();
}
