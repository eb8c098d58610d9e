package com.torvevia.crystalreports.designer.outline;

import com.torvevia.crystalreports.designer.uibase.actions.ActionState;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Eclipse command handler that expands every node of the tree supplied by whatever delegate the
 * shared ActionState adapts to, keeping the first selected element in view.
 */
public class ExpandAllHandler extends AbstractHandler {

	/**
	 * Must extend this interface to Gain access to the TreeViewer for Expanding.
	 */
	interface ExpandAllActionDelegate {

		/**
		 * Get a pointer to the <code>TreeViewer</code> to expand.
		 * @return a <code>TreeViewer</code>
		 */
		public TreeViewer getTreeViewer();

	}

	/**
	 * Grab the Action Delegate by any means necessary.
	 * @return an action delegate instance.
	 */
	private ExpandAllActionDelegate getActionDelegate() {
		// The delegate is looked up on each call, so the handler acts on whichever provider
		// ActionState currently adapts to ExpandAllActionDelegate.
		return (ExpandAllActionDelegate)ActionState.getInstance().getAdapter(ExpandAllActionDelegate.class);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) {
		ExpandAllActionDelegate delegate = getActionDelegate();
		// A null delegate fails only with assertions enabled; otherwise the next line throws a
		// NullPointerException.
		assert (delegate != null);

		TreeViewer tree = delegate.getTreeViewer();
		if (tree != null) {
			// keep the first element being visible
			Object o = getFirstSelectedItem(tree);
			// The selection is read before expandAll because expanding scrolls the tree; revealing
			// afterwards brings the selected element back into view.
			tree.expandAll();

			if (o != null) {
				tree.reveal(o);
			}
		}
		return null;
	}

	/**
	 * Get the first select element.
	 * @param tree to search in.
	 * @return the first element of the selection or null.
	 */
	private Object getFirstSelectedItem(TreeViewer tree) {
		assert (tree != null);

		// keep the first element of the selection visible
		ISelection selection = tree.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			return ssel.getFirstElement();
		}
		// Non-structured or unsupported selections yield null, so execute skips the reveal step.
		return null;
	}
}
