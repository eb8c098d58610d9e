package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.NavigatableFormattedModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.RefreshOptions;
import com.dranetor.reports.common.progress.ClientProgress;
import com.dranetor.sdk.occa.report.application.PrintOutputController;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.application.SubreportController;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.UnsupportedFeatureType;
import com.dranetor.sdk.occa.report.document.IPrintOptions;
import com.dranetor.sdk.occa.report.document.ISummaryInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The model of an open report (the main report, with its subreports as children of the subreport
 * container). It owns what all of the report's documents share: the undo stack, the reconciler that
 * keeps the element tree in step with the engine's events, the formatted (preview) model and the
 * executor that runs all engine work on one thread.
 */
public class MainReportDocument extends ReportDocument
{
    private final DocumentNameProvider nameProvider;

    private final EromUndoStackAdapter undoStack;

    private final ModelReconciler reconciler;

    private final EngineExecutor engineExecutor;

    private final NavigatableFormattedModeller formattedModeller;

    private final SubreportContainerElement subreportContainer;

    private volatile boolean open = true;

    /**
     * @param document the engine's open report
     * @param nameProvider gives the report's name; null takes the name of the report's file
     */
    public MainReportDocument(ReportClientDocument document, DocumentNameProvider nameProvider) throws ReportSDKException
    {
        super(document);
        this.nameProvider = nameProvider;

        // super must run first, since getInternal reads the client document; a missing engine
        // progress gets a fresh ClientProgress.
        ClientProgress progress = (ClientProgress) getInternal(ClientProgress.class);
        this.engineExecutor = new EngineExecutor(progress != null ? progress : new ClientProgress());

        // The undo stack wraps the engine's own undo manager, so both stay the same history.
        this.undoStack = new EromUndoStackAdapter(document.getUndoManager());

        // The reconciler listens to both document and undo events; close removes both
        // registrations.
        this.reconciler = new ModelReconciler(this);
        document.addAdvancedClientDocumentEventListener(reconciler);
        document.getUndoManager().addUndoManagerEventListener(reconciler);

        // These take this before the constructor ends; the executor, undo stack and reconciler
        // above are already set.
        this.subreportContainer = new SubreportContainerElement(this);
        this.formattedModeller = new NavigatableFormattedModeller(this);
    }

    @Override
    public ReportClientDocument getClientDocument()
    {
        // The constructor hands a ReportClientDocument to super, so the cast holds.
        return (ReportClientDocument) super.getClientDocument();
    }

    @Override
    public MainReportDocument getMainDocument()
    {
        return this;
    }

    @Override
    public FormattedDocumentModeller getFormattedDocumentModeller()
    {
        return formattedModeller;
    }

    @Override
    public EngineExecutor getEngineExecutor()
    {
        return engineExecutor;
    }

    @Override
    public IUndoStackService getUndoStackService()
    {
        return undoStack;
    }

    /**
     * An engine service of the main report, or null when the engine has none of the kind.
     */
    @Override
    public Object getInternal(Class key)
    {
        return getClientDocument().getInternal(null, key);
    }

    public SubreportContainerElement getSubreportContainer()
    {
        return subreportContainer;
    }

    /**
     * The subreports are no child of the report's tree: a subreport list the reconciler marked is
     * brought up to date with the tree, before any listener hears of the changes.
     */
    @Override
    protected void internalValidate()
    {
        // The report's own tree is validated first, then the subreport list if the reconciler
        // marked it.
        super.internalValidate();
        if (subreportContainer.isDirtyChildren())
        {
            subreportContainer.validate();
        }
    }

    public SubreportController getSubreportController() throws ReportSDKException
    {
        return getClientDocument().getSubreportController();
    }

    public PrintOutputController getPrintOutputController() throws ReportSDKException
    {
        return getClientDocument().getPrintOutputController();
    }

    public IPrintOptions getPrintOptions()
    {
        return getClientDocument().getPrintOptions();
    }

    public ISummaryInfo getSummaryInfo() throws ReportSDKException
    {
        return getClientDocument().getSummaryInfo();
    }

    public IReportSource getReportSource()
    {
        return getClientDocument().getReportSource();
    }

    /**
     * @return the subreport of the name, or null when the report has none of that name
     */
    @Override
    public SubreportDocument getSubreport(String subreportName) throws ReportSDKException
    {
        return lookup(subreportName, ElementLookups.subreportBySubreportName, subreportContainer);
    }

    public List<SubreportDocument> getSubreports()
    {
        List<SubreportDocument> subreports = new ArrayList<SubreportDocument>();
        for (IElement child : subreportContainer.getChildren())
        {
            // Every child of the subreport container is taken to be a SubreportDocument; any other
            // child raises ClassCastException.
            subreports.add((SubreportDocument) child);
        }
        return subreports;
    }

    /**
     * @return the path of the report's file, or null for a report never saved, or whose path the engine cannot give
     */
    public String getFilePath()
    {
        String path;
        try
        {
            // An engine failure here counts the same as an unsaved report.
            path = getClientDocument().path();
        }
        catch (ReportSDKException e)
        {
            return null;
        }
        // An empty path is treated as no file.
        return path == null || path.length() == 0 ? null : path;
    }

    @Override
    public String getName()
    {
        if (nameProvider != null)
        {
            // A name provider wins even when the report has a file.
            return nameProvider.getName();
        }
        String path = getFilePath();
        // Only the last path segment: "/reports/sales.rpt" gives "sales.rpt".
        return path == null ? null : new File(path).getName();
    }

    @Override
    public String getDisplayName()
    {
        return getName();
    }

    public boolean isOpen()
    {
        // Both must hold: close clears the flag, and the engine's report may be closed on its own.
        return open && getClientDocument().isOpen();
    }

    /**
     * @return whether a group of the report keeps its records in their original order
     */
    public boolean isUsingOriginalOrderGrouping()
    {
        for (Object group : getDataDefController().getDataDefinition().getGroups())
        {
            // Groups come as a raw list, so each is cast to IGroup; a group with no sort is
            // skipped.
            ISort sort = ((IGroup) group).getSort();
            if (sort != null && sort.getDirection() == SortDirection.originalOrder)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the features of the report that the engine does not support
     */
    public List<UnsupportedFeatureType> getUnsupportedFeatures() throws ReportSDKException
    {
        return getClientDocument().getUnsupportedFeatures();
    }

    /**
     * Drops the data saved with the report, so that the preview reads the data again.
     */
    public void discardSavedData() throws ReportSDKException
    {
        // Only the saved data is dropped; the preview then reads the data again.
        formattedModeller.refreshPage(RefreshOptions.discardDataOnly);
    }

    /**
     * Closes the report: the listeners are removed, the engine thread ends and the engine's report
     * is closed.
     */
    public void close() throws ReportSDKException
    {
        // A second close does nothing.
        if (!open)
        {
            return;
        }
        // Cleared first, so isOpen reports false while the rest tears down; volatile makes that
        // visible to other threads.
        open = false;
        ReportClientDocument document = getClientDocument();
        // Listeners come off before the engine's report closes, so closing sends no events to the
        // reconciler.
        document.removeAdvancedClientDocumentEventListener(reconciler);
        document.getUndoManager().removeUndoManagerEventListener(reconciler);
        undoStack.dispose();
        // The engine thread stops before the element tree and the engine's report are closed.
        engineExecutor.shutdown();
        internalClose();
        // The engine's report is closed last, after everything that might still use it.
        document.close();
    }
}
