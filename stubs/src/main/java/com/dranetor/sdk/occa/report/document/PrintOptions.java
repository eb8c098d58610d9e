// Stand-in for the report engine SDK (not served by any registry): the print options of a report: paper and margins (twips).
package com.dranetor.sdk.occa.report.document;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class PrintOptions extends ModelObject implements IPrintOptions
{
	private IPageMargins pageMargins = new PageMargins();
	private PaperOrientation paperOrientation = PaperOrientation.portrait;
	private PaperSize paperSize = PaperSize.paperLetter;
	private String printerName = "";

	public IPageMargins getPageMargins()
	{
		return pageMargins;
	}

	public void setPageMargins(IPageMargins pageMargins)
	{
		this.pageMargins = pageMargins;
	}

	public PaperOrientation getPaperOrientation()
	{
		return paperOrientation;
	}

	public void setPaperOrientation(PaperOrientation paperOrientation)
	{
		this.paperOrientation = paperOrientation;
	}

	public PaperSize getPaperSize()
	{
		return paperSize;
	}

	public void setPaperSize(PaperSize paperSize)
	{
		this.paperSize = paperSize;
	}

	public String getPrinterName()
	{
		return printerName;
	}

	public void setPrinterName(String printerName)
	{
		this.printerName = printerName;
	}

	private int userPaperWidth = 12240;
	private int userPaperHeight = 15840;

	/** The size of the user paper size, in twips, portrait. */
	public void setUserPaperSize(int width, int height)
	{
		this.userPaperWidth = width;
		this.userPaperHeight = height;
	}

	/** Width and height of a paper size in portrait, in twips. */
	static int[] paperDimensions(PaperSize size)
	{
		switch (size)
		{
			case paperLegal:
				return inches(8.5, 14);
			case paperTabloid:
			case paper11x17:
				return inches(11, 17);
			case paperLedger:
				return inches(17, 11);
			case paperStatement:
				return inches(5.5, 8.5);
			case paperExecutive:
				return inches(7.25, 10.5);
			case paper10x14:
				return inches(10, 14);
			case paperFolio:
				return inches(8.5, 13);
			case paperA3:
				return mm(297, 420);
			case paperA4:
			case paperA4Small:
				return mm(210, 297);
			case paperA5:
				return mm(148, 210);
			case paperB4:
				return mm(250, 354);
			case paperB5:
				return mm(182, 257);
			case paperQuarto:
				return mm(215, 275);
			default:
				return inches(8.5, 11);
		}
	}

	private static int[] inches(double w, double h)
	{
		return new int[] { (int) Math.round(w * 1440), (int) Math.round(h * 1440) };
	}

	private static int[] mm(double w, double h)
	{
		return inches(w / 25.4, h / 25.4);
	}

	private int[] orientedPaper()
	{
		int[] d = paperSize == PaperSize.user ? new int[] { userPaperWidth, userPaperHeight } : paperDimensions(paperSize);
		return paperOrientation == PaperOrientation.landscape ? new int[] { d[1], d[0] } : d;
	}

	public int getContentWidth()
	{
		return orientedPaper()[0] - pageMargins.getLeft() - pageMargins.getRight();
	}

	public int getContentHeight()
	{
		return orientedPaper()[1] - pageMargins.getTop() - pageMargins.getBottom();
	}
}
