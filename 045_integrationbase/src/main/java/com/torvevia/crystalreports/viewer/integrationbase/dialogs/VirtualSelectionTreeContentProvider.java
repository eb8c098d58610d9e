package com.torvevia.crystalreports.viewer.integrationbase.dialogs;

import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryBrowseDialogCallBack;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * {@link SelectionTreeContentProvider} Implementation with Virtual Support.
 */
public class VirtualSelectionTreeContentProvider extends
		SelectionTreeContentProvider implements ILazyTreeContentProvider {

	/**
	 * Constructor
	 * @param callBack callBackObject
	 * @param mode mode
	 * @param showInstances true to show instances
	 */
	public VirtualSelectionTreeContentProvider(
			IRepositoryBrowseDialogCallBack callBack, IRepositoryFolder.MODE mode,
			boolean showInstances) {
		// With no tree viewer, getTreeViewer() passes whatever the superclass holds to the lazy
		// updates.
		super(callBack, mode, showInstances);
	}

	/**
	 * Constructor 
	 * @param treeViewer the tree viewer
	 * @param callBack callBackObject
	 * @param mode mode
	 * @param showInstances true to show instances
	 */
	public VirtualSelectionTreeContentProvider(TreeViewer treeViewer,
			IRepositoryBrowseDialogCallBack callBack, IRepositoryFolder.MODE mode,
			boolean showInstances) {
		super(treeViewer, callBack, mode, showInstances);
	}

	/**
	 * Constructor 
	 * @param treeViewer the tree viewer
	 * @param callBack callBackObject
	 * @param mode mode
	 */
	public VirtualSelectionTreeContentProvider(TreeViewer treeViewer,
			IRepositoryBrowseDialogCallBack callBack, IRepositoryFolder.MODE mode) {
		super(treeViewer, callBack, mode);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILazyTreeContentProvider#updateChildCount(java.lang.Object, int)
	 */
	public void updateChildCount(Object element, int currentChildCount) {
		// Only IRepositoryObject elements get a count; for any other element nothing is set, so
		// the viewer keeps the count it already has. The count itself is computed by the element,
		// filtered by the current mode.
		if (element instanceof IRepositoryObject)
		{
			((IRepositoryObject)element).updateChildCount(getTreeViewer(), getMode(), currentChildCount);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILazyTreeContentProvider#updateElement(java.lang.Object, int)
	 */
	public void updateElement(Object parent, int index) {
		// The parent fills in its own child at this index, filtered by the current mode, so the
		// element and its count must be built with the same mode. Other parents are ignored and
		// the slot stays unfilled.
		if (parent instanceof IRepositoryObject)
		{
			((IRepositoryObject)parent).updateElement(getTreeViewer(), getMode(), index);
		}
	}

	
}
