// Stand-in for the report engine SDK (not served by any registry): the options of the character-separated values export.
package com.dranetor.sdk.occa.report.exportoptions;

public class CharacterSeparatedValuesExportFormatOptions implements ICharacterSeparatedValuesExportFormatOptions
{
	private String separator = ",";

	public String getSeparator()
	{
		return separator;
	}

	public void setSeparator(String separator)
	{
		this.separator = separator;
	}
}
