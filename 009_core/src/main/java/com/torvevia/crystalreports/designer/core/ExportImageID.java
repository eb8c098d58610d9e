package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.util.ImageID;

/**
 * The images of the export formats, and the image shown when no format is available.
 */
public enum ExportImageID implements ImageID
{
    /**
     * Constant names must equal the image ids ExportFormat hands to valueOf.
     */
    export_pdf, export_rtf, export_word, export_excel, export_csv, export_text, export_xml, export_rpt, NO_ICON;
}
