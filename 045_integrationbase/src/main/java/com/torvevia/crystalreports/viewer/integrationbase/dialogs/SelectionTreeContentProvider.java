/*
 * Supplies JFace tree viewers with the children of repository objects, filtered by the given mode.
 * The viewer's input is treated like any parent, so top-level elements are its children, and
 * hasChildren fetches the same list. A null child list is reported to the callback's disable()
 * with the object's last error, and an empty array is returned in its place.
 */
package com.torvevia.crystalreports.viewer.integrationbase.dialogs;

import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryBrowseDialogCallBack;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class SelectionTreeContentProvider implements ITreeContentProvider
{
    private IRepositoryBrowseDialogCallBack callback;

    private IRepositoryFolder.MODE mode;
    
    /**
     * When true, non-folder repository objects can be expanded too; when false, only folders
     * return children.
     */
    private boolean showInstances;
    
    /**
     * Exposed to subclasses through getTreeViewer(); the constructor without a viewer leaves it
     * null.
     */
    private TreeViewer treeViewer;

    /**
     * Defaults showInstances to true.
     */
    public SelectionTreeContentProvider(TreeViewer viewer, IRepositoryBrowseDialogCallBack callback,
        IRepositoryFolder.MODE mode)
    {
        this(callback, mode, true);
        treeViewer = viewer;
    }
    
    public SelectionTreeContentProvider(IRepositoryBrowseDialogCallBack callback, 
        IRepositoryFolder.MODE mode, boolean showInstances)
    {
        this.callback = callback;
        this.mode = mode;
        this.showInstances = showInstances;
    }
    
    public SelectionTreeContentProvider(TreeViewer viewer, IRepositoryBrowseDialogCallBack callback, 
        IRepositoryFolder.MODE mode, boolean showInstances)
    {
        this.callback = callback;
        this.mode = mode;
        this.showInstances = showInstances;
        treeViewer = viewer;
    }

    /**
     * Returns an empty array for objects that are not repository objects, for non-folders when
     * showInstances is false, and after a failed load. For example, a folder with two reports in
     * NON_FOLDERS_ONLY mode yields both reports.
     */
    public Object[] getChildren(Object parentElement)
    {
        if (parentElement instanceof IRepositoryFolder
            || showInstances && parentElement instanceof IRepositoryObject)
        {
            List childrenLst = ((IRepositoryObject) parentElement).getChildren(mode);                
            if (childrenLst != null)
            {
                Object[] children =  childrenLst.toArray();
                return children;
            }
            else 
            {
                callback.disable(((IRepositoryObject) parentElement).getLastError());
            }
        }
        return new Object[0];
    }

    public Object getParent(Object element)
    {
        if (element instanceof IRepositoryObject)
        {
            return ((IRepositoryObject) element).getParent();
        }
        return null;
    }

    /**
     * Loads the full child list just to test for emptiness, so a failing folder triggers disable()
     * here as well.
     */
    public boolean hasChildren(Object element)
    {
        Object[] children = getChildren(element);
        return (children != null) && (children.length > 0);
    }

    /**
     * The input element is expanded the same way as any parent element.
     */
    public Object[] getElements(Object inputElement)
    {
        return getChildren(inputElement);
    }

    public void dispose() {}

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
    
    protected IRepositoryFolder.MODE getMode() 
    {
        return mode;
    }
    
    protected TreeViewer getTreeViewer()
    {
        return treeViewer;
    }

}
