/*
 * Turns file names, such as those from a file drop, into new report object elements. A name ending
 * in ".rpt" becomes a subreport with a name derived from the file and made unique in the document.
 * Other names become default pictures. Names the picture factory rejects with a ReportSDKException
 * are skipped, and a result with no elements is returned as null.
 */
package com.torvevia.crystalreports.designer.core.transfer;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.PictureElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SubreportElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.definition.ISubreportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.ibm.icu.text.MessageFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * FileTransferHelper contains helper methods that can convert filenames into SubreportElements or PictureElements.
 * 
 */
public class FileTransferHelper extends AbstractTransferHelper
{
    private static final FileTransferHelper instance = new FileTransferHelper();

    private FileTransferHelper()
    {
    }

    public static FileTransferHelper getInstance()
    {
        return instance;
    }

    /**
     * Only a String[] is handled. Any other input, or an array where no name produced an element,
     * yields null rather than an empty list.
     */
    public List<ReportObjectElement> getElements(Object transferData, ReportDocument doc)
    {
        List<ReportObjectElement> elements = new ArrayList<ReportObjectElement>();
        if (transferData instanceof String[])
        {
            for (String filename : (String[]) transferData)
            {
                ReportObjectElement elt = createObjectElement(filename, doc);
                if (elt != null)
                {
                    elements.add(elt);
                }
            }
        }

        if (elements.isEmpty())
        {
            return null;
        }
        return elements;
    }

    /**
     * Subreport creation is tried first; only a name it returns null for (every name not ending in
     * ".rpt") falls through to a picture.
     */
    private ReportObjectElement createObjectElement(String filename, ReportDocument doc)
    {
        ReportObjectElement newElt = createSubreportElement(filename, doc);
        if (newElt == null)
        {
            newElt = createPictureElement(filename, doc);
        }
        return newElt;
    }

    private SubreportElement createSubreportElement(String filename, ReportDocument doc)
    {
        // Case-sensitive: "SALES.RPT" does not match and is treated as a picture.
        if (!filename.endsWith(".rpt"))
        {
            return null;
        }

        SubreportElement element = DefaultElementSettings.createSafeDefaults(doc).getDefaultSubreportElement(filename);

        File subreport = new File(filename);
        // The derived base name goes through getUniqueName before being set on the subreport
        // object.
        String subreportName = getValidSubreportName(subreport);
        ((ISubreportObject) element.getReportObject()).setName(element.getUniqueName(subreportName));

        return element;
    }

    /**
     * Example: "Sales Q1.rpt" loses its extension to give "Sales Q1". \W then strips the space,
     * giving "SalesQ1", and the result is the formatted resource base followed by "_SalesQ1". The
     * caller's ".rpt" check guarantees a dot; a bare ".rpt" gives index 0, which the assert
     * rejects when assertions are on.
     */
    private String getValidSubreportName(File subreport)
    {
        String filename = subreport.getName();
        int extensionIndex = filename.lastIndexOf('.');
        assert (extensionIndex > 0);
        filename = filename.substring(0, extensionIndex);
        filename = filename.replaceAll("\\W", StringUtil.EMPTY_STRING);
        // The resource pattern's argument is filled with an empty string.
        filename = MessageFormat.format(CoreResources.core_unique_name_base_subreport, new String[] { StringUtil.EMPTY_STRING }) + "_"
                + filename;
        return filename;
    }

    /**
     * A ReportSDKException from the factory is swallowed and the file is skipped by returning
     * null.
     */
    private PictureElement createPictureElement(String filename, ReportDocument doc)
    {
        try
        {
            if (filename == null)
            {
                return null;
            }
            return DesignElementFactory.createDefaultPicture(filename, doc);
        }
        catch (ReportSDKException ex)
        {
            return null;
        }
    }
}
