package com.torvevia.crystalreports.designer.uibase.gef;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.rcputilities.jface.SelectionProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * This is the base class for the Graphical Editor's Selection Provider. A
 * Selection Provider is in charge to convert the Edit Part selection of the
 * Graphical Viewer into the corresponding Element. Someone who sets the
 * selection of the viewer, has to give the Elements that he wants to select,
 * so, the Graphical Editor's Selection Provider will find the corresponding
 * Edit Part for the given Elements, and will set this one as the Graphical
 * Viewer selection.
 * <P>
 * A Selection Provider, it is also called an adapter because, it will adapt the
 * Graphical Viewer selection listener to a selection provider.
 */
public abstract class GraphicalEditorSelectionProviderAdaptor extends SelectionProvider implements ISelectionChangedListener
{

  private boolean updateSelection;

  public void selectionChanged(SelectionChangedEvent event)
  {
    // Ignores events this provider raised itself, which would otherwise echo back through
    // setSelection.
    if (event.getSelectionProvider() == this)
    {
      return;
    }
    setSelection(event.getSelection());
    // Listeners receive the element selection, not the raw edit parts, with the original provider
    // as the source.
    fireSelectionChanged(event.getSelectionProvider(), getSelection());
  }

  /**
   * Convert a GEF selection into an internal selection of elements.
   */
  protected List<IElement> convertPartSelection(List editParts)
  {
    // updateSelection indicates whether the given selection
    // (editParts list) contains both an element and one of its ancestors;
    // if this occurs, one of them is dropped from the selection
    updateSelection = false;
    List<IElement> elements = new ArrayList<IElement>();
    Iterator iter = editParts.iterator();
    while (iter.hasNext())
    {
      Object obj = iter.next();
      if (obj instanceof EditPart)
      {
        EditPart part = (EditPart) obj;
        Object model = part.getModel();
        // Edit parts whose model is not an IElement are left out of the result.
        if (model instanceof IElement)
            addSelection(elements, (IElement) model);
      }
      else if (obj instanceof IElement)
      {
        addSelection(elements, (IElement) obj);
      }
    }

    // Remove the elements whose ancestor is still in the selection list
    Iterator<IElement> iter1 = elements.iterator();
    // Second pass: an ancestor added after its descendant is not removed by addSelection, so any
    // element still having an ancestor in the list is removed here, leaving the ancestor.
    while (iter1.hasNext())
    {
      IElement element = iter1.next();
      IElement parent = findParent(elements, element);
      if (parent != null)
      {
        iter1.remove();
        updateSelection = true;
      }
    }

    // we may need to refresh the selection
    if (updateSelection)
    {
      // Pushes the pruned list back to the viewer so its selection matches what listeners receive.
      setSelection(new StructuredSelection(elements));
    }

    return elements;
  }

  /*
   * Adds the element to the selected elements. If one of its ancestors is
   * already in the list, that ancestor is removed first.
   */
  private void addSelection(List<IElement> selectedElements, IElement element)
  {
    // Removes only the nearest ancestor found; a more distant one in the list is handled by the
    // second pass.
    IElement parent = findParent(selectedElements, element);
    if (parent != null)
    {
      selectedElements.remove(parent);
      updateSelection = true;
    }
    selectedElements.add(element);
  }

  /*
   * Given a list of elements, return the ancestor of the provided element if
   * it appears in the list,
   */
  private IElement findParent(List<IElement> parents, IElement element)
  {
    IElement parent = element.getParent();
    // Walks every level up to the root, so a grandparent counts as well as the direct parent.
    while (parent != null)
    {
      if (parents.contains(parent))
      {
        return parent;
      }

      parent = parent.getParent();
    }
    return null;
  }

}
