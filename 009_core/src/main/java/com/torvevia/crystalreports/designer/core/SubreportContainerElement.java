/*
 * Groups the main report's subreports as children of one placeholder element. getModelChildren
 * asks the main document's SubreportController for the subreport names and fetches each subreport
 * client document by name. createChild wraps each one in a SubreportDocument bound to the main
 * document. Checked ReportSDKExceptions from the SDK are rethrown unchecked as RuntimeException,
 * with the original as cause.
 */
package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.ISubreportClientDocument;
import com.dranetor.sdk.occa.report.application.SubreportController;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides the container for subreports because they are directly
 * under the mainreport visually.
 */
public class SubreportContainerElement extends Element
{

    /**
     * Creates a new SubreportContainerElement from the specified MainReportDocument.
     * @param mainDoc
     */
    public SubreportContainerElement(MainReportDocument mainDoc)
    {
        super(mainDoc);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.torvevia.crystalreports.designer.core.elements.IElement#getName
     * ()
     */
    public String getName()
    {
        // Empty name, because this element only groups the subreports beneath it.
        return StringUtil.EMPTY_STRING; // This will just act as a placeholder container
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.torvevia.crystalreports.designer.core.elements.Element#getModelChildren
     * ()
     */
    @Override
    @SuppressWarnings("unchecked")
    protected List<ISubreportClientDocument> getModelChildren()
    {
        try
        {
            // Uses the main document's controller, so the children are the main report's
            // subreports.
            SubreportController subController = getDocument().getMainDocument().getSubreportController();

            List names = subController.getSubreportNames();

            // With no subreports this returns null, not an empty list, so the caller of
            // getModelChildren must accept null.
            if (names == null || names.isEmpty())
            {
                return null;
            }
            else
            {
                List<ISubreportClientDocument> documents = new ArrayList<ISubreportClientDocument>();
                // The names list is raw, so each entry is turned into a String with toString()
                // before the lookup. The documents keep the order of the names list.
                for (Object name : names)
                {
                    documents.add(subController.getSubreport(name.toString()));
                }
                return documents;
            }

        }
        catch (ReportSDKException e)
        {
            // The checked exception becomes unchecked so that this override keeps the base
            // method's signature.
            throw new RuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.torvevia.crystalreports.designer.core.elements.IElement#createChild
     * (java.lang.Object)
     */
    @Override
    protected SubreportDocument createChild(Object modelChild)
    {
        // Each call builds a new SubreportDocument. Its constructor may throw ReportSDKException,
        // which is wrapped below.
        try
        {
            assert modelChild instanceof ISubreportClientDocument;
            return new SubreportDocument((ISubreportClientDocument) modelChild,
                    getDocument().getMainDocument());
        }
        catch (ReportSDKException e)
        {
            throw new RuntimeException(e);
        }
    }
}
