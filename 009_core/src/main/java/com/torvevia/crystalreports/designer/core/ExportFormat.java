package com.torvevia.crystalreports.designer.core;

import com.dranetor.sdk.occa.report.lib.PropertyBag;

/**
 * The formats a report can be exported to. The format id is the one the engine's export format
 * is looked up by.
 */
public enum ExportFormat {
	PDF("PDF", "Adobe Acrobat (PDF)", "pdf", "export_pdf", true), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	RTF("RTF", "Rich Text Format (RTF)", "rtf", "export_rtf", true), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	/**
	 * Shares the extension and image of RTF; only the format id tells the two apart.
	 */
	RTF_EDITABLE("RTFEditable", "Editable Rich Text Format (RTF)", "rtf", "export_rtf", true), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	WORD("MSWord", "Microsoft Word (DOC)", "doc", "export_word", true), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	EXCEL("MSExcel", "Microsoft Excel (XLS)", "xls", "export_excel", true), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	/**
	 * Same extension and image as EXCEL, but not page-based, so its options hold no page range.
	 */
	EXCEL_DATA("RecordToMSExcel", "Microsoft Excel, data only (XLS)", "xls", "export_excel", false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	CSV("CharacterSeparatedValues", "Separated values (CSV)", "csv", "export_csv", false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	TEXT("Text", "Plain text (TXT)", "txt", "export_text", true), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	XML("XML", "XML", "xml", "export_xml", false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	REPORT("CrystalReports", "Report file (RPT)", "rpt", "export_rpt", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private final String formatID;
	private final String label;
	private final String extension;
	private final String imageID;
	private final boolean pageBased;

	/**
	 * Each image id must be the name of an ExportImageID constant, or getImageID throws.
	 */
	private ExportFormat(String formatID, String label, String extension, String imageID, boolean pageBased) {
		this.formatID = formatID;
		this.label = label;
		this.extension = extension;
		this.imageID = imageID;
		this.pageBased = pageBased;
	}

	public String getFormatID() {
		return formatID;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * @return the file name extension, without its dot
	 */
	public String getExtension() {
		return extension;
	}

	public ExportImageID getImageID() {
		// valueOf throws IllegalArgumentException when the stored image id names no ExportImageID
		// constant.
		return ExportImageID.valueOf(imageID);
	}

	/**
	 * @return whether the format lays out pages, so that a page range can be exported
	 */
	public boolean isPageBased() {
		return pageBased;
	}

	/**
	 * @return the format's options as the export dialogs read them: option bags under index keys. A
	 *         page-based format has its page range (kept under the property id PAGERANGE); the
	 *         others have none.
	 */
	public PropertyBag getOptions() {
		PropertyBag options = new PropertyBag();
		if (pageBased) {
			PropertyBag pageRange = new PropertyBag();
			// extractPageRangeOption finds the option by this value type.
			pageRange.put("ValueType", "PAGERANGE"); //$NON-NLS-1$ //$NON-NLS-2$
			pageRange.put("PropertyID", "PAGERANGE"); //$NON-NLS-1$ //$NON-NLS-2$
			pageRange.put("DisplayLabel", "Page range"); //$NON-NLS-1$ //$NON-NLS-2$
			pageRange.put("IsPersistable", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			// The key "0" is text; extractIndexedPropertyBags parses it as index 0, so this is the
			// first option.
			options.put("0", pageRange); //$NON-NLS-1$
		}
		return options;
	}

	/**
	 * Same flag as isPageBased; getOptions holds a page range exactly when this is true.
	 */
	public boolean hasPageRangeOption() {
		return pageBased;
	}

	@Override
	public String toString() {
		return label;
	}
}
