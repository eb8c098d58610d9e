package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.IElementAdditionListener;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.ValidationListener;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.uibase.ElementViewer;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.part.MultiPageSelectionProvider;

/**
 * An object that will reconcile elements that have been added during a parse and elements that were selected with a previous copy of the object.
 */
public class SelectionReconciler implements IElementAdditionListener, ValidationListener, ReportDocumentChangeListener
{
    /**
     * The current selection that could be invalidated by a parse.
     */
    private List<Object> cachedSelection;

    /**
     * Where to fire any new selection changes to.
     */
    private IWorkbenchPartSite site;

    /**
     * The document that is being listened to.
     */
    private ReportDocument document;

    /**
     * Construct a new Selection Reconciler that will listen to the elements of the indicated document and reconcile them with the indicated site.
     * 
     * @param site the site to be notified to of selection changes.
     */
    public SelectionReconciler(IWorkbenchPartSite site)
    {
        super();
        assert site != null;
        this.site = site;
        // fireSelection casts the site's provider to MultiPageSelectionProvider, so any other
        // provider type would fail there.
        assert site.getSelectionProvider() instanceof MultiPageSelectionProvider;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.IElementAdditionListener#onAddElements(java.util.List)
     */
    public void onAddElements(List<IElement> elements)
    {
        // Added elements are selected only when the site's part is a CrystalReportsEditor. An
        // ElementViewer page can refuse through canSelectOnAdd, while any other page always
        // selects them.
        if (site.getPart() instanceof CrystalReportsEditor)
        {
            CrystalReportsEditor editor = (CrystalReportsEditor) site.getPart();
            Object objectEditor = editor.getCurrentEditor();
            if (objectEditor instanceof ElementViewer)
            {
                ElementViewer viewer = (ElementViewer) objectEditor;
                if (viewer.canSelectOnAdd(elements))
                {
                    fireSelection(TypesafeGenerator.getList(elements, Object.class, false));
                }
            }
            else
            {
                // in all other cases always select added objects
                fireSelection(TypesafeGenerator.getList(elements, Object.class, false));
            }
        }
    }

    /**
     * Validation will begin so store off a copy of the current selection.
     */
    public void beginValidation()
    {
        List<Object> newCachedSelection = new ArrayList<Object>();
        ISelectionProvider selectionProvider = getSelectionProvider();
        if (selectionProvider != null)
        {
            ISelection sel = getSelectionProvider().getSelection();
            if (sel instanceof IStructuredSelection)
            {
                // Elements are copied into a list owned here, so a later change to the live
                // selection leaves the cache as it was.
                List<Object> tempList = TypesafeGenerator.getList(((IStructuredSelection) sel).toList(), Object.class, false);
                newCachedSelection.addAll(tempList);
            }
        }
        // An empty selection does not replace the cached one.
        if (newCachedSelection.size() > 0)
        {
            cachedSelection = newCachedSelection;
        }
    }

    /**
     * Validation is complete, so look up the old element selection based on the new document model. If new versions of elements are found, then select those instead.
     */
    public void endValidation()
    {
        // Note that it is quite possible to get here with no cache selection.
        if (cachedSelection == null)
        {
            return;
        }
        // If assertions are disabled, a missing document makes this end silently.
        assert document != null;
        if (document == null)
        {
            return;
        }

        // Look for matches based on the previously selected elements.
        List<Object> newSelections = new ArrayList<Object>();
        for (Object oldObject : cachedSelection)
        {
            if (oldObject instanceof IElement)
            {
                IElement oldElement = (IElement) oldObject;
                // Each old element is looked up in the current document to find its counterpart in the
                // new model. Elements with no counterpart are dropped from the selection.
                IElement newElement = document.lookup(oldElement, ElementLookups.elementByElement);
                if (newElement != null)
                {
                    newSelections.add(newElement);
                }
            }
            else
            {
                // Keep the non-element around.
                newSelections.add(oldObject);
            }
        }

        // This fires even when nothing matched, so losing every cached element clears the
        // selection. The cache is kept afterwards and reused at the next endValidation unless a
        // non-empty selection replaces it.
        fireSelection(newSelections);
    }

    /**
     * Fires a new selection notification with the indicated newSelections.
     * 
     * @param newSelections the objects to select
     */
    private void fireSelection(List<Object> newSelections)
    {
        final StructuredSelection newSel = new StructuredSelection(newSelections);
        // setSelection is followed by an explicit fireSelectionChanged (and post selection, which
        // the Properties view follows) so that listeners of the multi-page provider receive the new
        // selection.
        site.getSelectionProvider().setSelection(newSel);
        SelectionChangedEvent newEvent = new SelectionChangedEvent(site.getSelectionProvider(), newSel);
        ((MultiPageSelectionProvider) site.getSelectionProvider()).fireSelectionChanged(newEvent);
        ((MultiPageSelectionProvider) site.getSelectionProvider()).firePostSelectionChanged(newEvent);

        // now use the global selection as well
        ISelectionProvider globalProvider = getSelectionProvider();
        try
        {
            // The global provider belongs to the active part, which may be another view. A
            // ClassCastException from it is ignored so the editor's own selection still stands.
            if (globalProvider != null)
            {
                globalProvider.setSelection(newSel);
            }
        }
        catch (ClassCastException e)
        {
            // ignore
        }

    }

    private ISelectionProvider getSelectionProvider()
    {
        ISelectionProvider selectionProvider = site.getSelectionProvider();
        // The site's own provider is used only when no part is active.
        IWorkbenchPart part = site.getPage().getActivePart();
        if (part != null)
        {
            selectionProvider = part.getSite().getSelectionProvider();
        }
        return selectionProvider;
    }

    public final void setDocument(ReportDocument newDoc)
    {
        // Re-setting the same document skips re-registration, which would otherwise add duplicate
        // listeners. Listeners move from the old document to the new one, and null only detaches
        // them.
        if (newDoc == this.document)
        {
            return;
        }
        if (document != null)
        {
            document.removeElementAddListener(this);
            document.removeValidationListener(this);
        }

        document = newDoc;

        if (document != null)
        {
            document.addElementAddListener(this);
            document.addValidationListener(this);
        }
    }

    /**
     * Release any resources being held on to.
     */
    public void dispose()
    {
        cachedSelection = null;
        setDocument(null); // off the document's listeners: a late event would find no site
        site = null;
    }

}
