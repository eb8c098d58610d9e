// Stand-in for the report engine SDK (not served by any registry): formula text in one of the formula syntaxes.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.IXMLSerializable;

public interface IFormula extends IClone, IXMLSerializable
{
	String getText();

	void setText(String text);

	FormulaSyntax getSyntax();

	void setSyntax(FormulaSyntax syntax);

	FormulaNullTreatment getFormulaNullTreatment();

	void setFormulaNullTreatment(FormulaNullTreatment formulaNullTreatment);
}
