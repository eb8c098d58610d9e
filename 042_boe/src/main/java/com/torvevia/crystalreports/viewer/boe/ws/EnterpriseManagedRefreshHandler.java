/*
 * Refreshes the report in the active editor by giving the editor a fresh input for the same
 * managed report, then putting the reader back where they were. The current navigation location is
 * read from the main document's formatted modeller before the input changes. It is then replayed
 * on the new main document, falling back to the root. The refresh options of the triggering event
 * decide whether the new input prompts to resolve parameters. The refreshed main report is then
 * flagged as modified until saved.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.NavigationLocation;
import com.torvevia.crystalreports.designer.uibase.actions.AbstractRefreshHandler;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.viewer.integrationbase.ManagedReport;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;

public class EnterpriseManagedRefreshHandler extends AbstractRefreshHandler
{

    @Override
    public void run(ExecutionEvent event) throws ExecutionException
    {
        IEditorPart editor = Utilities.getActiveEditor();

        // The active editor's input must adapt to ManagedReport; the assert below checks this only
        // when assertions are enabled.
        ManagedReport managedReport = editor.getEditorInput().getAdapter(
            ManagedReport.class);
        assert managedReport != null;

        // Hold onto our current location
        CrystalReportsEditor reportEditor = (CrystalReportsEditor) editor;
        // The location is captured now because changeInput replaces the main document and its
        // modeller.
        MainReportDocument mainReport = reportEditor.getMainDocument();
        NavigationLocation location =
            mainReport.getFormattedDocumentModeller().getCurrentLocation();

        // Built with true as the second argument, whereas WebServicesHandler.openFrom passes false
        // when it first opens a report.
        WebServicesReportEditorInput newInput = new WebServicesReportEditorInput(managedReport, true);

        newInput.shouldPromptToResolve(getRefreshOptions(event).getDiscardParameterValues());

        try
        {
            reportEditor.changeInput(newInput);

            // Return to the previous location, or to the root if it lies in a
            // subreport or can no longer be reached
            mainReport = reportEditor.getMainDocument();
            // Uses the modeller of the document created by changeInput, not the one the location
            // was read from.
            FormattedDocumentModeller modeller =
                mainReport.getFormattedDocumentModeller();

            // Subreport locations are never restored, and navigateTo is not even tried for them
            // because of the short-circuit. A main-report location that navigateTo rejects
            // (returns false for) also ends at the root. Both calls pass an empty event-type
            // array.
            if ((location.getSubreport() != null) ||
                !modeller.navigateTo(location, new FormattedEvent.FormattedEventType[0]))
            {
                modeller.navigateTo(NavigationLocation.createRoot(null),
                    new FormattedEvent.FormattedEventType[0]);
            }

            // Mark the refreshed main report as modified until it is saved
            ReportClientDocument reportClientDoc =
                reportEditor.getReportClientDocument().getMainReport();
            // The flag is set only when the report is not already modified, so an existing
            // modified state is left alone.
            if(!reportClientDoc.getIsModified())
            {
                // Force us to appear modified
                reportClientDoc.setIsModifiedUntilSaved();
            }

        }
        catch (InterruptedException ie)
        {
            // Ignored
        }
        catch (InvocationTargetException e)
        {
            // The reflective wrapper is unwrapped so the ExecutionException carries the real
            // failure as its cause.
            throw new ExecutionException(e.getLocalizedMessage(), e.getTargetException());
        }
        catch (ReportSDKException e)
        {
            // SDK failures are reported without interrupting the user, and the handler returns
            // normally.
            ErrorService.handleErrorDiscreet(e);
        }
    }
}
