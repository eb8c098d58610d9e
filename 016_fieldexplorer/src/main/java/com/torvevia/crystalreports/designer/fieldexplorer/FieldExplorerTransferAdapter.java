package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

class FieldExplorerTransferAdapter implements IInputTransferAdapter<IElement>,
		IOutputTransferAdapter<IElement> {

	/**
	 * Dragging out offers the field-specific element type, the generic element type and plain
	 * text, so drop targets that accept only text still receive something.
	 */
	private static final Transfer[] outputXfers = {
			ElementTransfer.getInstance("application/cr-field"),
			ElementTransfer.getInstance("com.torvevia.crystalreports.designer.transfer.element"),
			TextTransfer.getInstance() };

	/**
	 * Drops are accepted only in the generic element format.
	 */
	private static final Transfer[] inputXfers = { ElementTransfer
			.getInstance("com.torvevia.crystalreports.designer.transfer.element") };

	private ReportDocument doc;

	/**
	 * Returns the list of supported output transfer types.
	 */
	@Override
	public Transfer[] getSupportedOutputTransfers() {
		return outputXfers;
	}

	/**
	 * Returns the list of supported input transfer types.
	 */
	@Override
	public Transfer[] getSupportedInputTransfers() {
		return inputXfers;
	}

	/**
	 * Returns a new instance of the FieldExplorerTransferAdapter.
	 * 
	 * @param doc
	 */
	public FieldExplorerTransferAdapter(ReportDocument doc) {
		this.doc = doc;
	}

	/**
	 * Returns the selected elements, possibly using a helper to filter out
	 * element types that are not supported.
	 * 
	 * @param selection
	 *            The ISelection to process.
	 * @param helper
	 *            The ITransferHelper to use.
	 * @return The list of selected elements.
	 */
	@Override
	public List<IElement> getSelectedElements(ISelection selection,
			ITransferHelper<IElement> helper) {
		// Non-tree selections and empty selections return null, not an empty list. Callers must
		// handle null.
		if (selection instanceof TreeSelection == false) {
			return null;
		}

        if(selection.isEmpty())
        {
        	return null;
        }

		List<IElement> elements = new ArrayList<IElement>();

		for (Object obj : ((TreeSelection) selection).toList()) {
			// Non-element entries are skipped, as are elements the helper refuses. The result can
			// therefore be empty even when the selection is not.
			if ((obj instanceof IElement)) {
				if (helper.canTransfer((IElement) obj)) {
					elements.add((IElement) obj);
				}
			}
		}
		return elements;
	}

	@Override
    public IElement getTargetElement(IElement target)
	{
		// The drop target is used as-is; no parent or container is substituted.
		return target;
	}

	/**
	 * Returns true if this transfer can be performed using the helper.
	 * 
	 * @param transferData
	 *            The TransferData of the DropTargetEvent.
	 * @param helper
	 *            The ITransferHelper that understands transfer data.
	 * @return If this transfer can be performed.
	 */
	@Override
	public boolean canTransfer(Object transferData,
			ITransferHelper<IElement> helper) {
		// Only adding fields is supported; for anything else no command is
		// created and false is returned.
		ReportCommand cmd = helper.getAddFieldsCommand(transferData, doc, null);
		// Building the command is the only feasibility test, so this runs the same lookup that
		// transfer repeats.
		return cmd != null;
	}

	/**
	 * Returns the transfer command corresponding to this transfer.
	 * 
	 * @param target
	 *            The IElement that will be the drop target.
	 * @param transferData
	 *            The TransferData of the DropTargetEvent.
	 * @param helper
	 *            The ITransferHelper that understands transfer data.
	 * @return The resulting command or null if no transfer action will take
	 *         place.
	 */
	public CoreCommand transfer(IElement target, Object transferData,
			ITransferHelper<IElement> helper) {
		// Only addfieldcommand is currently supported.
		ReportCommand cmd = helper.getAddFieldsCommand(transferData, doc, null);
		// No command means no drop action takes place.
		if (cmd == null) {
			return null;
		}
		return CoreCommandFactory.createCommand(cmd);
	}

	/**
	 * Disposes this instance of the transfer adapter by releasing the report
	 * document. Subsequent calls on this instance may be erroneous.
	 */
	public void dispose() {
		// After dispose, doc is null and later transfers pass a null document to the helper.
		doc = null;
	}
}
