// Stand-in for the report engine SDK (not served by any registry): the print options of a report: paper and margins (twips).
package com.dranetor.sdk.occa.report.document;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IPrintOptions extends IClone
{
	IPageMargins getPageMargins();

	void setPageMargins(IPageMargins pageMargins);

	PaperOrientation getPaperOrientation();

	void setPaperOrientation(PaperOrientation paperOrientation);

	PaperSize getPaperSize();

	void setPaperSize(PaperSize paperSize);

	String getPrinterName();

	void setPrinterName(String printerName);

	/** Width of the printable area: paper width less the left and right margins. */
	int getContentWidth();

	/** Height of the printable area: paper height less the top and bottom margins. */
	int getContentHeight();

	/** How the page content is scaled when printed. */
	enum ScaleOptionType
	{
		noScaling, fitToPage, fitHorizontally
	}
}
