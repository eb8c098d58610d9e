package com.torvevia.crystalreports.integration.eclipse.pojo;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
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
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Adds the selected POJO types as tables to the report in the active Crystal Reports editor.
 */
public class AddPOJOToCrystalReportHandler extends AbstractHandler
{

	/** {@inheritDoc} */
	@Override
	public Object execute(ExecutionEvent executionEvent) throws ExecutionException
	{
		// Only structured selections are handled; any other selection kind makes the command a
		// no-op returning null.
		ISelection selection = HandlerUtil.getCurrentSelection(executionEvent);
		if (selection instanceof IStructuredSelection)
		{
			// Only run when there is an active Crystal report to add the
			// selected POJOs to.
			ICrystalReportsEditor editor = null;
			IEditorPart part = Utilities.getActiveEditor();
			if (part instanceof ICrystalReportsEditor)
			{
				editor = (ICrystalReportsEditor) part;
			}

			if (editor != null)
			{
				IStructuredSelection POJOclasses = (IStructuredSelection) selection;
				IReportClientDocument doc = editor.getReportClientDocument();

				List<IType> typesToAddLst = new ArrayList<IType>();

				IUndoManager um = doc.getUndoManager();
				// Every table added below falls in one undo unit, so a single undo removes all of
				// them; the unit is closed after the loop even if some types failed.
				um.beginUndoUnit(Messages.INTERFACE_POPUP_UNDO_ADD_RPT);
				Iterator i = POJOclasses.iterator();
				while (i.hasNext())
				{
					Object element = i.next();
					// Non-type elements in a mixed selection are skipped silently rather than
					// aborting the whole command.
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
						// The array is passed so the helper can hand back a replacement type in
						// slot 0, which is why type is reread from it afterwards.
						Table table = POJODefinitionHelper.createTable(typeArray,
								POJODefinitionHelper.DisplayPOJOGUI.never);
						if (table == null)
						{
							// A null table stops processing of every remaining selected type,
							// unlike the drop listener and the create handler, which skip just
							// this one.
							break;
						}
						type = typeArray[0];
						// Before adding we will make sure there are some
						// fields in the type
						if (table.getDataFields().size() == 0)
						{
							// Types with no data fields are logged and left out of the report and
							// of the reference list.
							String message = NLS.bind(Messages.ERROR_NO_FIELDS_IN_POJO,
									type.getElementName());
							LogManager.getInstance().message(LogManager.ERROR,
									"com.torvevia.crystalreports.integration.eclipse.pojo", message);
							continue;
						}
						// The table is renamed if needed before adding so it does not clash with a
						// table already in the report.
						POJOUtilities.ensureUniqueName(doc, table);
						doc.getDatabaseController().addTable(table, null);
						// Only types whose table was actually added get a POJO reference after the
						// undo unit closes.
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
					// References are added only after the undo unit ends, so listeners notified on
					// close see the tables before the references exist.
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
					// A failure here stops the remaining references from being added, though the
					// tables already stay in the report.
					LogManager.getInstance().message(LogManager.WARNING,
							"com.torvevia.crystalreports.integration.eclipse.pojo", x);
				}
			}
		}
		return null;
	}
}
