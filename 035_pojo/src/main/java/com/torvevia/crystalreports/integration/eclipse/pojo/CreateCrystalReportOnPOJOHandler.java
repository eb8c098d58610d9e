/*
 * Runs the blank report wizard and, if that leaves a different Crystal Reports editor active, adds
 * each selected Java type to that report as a table. The command's selection is captured before
 * the wizard runs. Each type is turned into a table by POJODefinitionHelper, given a unique name,
 * and added through the database controller within one undo unit. POJO references are then
 * registered for the types that were added.
 */
package com.torvevia.crystalreports.integration.eclipse.pojo;

import com.torvevia.crystalreports.designer.blankReportWizard.BlankReportWizard;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.undomanager.IUndoManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Creates a new report and adds the selected POJO types to it as tables.
 */
public class CreateCrystalReportOnPOJOHandler extends AbstractHandler
{

	/** {@inheritDoc} */
	@Override
	public Object execute(ExecutionEvent executionEvent) throws ExecutionException
	{
		ISelection selection = HandlerUtil.getCurrentSelection(executionEvent);
		if (selection instanceof IStructuredSelection)
		{
			IStructuredSelection POJOclasses = (IStructuredSelection) selection;
			// The editor active before the wizard is remembered so the check below can tell a
			// newly activated editor from the old one. If the wizard is cancelled, the active
			// editor is unchanged and nothing is added.
			IEditorPart previousPart = Utilities.getActiveEditor();
			// Create a new report document on the project
			try
			{
				runBlankReportWizard();
			}
			catch (ReportSDKException x)
			{
				// A wizard failure is only logged. Execution continues, and the editor check below
				// decides whether anything is added.
				LogManager.getInstance().message(LogManager.WARNING,
						"com.torvevia.crystalreports.integration.eclipse.pojo", x);
			}

			CrystalReportsEditor editor = null;
			IEditorPart part = Utilities.getActiveEditor();
			if (part instanceof CrystalReportsEditor && part != previousPart)
			{
				editor = (CrystalReportsEditor) part;
			}

			if (editor != null)
			{
				IReportClientDocument doc = editor.getReportClientDocument();

				List<IType> typesToAddLst = new ArrayList<IType>();

				IUndoManager um = doc.getUndoManager();
				// One undo unit covers every table added here. It is closed after the loop
				// regardless of failures for individual types.
				um.beginUndoUnit(Messages.INTERFACE_POPUP_UNDO_ADD_RPT);
				Iterator i = POJOclasses.iterator();
				while (i.hasNext())
				{
					Object element = i.next();
					if (!(element instanceof IType))
					{
						continue;
					}
					IType type = (IType) element;
					try
					{

						// We use the SDK POJODefinitionHelper to convert this
						// type into a table, without showing the POJO GUI.
						IType[] typeArray = new IType[] { type };
						// createTable may replace the array entry, so type is read back from
						// typeArray[0]. A null table skips only this type.
						Table table = POJODefinitionHelper.createTable(typeArray,
								POJODefinitionHelper.DisplayPOJOGUI.never);
						if (table == null)
						{
							continue;
						}
						type = typeArray[0];
						// Before adding we will make sure there are some
						// fields in the type
						if (table.getDataFields().size() == 0)
						{
							String message = NLS.bind(Messages.ERROR_NO_FIELDS_IN_POJO,
									type.getElementName());
							LogManager.getInstance().message(LogManager.ERROR,
									"com.torvevia.crystalreports.integration.eclipse.pojo", message);
							continue;
						}
						POJOUtilities.ensureUniqueName(doc, table);
						doc.getDatabaseController().addTable(table, null);
						// Only types whose table was actually added reach the reference pass that
						// runs after the undo unit closes.
						typesToAddLst.add(type);
					}
					catch (ReportSDKException x)
					{
						LogManager.getInstance().message(LogManager.ERROR,
								"com.torvevia.crystalreports.integration.eclipse.pojo", x);
					}
					catch (CoreException x)
					{
						LogManager.getInstance().message(LogManager.ERROR,
								"com.torvevia.crystalreports.integration.eclipse.pojo", x);
					}
				}
				try
				{
					um.endUndoUnit(true);
					// After the end undo unit, which notifies listeners
					// that a POJO has changed, we add the
					// POJO reference to the Crystal Reports API.
					Iterator<IType> it = typesToAddLst.iterator();
					while (it.hasNext())
					{
						POJOUtilities.addPOJOReference(it.next());
					}
				}
				catch (ReportSDKException x)
				{
					LogManager.getInstance().message(LogManager.WARNING,
							"com.torvevia.crystalreports.integration.eclipse.pojo", x);
				}
			}
		}
		return null;
	}

	/**
	 * Runs the blank report wizard to create a new report in the current resource selection.
	 * 
	 * @throws ReportSDKException
	 */
	private void runBlankReportWizard() throws ReportSDKException
	{
		BlankReportWizard brw = new BlankReportWizard();
		// The wizard is initialised with the active page's current selection, not the command's
		// selection. If that selection is not structured, the wizard is never shown.
		ISelection s = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getSelection();
		if (!(s instanceof IStructuredSelection))
		{
			return;
		}

		IStructuredSelection is = (IStructuredSelection) s;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		brw.init(PlatformUI.getWorkbench(), is);
		Shell shell = window.getShell();
		WizardDialog dialog = new WizardDialog(shell, brw);
		// WizardDialog, as a JFace Dialog, blocks here until it is closed. The caller therefore
		// reads the active editor only after the wizard has finished.
		dialog.open();
	}
}
