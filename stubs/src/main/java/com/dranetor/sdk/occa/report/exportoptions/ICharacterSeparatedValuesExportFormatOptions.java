// Stand-in for the report engine SDK (not served by any registry): the options of the character-separated values export.
package com.dranetor.sdk.occa.report.exportoptions;

public interface ICharacterSeparatedValuesExportFormatOptions extends IExportFormatOptions
{
	String getSeparator();

	void setSeparator(String separator);
}
