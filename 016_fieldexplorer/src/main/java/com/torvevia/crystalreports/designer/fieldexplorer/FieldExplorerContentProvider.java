package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the content for the FieldExplorer.
 * 
 */
class FieldExplorerContentProvider implements ITreeContentProvider {

	/**
	 * Gets the root element(s) of the tree
	 * 
	 * @param inputElement
	 *            the input of the view
	 * @return an array of objects
	 */
	public Object[] getElements(Object inputElement) {
		// Any input other than a report document yields no roots.
		if (!(inputElement instanceof ReportDocument)) {
			return null;
		}

		ReportDocument doc = (ReportDocument) inputElement;

		List<IElement> elts = getRootElements(doc);

		return elts.toArray();
	}

	/*
	 * Creates the list of root elements.
	 */
	private List<IElement> getRootElements(ReportDocument document) {
		// Order here is the insertion order; the viewer's sorter still decides the displayed
		// order.
		ArrayList<IElement> list = new ArrayList<IElement>();

		// Each connection becomes its own root, followed by the three fixed containers; an empty
		// connection list leaves just those three.
		list.addAll(document.getDataElement().getConnections());
		list.add(document.getFormulaContainer());
		list.add(document.getParameterContainer());
		list.add(document.getRunningTotalContainer());

		return list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang
	 * .Object)
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IElement) {
			return ((IElement) parentElement).getChildren().toArray();
		}

		return new Object[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang
	 * .Object)
	 */
	public boolean hasChildren(Object element) {
		// Non-elements are always leaves, matching getChildren, which returns an empty array for
		// them.
		return element instanceof IElement && !((IElement) element).getChildren().isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object
	 * )
	 */
	public Object getParent(Object element) {
		// Non-elements have no parent, so the viewer cannot walk up from them.
		if (!(element instanceof IElement))
			return null;

		return ((IElement) element).getParent();
	}

	public void dispose() {

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
