// Stand-in for the report engine SDK (not served by any registry): a record or group selection formula.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.IXMLSerializable;

public interface IFilter extends IFormula, IClone, IXMLSerializable
{
	String getName();

	void setName(String name);

	String getText();

	void setText(String text);
}
