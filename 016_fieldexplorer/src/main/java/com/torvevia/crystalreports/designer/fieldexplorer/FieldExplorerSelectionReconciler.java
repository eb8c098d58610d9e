package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.IElementAdditionListener;
import com.torvevia.crystalreports.designer.core.ValidationListener;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.ParameterElement;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * The report document calls the methods on this class to update the selection
 * in the tree.
 * 
 * When an element is added, select it and enter edit mode.
 * 
 */
class FieldExplorerSelectionReconciler implements IElementAdditionListener, ValidationListener {

	private IStructuredSelection cachedSelection = null;
	private final FieldExplorerPage page;
	private static final String RENAME_COMMAND_ID = "org.eclipse.ui.edit.rename";

	public FieldExplorerSelectionReconciler(FieldExplorerPage page) {
		this.page = page;
		assert (this.page != null);
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.IElementAdditionListener#onAddElements(java.util.List)
	 */
	public void onAddElements(List<IElement> elements) {
		// Callers must pass at least one element; get(0) below relies on it.
		assert (elements.size() > 0);

		Iterator<IElement> i = elements.iterator();
		while (i.hasNext()) {
			IElement elt = i.next();
			// If any added element is not selectable, the whole batch is ignored: no selection and
			// no rename.
			if (!isSelectable(elt))
				return;
		}
		page.getTreeViewer().setSelection(new StructuredSelection(elements));

		IElement first = elements.get(0);

		// Connections are selected but never put into rename.
		if (first instanceof TableElement)
			return;

		try {
			// Starts in-place rename on the new selection through the workbench rename command.
			CommandHelper.executeCommand(RENAME_COMMAND_ID, new Object[0]);
		} catch (NotHandledException ex) {
			// rename is not available; leave the element selected
		} catch (NotEnabledException ex) {
			// rename is not available; leave the element selected
		} catch (Exception ex) {
			// Failures other than rename being unavailable are reported rather than swallowed.
			ErrorService.handleError(ex);
		}
	}

	/*
	 * Formula, parameter, running totals, and connections can all become
	 * selected when added.
	 */
	private boolean isSelectable(Object elt) {
		if (elt instanceof FormulaFieldElement || elt instanceof ParameterElement
				|| elt instanceof RunningTotalElement || elt instanceof TableElement) {
			return true;
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.crystalreports.designer.core.ValidationListener#beginValidation()
	 */
	public void beginValidation() {
		// Saved before validation so the selection survives the refresh in endValidation.
		cachedSelection = (IStructuredSelection) page.getTreeViewer().getSelection();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torvevia.crystalreports.designer.core.ValidationListener#endValidation()
	 */
	public void endValidation() {
		final TreeViewer treeViewer = page.getTreeViewer();

		// If we didn't cache any selection, use the one from the viewer
		if (cachedSelection == null) {
			// Without a matching begin call, the viewer's current selection is used instead.
			cachedSelection = (IStructuredSelection) treeViewer.getSelection();
		}

		// Refresh first so the lookups below find the elements that now exist in the document.
		treeViewer.refresh();

		List<IElement> newValues = new ArrayList<IElement>();

		Iterator iter = cachedSelection.iterator();

		while (iter.hasNext()) {
			final IElement oldElement = (IElement) iter.next();
			// Old selections may be stale objects; each is mapped to its current equal in the
			// document.
			final IElement newElement = page.getDocument().lookup(oldElement, ElementLookups.elementByElement);

			// Elements that no longer exist are dropped from the selection.
			if (newElement != null) {
				newValues.add(newElement);
			}
		}

		treeViewer.setSelection(new StructuredSelection(newValues));

		// Cleared so the next end call without a begin does not reuse an old selection.
		this.cachedSelection = null;
	}
}
