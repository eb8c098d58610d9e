package com.torvevia.crystalreports.integration.eclipse.pojo;

import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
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
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Adds the selected POJO classes to the report in the active editor.
 * 
 */
public class AddPOJOToCrystalReportAction implements IObjectActionDelegate {
    /**
     * The list of classes to add.
     */
    private IStructuredSelection POJOclasses;

    public AddPOJOToCrystalReportAction() {
        super();
    }

    /**
     * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {}

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action) {

        // ensure the Selection has been decoded.
        if (POJOclasses == null)
            return;

        // Get the active editor and ensure its the right one.
        IEditorPart activePart = Utilities.getActiveEditor();
        // The editor can change between selectionChanged and run, so its type is checked again
        // here before the cast below.
        if (!(activePart instanceof CrystalReportsEditor))
            return;

        IReportClientDocument document = ((CrystalReportsEditor) activePart).getReportClientDocument();

        // only types that were added to the report get a POJO reference
        List<IType> successfulTypes = new ArrayList<IType>();

        IUndoManager undoManager = document.getUndoManager();
        // All tables added in the loop form one undo unit, so a single undo removes them together.
        // The unit must be ended after the loop even when every type fails.
        undoManager.beginUndoUnit(Messages.INTERFACE_POPUP_UNDO_ADD_RPT);

        // For each selected IType, generate a table definition and add it to
        // the report.
        for (Object obj : POJOclasses) {
            if (obj instanceof IType) {
                IType theClass = (IType) obj;

                try {
                    // generate the table, and ensure it has a unique name.
                    Table table = POJODefinitionHelper.createTable(new IType[] { theClass }, POJODefinitionHelper.DisplayPOJOGUI.never);
                    // A class with no data fields is logged and skipped. It is never added to the
                    // report and gets no POJO reference.
                    if (table.getDataFields().size() == 0) {
                        // ignore POJOs with no fields.
                        String s = NLS.bind(Messages.ERROR_NO_FIELDS_IN_POJO, theClass.getElementName());
                        LogManager.getInstance().message(LogManager.ERROR, "com.torvevia.crystalreports.integration.eclipse.pojo", s);
                        continue;
                    }
                    // The name is made unique before addTable, so a class whose name matches an
                    // existing table does not clash with it.
                    POJOUtilities.ensureUniqueName(document, table);

                    // add the table to the report
                    document.getDatabaseController().addTable(table, null);

                    // This is reached only after addTable returned without throwing. The list
                    // therefore holds exactly the types that are now in the report.
                    successfulTypes.add(theClass);

                }
                catch (ReportSDKException ex) {
                    // some problem generating this POJO, ignore it and
                    // move to the next one
                    LogManager.getInstance().message(LogManager.ERROR, "com.torvevia.crystalreports.integration.eclipse.pojo", ex);
                    // One failing class does not stop the others. Tables already added stay in the
                    // current undo unit.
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
            // References are registered only after the undo unit ends. If endUndoUnit throws, no
            // type is registered, even though its table was added.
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
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {

        // ensure we have an editor that is the right type.
        if (!(selection instanceof IStructuredSelection) || !(Utilities.getActiveEditor() instanceof CrystalReportsEditor)) {
            action.setEnabled(false);
            POJOclasses = null;
            return;
        }
        // The selection is kept only if it holds at least one IType. Otherwise it is cleared below
        // and run returns at once.
        POJOclasses = (IStructuredSelection) selection;

        // Enable the action as soon as one element of this multi-select
        // is a class (we don't ensure its a POJO class here).
        for (Object obj : POJOclasses) {
            if (obj instanceof IType) {
                action.setEnabled(true);
                return;
            }
        }

        // No class in the selection.
        action.setEnabled(false);
        // Clearing the selection keeps run a no-op even if the action is triggered while disabled.
        POJOclasses = null;
    }

}
