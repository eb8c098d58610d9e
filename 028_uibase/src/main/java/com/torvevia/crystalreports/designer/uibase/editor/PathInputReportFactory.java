package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.FileHelper;
import com.torvevia.crystalreports.designer.sdk.input.IReportClientDocumentFactory;
import com.torvevia.crystalreports.designer.sdk.input.IReportClientDocumentLoadingProgressMonitor;
import com.torvevia.crystalreports.designer.uibase.FileNotFoundException;
import com.torvevia.crystalreports.designer.uibase.FileNotReadableException;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.AdapterHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPathEditorInput;

/**
 * An implementation of {@link IReportClientDocumentFactory} that creates {@link ReportClientDocument}s from an
 * {@link IEditorInput} that provides a path (it implements {@link IPathEditorInput})
 */
public class PathInputReportFactory implements IReportClientDocumentFactory {

    /**
     * The input to create {@link ReportClientDocument}s from
     */
    private final IEditorInput input;

    /**
     * Constructor
     * 
     * @param input
     *            a non-<code>null</code> input to drive the creation of {@link ReportClientDocument}s, the path
     *            location of which will be retreived by adapting the input to {@link IPathEditorInput}
     */
    public PathInputReportFactory(IEditorInput input) {
        this.input = input;
        // The assert runs after the field is set and only when assertions are enabled. A null
        // input then fails later, at adaptation.
        assert null != input;
    }

    public ReportClientDocument createDocument(IReportClientDocumentLoadingProgressMonitor reportLoadingMonitor)
            throws Exception {

        // The input must adapt to IPathEditorInput; otherwise a generic exception naming the
        // input's class is thrown.
        IPathEditorInput pathInput = AdapterHelper.getAdapter(input, IPathEditorInput.class);
        if (null == pathInput) {
            throw new Exception(MessageFormat.format(UIBaseResources.InvalidInputException, input.getClass()
                    .getName()));
        }

        File theFile = pathInput.getPath().toFile();
        final String filename = theFile.getAbsolutePath();

        // A missing file is reported before an unreadable one. Read-only or locked files still
        // open, and the user is only informed.
        if (!theFile.exists()) {
            throw new FileNotFoundException(filename);
        } else if (!FileHelper.canRead(theFile)) {
            throw new FileNotReadableException(filename);
        } else {
            // if the file is read only, inform the user. That will help explain why we can
            // open the file, but we can't save it or do anything in the designer
            testFileReadOnlyOrOpenElsewhere(theFile);
            // A total work of 40 is passed, and beginTask is called here because this factory
            // starts the monitor task itself.
            return openReport(theFile, filename, 40, true, reportLoadingMonitor);
        }
    }

    /**
     * Actually open a report document from a file.
     * 
     * @param theFile
     *            - The File to open
     * @param displayName
     *            - The display name of the file (only needed for the description in the progress monitor)
     * @param monitor
     *            - The progress monitor to listen to the progress of the load
     * @param totalWork
     *            - The total work for the document open
     * @param beginTask
     *            - True if beginTask should be called, false if it has already been called by a caller before this one
     * @return The opened ReportClientDocument. An exception will be thrown if there is an error.
     * @throws ReportSDKException
     */
    public static ReportClientDocument openReport(File theFile, String displayName, int totalWork, boolean beginTask,
            IReportClientDocumentLoadingProgressMonitor monitor) throws ReportSDKException {
        // create a name that is safe to inform the progress monitor of. We may have a
        // File with a '&' character in it, which would break if the name were passed
        // directly to the progress monitor
        String escapedName = displayName.replaceAll("&", "&&"); //$NON-NLS-1$//$NON-NLS-2$

        // Callers that have already begun the task pass false so that beginTask is not called
        // twice on the same monitor.
        if (beginTask)
            monitor.beginTask(MessageFormat.format(UIBaseResources.Loading_1, escapedName), totalWork);
        monitor.subTask(UIBaseResources.Processing_File);

        // inform the delegate the amount of work they are doing
        monitor.delegateLoadingWork(theFile, totalWork);

        return ReportClientDocument.openReport(theFile);
    }

    /**
     * @see IReportClientDocumentFactory#getLoadingTitle()
     */
    public String getLoadingTitle() {
        return UIBaseResources.ProgressMonitorDialog_Loading_Progress;
    }

    /**
     * Informs the user if the file is read only or cannot be written to
     * 
     * @param theFile
     *            - The file to test
     */
    private static final void testFileReadOnlyOrOpenElsewhere(File theFile) {
        // The read-only check comes first. A file that is writable by attribute but not actually
        // writable is reported as open elsewhere. Both cases are informational and never stop the
        // load.
        if (FileHelper.isFileReadOnly(theFile)) {
            // the report is read-only
            ErrorService.handleInfoDiscreet(new Exception(MessageFormat.format(
                    CoreResources.core_warning_open_readonly, theFile.getName())));
        } else if (FileHelper.isNotWritable(theFile)) {
            // the report is open elsewhere
            ErrorService.handleInfoDiscreet(new Exception(MessageFormat.format(CoreResources.core_warning_open_fnf,
                    theFile.getName())));
        }
    }

    public boolean handleCreationException(Exception e) {
        // Never claims an exception, so the generic error handling always gets a chance.
        return false;
    }
}
