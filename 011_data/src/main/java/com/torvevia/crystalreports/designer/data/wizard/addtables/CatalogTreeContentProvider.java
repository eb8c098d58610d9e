package com.torvevia.crystalreports.designer.data.wizard.addtables;

import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.IDatabaseTable;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * {@link ITreeContentProvider} for the tables list
 *
 */
final class CatalogTreeContentProvider implements ITreeContentProvider
{
    private final boolean showHierarchy;

    CatalogTreeContentProvider(boolean showHierarchy)
    {
        this.showHierarchy = showHierarchy;
    }

    public Object[] getChildren(Object parentElement)
    {
        if (showHierarchy && parentElement instanceof DatabaseCatalogItem)
        {
            // The available tree walks the catalog hierarchy; the flat selected list never
            // expands.
            return ((DatabaseCatalogItem) parentElement).getChildren().toArray();
        }
        return null;
    }

    /**
     * Get parent
     * @param element
     * @return
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    public Object getParent(Object element)
    {
        if (showHierarchy && element instanceof DatabaseCatalogItem)
        {
            return ((DatabaseCatalogItem) element).getParent();
        }
        return null;
    }

    /**
     * Has children
     * @param element
     * @return
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren(Object element)
    {
        // Every item except a table may be expanded, even one whose children later turn out to be
        // empty.
        return showHierarchy && !(element instanceof IDatabaseTable);
    }

    /**
     * Get Elements from the catalog items
     * @param inputElement
     * @return
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object inputElement)
    {
        // Any input that is not a collection, including the null set when the viewer is created,
        // shows as an empty tree.
        if (!(inputElement instanceof Collection))
        {
            inputElement = Collections.EMPTY_LIST;
        }

        return ((Collection) inputElement).toArray();
    }

    /**
     * disposed
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose()
    {
    }

    /**
     * input changed
     * @param viewer
     * @param oldInput
     * @param newInput
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }
}
