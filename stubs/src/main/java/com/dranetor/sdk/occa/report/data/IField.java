// Stand-in for the report engine SDK (not served by any registry): a field of a report (database, formula, parameter, summary ... field).
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;
import java.util.Locale;
import com.dranetor.xml.serialization.IXMLSerializable;

public interface IField extends IClone, IXMLSerializable
{
	String getName();

	void setName(String name);

	FieldValueType getType();

	void setType(FieldValueType type);

	int getLength();

	void setLength(int length);

	String getDescription();

	void setDescription(String description);

	FieldKind getKind();

	/** The field as formulas name it: {Table.Field}, {@Formula}, {?Parameter} ... */
	String getFormulaForm();

	String getShortName(Locale locale);

	String getLongName(Locale locale);

	String getDisplayName(FieldDisplayNameType type, Locale locale);
}
