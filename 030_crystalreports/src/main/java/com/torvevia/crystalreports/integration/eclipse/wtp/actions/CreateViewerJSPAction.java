/*
 * Runs as a workbench object action that builds a viewer JSP for a selected file. The workbench
 * calls selectionChanged to record the current selection, then calls run, which takes the first
 * selected element and opens an options dialog. Only if that dialog is confirmed is the generator
 * called. A CoreException from either step is logged as a warning rather than shown to the user.
 */
package com.torvevia.crystalreports.integration.eclipse.wtp.actions;

import com.torvevia.crystalreports.integration.eclipse.snippets.ReportDropOptionDialog;
import com.torvevia.crystalreports.integration.eclipse.wtp.JSPGenerator;
import com.torvevia.integration.capabilities.logging.LogManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action class used to create the viewer JSP.
 */
public class CreateViewerJSPAction implements IObjectActionDelegate {

    /** The current structured selection, expected to hold a Crystal Report file. */
    private IStructuredSelection report;

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface
     * .action.IAction, org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(final IAction action, final IWorkbenchPart targetPart) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(final IAction action) {
        // The field is null until a structured selection arrives, and after a non-structured one,
        // so run then does nothing.
        if (report != null) {
            // Only the first element counts; other elements of a multi-selection are ignored, and
            // a non-file first element such as a folder produces nothing.
            final Object node = report.getFirstElement();
            if (node instanceof IFile) {
                final IFile reportFile = (IFile) node;
                try {
                    // The same map instance goes to the dialog and then to the generator, so any
                    // entries the dialog stores in it reach JSP generation.
                    final Map parameters = new HashMap();
                    ReportDropOptionDialog dialog = new ReportDropOptionDialog(null, parameters);
                    // 0 is the OK return code of the dialog
                    if (dialog.open() == 0) {
                        // Cancelling the dialog skips this, so no JSP is created.
                        JSPGenerator.createViewerJSP(reportFile, parameters);
                    }
                } catch (CoreException coreException) {
                    // Log but otherwise ignore the exception
                    LogManager.getInstance().message(
                            LogManager.WARNING,
                            "com.torvevia.crystalreports.integration.eclipse",
                            coreException);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action
     * .IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(final IAction action, final ISelection selection) {
        // Replacing the field on every change keeps run from acting on a stale selection.
        if (selection instanceof IStructuredSelection) {
            report = (IStructuredSelection) selection;
        }
        else {
            report = null;
        }
    }
}
