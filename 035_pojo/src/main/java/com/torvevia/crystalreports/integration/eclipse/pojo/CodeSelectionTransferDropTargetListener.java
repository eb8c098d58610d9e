/*
 * Accepts Java types dragged onto the Crystal Reports editor and adds each one to the open report
 * as a table. isEnabled checks the local selection transfer, and falls back to the Navigator's
 * transfer when the JFace one holds nothing. drop repeats that lookup, turns each IType into a
 * table through POJODefinitionHelper, and adds it through a TableElement inside one undo unit.
 * POJO references are registered after the undo unit closes, and only for types whose tables were
 * added. The other drag callbacks do nothing.
 */
package com.torvevia.crystalreports.integration.eclipse.pojo;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.datapage.DataPage;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.undomanager.IUndoManager;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.ui.IEditorPart;

/**
 * Handles external drag and drop into Crystal Report
 */
public class CodeSelectionTransferDropTargetListener implements TransferDropTargetListener
{
	/**
	 * Single shared transfer instance: getTransfer returns it, and both isEnabled and drop read
	 * the dragged selection from it first.
	 */
	private static final LocalSelectionTransfer xfer = LocalSelectionTransfer.getTransfer();

	/*
	 * @see TransferDropTargetListener#getTransfer()
	 */
	public Transfer getTransfer()
	{
		return xfer;
	}

	/*
	 * @see TransferDropTargetListener#isEnabled(DropTargetEvent)
	 */
	public boolean isEnabled(DropTargetEvent event)
	{
		ISelection sel = xfer.getSelection();
		if (sel == null)
		{
			// Fall back to the Navigator's selection transfer
			sel = org.eclipse.ui.views.navigator.LocalSelectionTransfer.getInstance().getSelection();
		}
		if (sel instanceof IStructuredSelection)
		{
			IStructuredSelection selection = (IStructuredSelection) sel;
			Iterator i = selection.iterator();
			while (i.hasNext())
			{
				Object element = i.next();

				// One element that is not an IType rejects the whole drag. An empty structured
				// selection never enters the loop and so returns true.
				if (!(element instanceof IType))
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/*
	 * @see DropTargetListener#dragEnter(DropTargetEvent)
	 */
	public void dragEnter(DropTargetEvent event)
	{
	}

	/*
	 * @see DropTargetListener#dragLeave(DropTargetEvent)
	 */
	public void dragLeave(DropTargetEvent event)
	{
	}

	/*
	 * @see DropTargetListener#dragOperationChanged(DropTargetEvent)
	 */
	public void dragOperationChanged(DropTargetEvent event)
	{
	}

	/*
	 * @see DropTargetListener#dragOver(DropTargetEvent)
	 */
	public void dragOver(DropTargetEvent event)
	{
	}

	/*
	 * @see DropTargetListener#drop(DropTargetEvent)
	 */
	public void drop(DropTargetEvent event)
	{
		ICrystalReportsEditor editor = null;
		IEditorPart part = Utilities.getActiveEditor();
		if (part instanceof ICrystalReportsEditor)
		{
			editor = (ICrystalReportsEditor) part;
		}

		// With no active Crystal Reports editor there is no document to add to. The user is
		// warned, with no parent shell, and the method returns before touching the selection.
		if (null == editor)
		{
			MessageDialog.openWarning(null, Messages.crystal_reports, Messages.need_open_report);
			return;
		}

		IReportClientDocument doc = editor.getReportClientDocument();

		ISelection sel = xfer.getSelection();
		if (sel == null)
		{
			// Fall back to the Navigator's selection transfer
			sel = org.eclipse.ui.views.navigator.LocalSelectionTransfer.getInstance().getSelection();
		}
		if (sel instanceof IStructuredSelection)
		{
			IStructuredSelection selection = (IStructuredSelection) sel;
			List<IType> typesToAddLst = new ArrayList<IType>();

			IUndoManager um = doc.getUndoManager();
			// All tables from this drop share one undo unit, so a single undo removes them
			// together. The unit is closed after the loop even when some types fail.
			um.beginUndoUnit(Messages.INTERFACE_POPUP_UNDO_ADD_RPT);

			Iterator i = selection.iterator();
			while (i.hasNext())
			{
				Object element = i.next();
				if (element instanceof IType)
				{
					IType type = (IType) element;
					try
					{
						// We use the SDK POJODefinitionHelper to convert this
						// type into a table, without showing the POJO GUI.
						IType[] typeArray = new IType[] { type };
						// createTable gets a one-element array and may replace its entry, which is
						// why type is read back from typeArray[0] below. A null table skips only
						// this type.
						Table table = POJODefinitionHelper.createTable(typeArray,
								POJODefinitionHelper.DisplayPOJOGUI.never);
						if (table == null)
						{
							continue;
						}
						// Before adding we will make sure there are some
						// fields in the type

						type = typeArray[0];
						// A type whose table has no data fields is logged and skipped, so it gets
						// no table and no POJO reference.
						if (table.getDataFields().size() == 0)
						{
							String message = NLS.bind(Messages.ERROR_NO_FIELDS_IN_POJO,
									type.getElementName());
							LogManager.getInstance().message(LogManager.ERROR,
									"com.torvevia.crystalreports.integration.eclipse.pojo", message);
							continue;
						}
						POJOUtilities.ensureUniqueName(doc, table);

						ReportDocument coreDoc = editor.getAdapter(ReportDocument.class);
						// ensureUniqueName has already adjusted the table's name. The TableElement
						// wraps the table for the core report document so that add() below can
						// place it.
						TableElement tableElement = POJOUtilities.createTableElement(coreDoc, table);

						// Calculate drop location
						Point dropPoint = new Point(event.x, event.y);
						// get the drop point in terms of the control
						DropTarget target = (DropTarget) event.widget;
						// event.x and event.y are display coordinates, and toControl maps them
						// into the drop control's own coordinates. For example, a drop at display
						// (500, 300) over a control whose origin is at display (100, 50) gives
						// (400, 250).
						dropPoint = target.getControl().toControl(dropPoint);
						if (((target.getControl() instanceof Canvas)
								&& (editor.getActiveEditorPage() instanceof DataPage)))
						{
							// A position is set only for a drop onto a canvas while the Data page
							// is active. The rectangle carries just the drop point, with zero
							// width and height.
							tableElement.setDefaultBounds(new Rectangle(dropPoint.x, dropPoint.y, 0, 0));
						}

						// Add the table element in the report
						tableElement.add();
						// The type is recorded only after add() returns. A ReportSDKException or
						// CoreException for this type therefore leaves it out of the reference
						// pass.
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
			}

			try
			{
				// If closing the undo unit throws, the catch below logs a warning and no POJO
				// references are added for this drop.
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

		// Do not delete source object !
		event.detail = DND.DROP_NONE;
	}

	/*
	 * @see DropTargetListener#dropAccept(DropTargetEvent)
	 */
	public void dropAccept(DropTargetEvent event)
	{
	}

}
