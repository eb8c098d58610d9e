/*
 * Accepts drops of DTP tables and columns onto the report editor through LocalSelectionTransfer.
 * isEnabled reads and caches the dragged selection, and drop later uses that cached value, so the
 * two must run in that order for a drag. drop builds table elements with TableCreationFactory,
 * positioned at the drop point only when dropped on a canvas of the data page. Otherwise it
 * switches the editor to the data page. It then executes the add-tables command.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.datapage.DataPage;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.rcputilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;

public class DSEDropHandler 
	extends DropTargetAdapter 
	implements TransferDropTargetListener 
{
	/**
	 * This is shared state between isEnabled and drop, and it holds the last selection checked.
	 */
	private ISelection selection = null;
	
	public DSEDropHandler() 
	{
	}

	public Transfer getTransfer() 
	{
		return LocalSelectionTransfer.getTransfer();
	}

	public boolean isEnabled(DropTargetEvent event) 
	{
		selection = ((LocalSelectionTransfer) getTransfer()).getSelection();
		return DNDHelper.isDropAllowed(selection);
	}

	public void drop(DropTargetEvent event) 
	{
		IStructuredSelection ssel = (IStructuredSelection)selection;
		// The selection is null if isEnabled has not run for this handler.
		if (ssel == null) 
			return;
				
		assert Utilities.getActiveEditor() instanceof CrystalReportsEditor;
		CrystalReportsEditor editor = (CrystalReportsEditor)Utilities.getActiveEditor();
		ReportDocument currentDoc = editor.getCurrentDocument();
		TableCreationFactory factory = new TableCreationFactory(ssel, currentDoc);
		Point swt = new Point(event.x, event.y);
		DropTarget target = (DropTarget)event.widget;
		// Event coordinates are display-relative and are converted to the target control's
		// coordinates. For example, a control at display (100,50) and a drop at (130,70) give
		// (30,20).
		swt = target.getControl().toControl(swt);

		// A location is set only when dropping on a canvas while the data page is current.
		// Otherwise the data page is activated and the factory gets no location.
		if ((target.getControl() instanceof Canvas) && (editor.getCurrentEditor() instanceof DataPage))
			factory.setLocation(swt);
		else
			editor.setActiveEditor((DataPage)editor.getAdapter(DataPage.class));
		
		editor.getActiveEditorPage().setFocus();		
	    Object newObject = factory.getNewObject();
		// Only an ArrayList result goes on to command creation.
		if ((newObject == null) || !(newObject instanceof ArrayList))
			return;
		CoreCommand command = null;
		command = EditorCommandFactory.createAddTablesCommand(TypesafeGenerator.getList((List)newObject, TableElement.class, true));
		// If no command is created, nothing is added.
		if (command == null)
			return;

		command.execute();
	}
	
}
