package com.torvevia.crystalreports.integration.eclipse.pojo;

import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.blankReportWizard.BlankReportWizard;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.undomanager.IUndoManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Creates a new blank report and adds the selected POJO classes to it.
 */
public class CreateCrystalReportOnPOJOAction implements IObjectActionDelegate {
    /**
     * The list of classes to add.
     */
    private IStructuredSelection POJOclasses;

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action) {

        // ensure the Selection has been decoded.
        if (POJOclasses == null)
            return;

        // Remember the active editor before the wizard runs.
        IEditorPart oldActivePart = Utilities.getActiveEditor();

        // open the blank report wizard
        try {
            // A wizard failure is only logged and run carries on. The editor comparison below is
            // what detects that no report was created.
            runBlankReportWizard();
        }
        catch (ReportSDKException ex) {
            LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.pojo", ex);
        }

        // The editor is read again after the dialog closes, because the wizard is expected to open
        // the new report as the active editor.
        IEditorPart activePart = Utilities.getActiveEditor();
        // the activeEditor is needed
        if (!(activePart instanceof CrystalReportsEditor)) {
            return;
        }

        // if the new active Editor is the same as the previous, then the Wizard failed
        if (oldActivePart == activePart) {
            // The active editor being unchanged means no new report was opened. Without this check
            // the classes would be added to whichever report was already open.
            return;
        }

        IReportClientDocument document = ((CrystalReportsEditor) activePart).getReportClientDocument();

        // only types that were added to the report get a POJO reference
        List<IType> successfulTypes = new ArrayList<IType>();

        IUndoManager undoManager = document.getUndoManager();
        // Every table added to the new report goes into one undo unit. The unit is ended after the
        // loop whatever the outcome per class.
        undoManager.beginUndoUnit(Messages.INTERFACE_POPUP_UNDO_ADD_RPT);

        // For each selected IType, generate a table definition and add it to
        // the report.
        for (Object obj : POJOclasses) {
            if (obj instanceof IType) {
                IType theClass = (IType) obj;

                try {
                    // generate the table, and ensure it has a unique name.
                    Table table = POJODefinitionHelper.createTable(new IType[] { theClass }, POJODefinitionHelper.DisplayPOJOGUI.never);
                    // Classes without data fields are logged and skipped, so they get no table and
                    // no reference.
                    if (table.getDataFields().size() == 0) {
                        // ignore POJOs with no fields.
                        String s = NLS.bind(Messages.ERROR_NO_FIELDS_IN_POJO, theClass.getElementName());
                        LogManager.getInstance().message(LogManager.ERROR, "com.torvevia.crystalreports.integration.eclipse.pojo", s);
                        continue;
                    }
                    // The unique name is fixed before addTable so added tables cannot clash by
                    // name.
                    POJOUtilities.ensureUniqueName(document, table);

                    // add the table to the report
                    document.getDatabaseController().addTable(table, null);
                    // Only types whose addTable call returned are recorded. Failed or empty ones
                    // never receive a POJO reference.
                    successfulTypes.add(theClass);

                }
                catch (ReportSDKException ex) {
                    // some problem generating this POJO, ignore it and
                    // move to the next one
                    LogManager.getInstance().message(LogManager.ERROR, "com.torvevia.crystalreports.integration.eclipse.pojo", ex);
                    continue;
                }
                catch (CoreException ex) {
                    // some problem generating this POJO, ignore it and
                    // move to the next one
                    LogManager.getInstance().message(LogManager.ERROR, "com.torvevia.crystalreports.integration.eclipse.pojo", ex);
                    continue;
                }
            }
        }

        // stop the undo.
        try {
            // The undo unit is closed before any reference is registered. If closing throws, no
            // references are added at all.
            undoManager.endUndoUnit(true);

            // register each type that was added to the report
            for (IType theType : successfulTypes) {
                POJOUtilities.addPOJOReference(theType);
            }
        }
        catch (ReportSDKException ex) {
            LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.pojo", ex);
        }
    }

    /**
     * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {}

    /**
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {

        // only structured selections are kept.
        if (!(selection instanceof IStructuredSelection)) {
            // Unlike the add action, the enabled state is left untouched and no IType check is
            // made. Non-class elements are filtered out in run.
            POJOclasses = null;
            return;
        }

        POJOclasses = (IStructuredSelection) selection;
    }

    private void runBlankReportWizard() throws ReportSDKException {
        BlankReportWizard wizard = new BlankReportWizard();

        // The wizard is initialised from the page's current selection, not from the stored
        // POJOclasses.
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        ISelection oSelect = page.getSelection();
        IStructuredSelection oSelection;
        if (oSelect instanceof IStructuredSelection) {
            oSelection = (IStructuredSelection) oSelect;
        } else {
            // If the page selection is not structured, no wizard opens. The active editor then
            // stays the same and run stops at the editor comparison.
            return;
        }

        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        wizard.init(PlatformUI.getWorkbench(), oSelection);
        Shell parent = window.getShell();
        WizardDialog dialog = new WizardDialog(parent, wizard);
        // WizardDialog blocks on open, so run continues only after the wizard has closed.
        dialog.open();

    }
}
