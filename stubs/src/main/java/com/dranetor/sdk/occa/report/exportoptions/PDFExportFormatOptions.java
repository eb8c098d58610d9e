// Stand-in for the report engine SDK (not served by any registry): the options of the PDF export.
package com.dranetor.sdk.occa.report.exportoptions;

public class PDFExportFormatOptions extends PageBasedExportFormatOptions implements IPDFExportFormatOptions
{
	private boolean printOnLoad;

	/** Whether the PDF opens its print dialog when it is loaded. */
	public boolean getPrintOnLoad()
	{
		return printOnLoad;
	}

	public void setPrintOnLoad(boolean printOnLoad)
	{
		this.printOnLoad = printOnLoad;
	}
}
