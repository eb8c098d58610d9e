package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.dranetor.sdk.occa.report.application.ISubreportClientDocument;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * This models a subreport.
 */
public class SubreportDocument extends ReportDocument
{
    /**
     * The mainreport that this subreport is in.
     */
    private final MainReportDocument mainReport;

    /**
     * Creates a new instance of a SubreportDocument.
     * @param document The SDK document representing this subreport.
     * @param mainReport The document for the main report that this subreport is a part of.
     */
    SubreportDocument(ISubreportClientDocument document, MainReportDocument mainReport)
        throws ReportSDKException
    {
        // The SDK document goes to the superclass before the null checks, so they catch a null
        // only afterwards and only when assertions are on.
        super(document);
        assert document != null;
        assert mainReport != null;

        this.mainReport = mainReport;
    }

    /**
     * Returns the SDK model for this subreport.
     * @return The SDK model of this report.
     */
    public ISubreportClientDocument getClientDocument()
    {
        // The cast holds because the constructor only accepts an ISubreportClientDocument.
        return (ISubreportClientDocument)super.getClientDocument();
    }

    /**
     * The subreport container keeps this document for its SDK subreport across refreshes.
     */
    @Override
    public Object getModel()
    {
        return getClientDocument();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.IReportElement#getName()
     */
    @Override
    public String getName()
    {
        // The name comes from the SDK subreport and is also the key getInternal uses on the main
        // document.
        return getClientDocument().getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MainReportDocument getMainDocument()
    {
        return mainReport;
    }

    /**
     * Retrieves the ReportDocument model for the subreport with the specified name.
     * @param subreportName The name of the subreport that you want and ReportDocument for.
     * @return The ReportDocument model for the specified subreport.
     */
    @Override
    public SubreportDocument getSubreport(String subreportName)
        throws ReportSDKException
    {
        // Lookup goes through the main report, so subreports are resolved from the main document
        // and not nested under this one.
        return getMainDocument().getSubreport(subreportName);
    }

    /**
     * Retrieves the UndoStackService that is responsible for this particular document model.
     * @return The UndoStackService that is responsible for this document model.
     */
    @Override
    public IUndoStackService getUndoStackService()
    {
        // Undo history is shared with the main report, so edits to a subreport undo within the
        // main report's stack.
        return getMainDocument().getUndoStackService();
    }

    /**
     * Retrieves the EngineExecutor that is responsible for this particular document model.
     * @return The EngineExecutor that is responsible for this document model.
     */
    @Override
    public EngineExecutor getEngineExecutor()
    {
        // The engine executor is the main report's, so subreport work runs through the main
        // document's executor.
        return getMainDocument().getEngineExecutor();
    }

    /**
     * Retrieves the FormattedDocumentModeller that is responsible for this particular document model.
     * @return The FormattedDocumentModeller that is responsible for this document model.
     */
    @Override
    public FormattedDocumentModeller getFormattedDocumentModeller()
    {
        // The formatted modeller is shared with the main report.
        return getMainDocument().getFormattedDocumentModeller();
    }

    /**
     * Retrieves an internal definition provided that the associated report document
     * supports internal constructs and that the requested internal definition is
     * supported.
     * @param internal The type of internal construct you are trying to acquire.
     * @return The internal construct as an object. Cast to the correct type prior to
     * calling any functionality.
     */
    @Override
    public Object getInternal(Class internal)
    {
        // Need to work with the EROM, not SROM
        ReportClientDocument mainEROMDoc = getMainDocument().getClientDocument();
        // The subreport is addressed on the main document by name, so two subreports sharing a
        // name would resolve to the same internal.
        String rptName = getName();

        return mainEROMDoc.getInternal(rptName, internal);
    }
}
