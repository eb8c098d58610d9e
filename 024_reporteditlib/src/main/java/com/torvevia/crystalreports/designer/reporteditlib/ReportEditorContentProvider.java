package com.torvevia.crystalreports.designer.reporteditlib;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.uibase.ElementContentProvider;

/**
 * Content provider for the report editor
 * 
 */
class ReportEditorContentProvider extends ElementContentProvider
{
    public Object[] getElements(Object inputElement)
    {
        // Any input other than a ReportDocument yields an empty array rather than null.
        Object[] topLevelNodes = new Object[0];
        if (inputElement instanceof ReportDocument)
        {
            // the root of the report is a report object.
            topLevelNodes = new Object[1];
            topLevelNodes[0] = ((ReportDocument) inputElement).getReportElement();
        }
        return topLevelNodes;
    }
}
