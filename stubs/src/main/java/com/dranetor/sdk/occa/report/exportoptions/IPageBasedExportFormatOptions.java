// Stand-in for the report engine SDK (not served by any registry): the options of an export format that writes pages: the page range.
package com.dranetor.sdk.occa.report.exportoptions;

public interface IPageBasedExportFormatOptions extends IExportFormatOptions
{
	int getStartPageNumber();

	void setStartPageNumber(int value);

	int getEndPageNumber();

	void setEndPageNumber(int value);
}
