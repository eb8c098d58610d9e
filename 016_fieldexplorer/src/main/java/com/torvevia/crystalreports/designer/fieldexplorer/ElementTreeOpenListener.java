package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.FormulaEditor;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Opens the element chosen in an element tree (double click or Enter): a formula-editable
 * element goes to the formula editor, any other element with children is expanded or collapsed.
 */
class ElementTreeOpenListener implements IOpenListener
{
	public void open(OpenEvent event)
	{
		// Only a structured selection carries elements; any other kind of selection is ignored.
		if (!(event.getSelection() instanceof IStructuredSelection))
		{
			return;
		}
		Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
		// A formula-editable element always goes to the formula editor, even if it has children,
		// so it is never expanded or collapsed here.
		if (element instanceof FormulaEditable)
		{
			FormulaEditor.editFormula((FormulaEditable) element);
		}
		else if (element != null && event.getViewer() instanceof TreeViewer)
		{
			TreeViewer viewer = (TreeViewer) event.getViewer();
			// Leaves are left alone, and an empty selection (null first element) does nothing.
			if (viewer.isExpandable(element))
			{
				viewer.setExpandedState(element, !viewer.getExpandedState(element));
			}
		}
	}
}
