package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.sdk.input.IReportClientDocumentFactory;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.AdapterHelper;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.text.MessageFormat;
import java.util.concurrent.Callable;

import org.eclipse.ui.IEditorInput;

/**
 * Responsible for loading documents using an appropriate factory using an editor input as well as marhsalling work
 * between the job and the user.
 * <p>
 * For every ReportClientDocumentLoader, only one report can be opened
 */
final class ReportClientDocumentLoader implements Callable<ReportClientDocument> {

    /**
     * The input being used to generate factories and specify the documents to open
     */
    private final IEditorInput input;

    /**
     * The factory responsible for actually producing {@link ReportClientDocument}s
     */
    private IReportClientDocumentFactory factory;

    /**
     * The associated monitor class used to update progress, status, and provide cancellation.
     */
    private final DocumentLoadingMonitor monitor = new DocumentLoadingMonitor();

    /**
     * Initialize the loader
     * 
     * @param input
     *            the input to build reports from
     */
    public ReportClientDocumentLoader(IEditorInput input) {
        this.input = input;

        // An adapter-supplied factory takes precedence; PathInputReportFactory is the fallback, so
        // factory is never null.
        IReportClientDocumentFactory fac = 
            AdapterHelper.getAdapter(input, IReportClientDocumentFactory.class);
        if (fac == null) {
            fac = new PathInputReportFactory(input);
        }
        assert fac != null;

        this.factory = fac;
    }

    /**
     * Return the input being used to generate factories and specify the documents to open
     * 
     * @return an {@link IEditorInput}. Will not be <code>null</code>.
     */
    public IEditorInput getInput() {
        return input;
    }

    /**
     * @see Callable#call()
     */
    public ReportClientDocument call() throws Exception {
        // Cancellation is checked before and after creation so that a cancelled load never returns
        // a document, even one that was created successfully.
        monitor.checkForCancel();
        ReportClientDocument ret = factory.createDocument(monitor);
        monitor.checkForCancel();
        // A factory returning null is treated as an error naming the input class, which keeps the
        // non-null return contract of call.
        if (null == ret) {
            throw new Exception(MessageFormat.format(UIBaseResources.InvalidInputFactoryException, input.getClass()
                    .getName()));
        }
        return ret;
    }

    /**
     * Return the document loading monitor for this loader, which is the class responsible for coordinating work between
     * the loader and the callers thread
     * 
     * @return a {@link DocumentLoadingMonitor} that will not be <code>null</code>
     */
    DocumentLoadingMonitor getMonitor() {
        return monitor;
    }

    /**
     * Return the title to display while document loading is in progress
     * 
     * @return a non-<code>null</code> title string
     */
    public String getLoadingTitle() {
        // A null title from the factory falls back to the default loading title.
        String title = factory.getLoadingTitle();
        if (null != title) {
            return title;
        }
        return UIBaseResources.ProgressMonitorDialog_Loading_Progress;
    }

    /**
     * Handle an exception thrown during document creation
     * 
     * @param e
     *            the exception thrown that needs to be handled
     * @return <code>true</code> if the exception was completely handled, <code>false</code> if the generic error
     *         handler may try to handle it
     */
    public boolean handleException(Exception e) {
    	return factory.handleCreationException(e);
    }
}
