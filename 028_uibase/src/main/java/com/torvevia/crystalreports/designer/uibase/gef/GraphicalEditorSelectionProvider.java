package com.torvevia.crystalreports.designer.uibase.gef;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * In charge of converting the GEF selection to the underlying IElement. Any
 * view should use the getSelection method, and will receive IElements.
 */
public class GraphicalEditorSelectionProvider extends GraphicalEditorSelectionProviderAdaptor
{

  protected GraphicalViewer viewer;
  private boolean enableSelection = true;

  public GraphicalEditorSelectionProvider(GraphicalViewer viewer)
  {
    this.viewer = viewer;
  }

  protected void setViewerSelection(IStructuredSelection sel)
  {
    if (sel.isEmpty())
    {
      // Deselect all
      internalSetViewerSelection(StructuredSelection.EMPTY);
    }
    else
    {
      List<EditPart> editparts = new ArrayList<EditPart>();
      for (Object o : sel.toList())
      {
        // A condition formula has no edit part of its own, so its parent element is selected in
        // its place.
        if (o instanceof ConditionFormulaElement)
        {
          o = ((ConditionFormulaElement) o).getParent();
        }
        EditPart part = lookupEditPart(o);
        if (part != null)
        {
          editparts.add(part);
        }
      }
      // If none of the elements has an edit part, the viewer selection is left as it was instead
      // of being cleared.
      if (!editparts.isEmpty())
      {
        // Select
        internalSetViewerSelection(new StructuredSelection(editparts));
        // Then reveal the first selected element
        viewer.reveal(editparts.get(0));
      }
    }
  }

  // Removes itself as viewer's selection listener before setting the
  // selection
  // to avoid an infinite loop.
  private void internalSetViewerSelection(IStructuredSelection sel)
  {
    // The viewer would otherwise call back into selectionChanged, which sets the selection again
    // and loops.
    viewer.removeSelectionChangedListener(this);
    viewer.setSelection(sel);
    viewer.addSelectionChangedListener(this);
  }

  private EditPart lookupEditPart(Object key)
  {
    // an active edit part registers its model in the registry
    // (see EditPart.activate()); otherwise look for a formatted element
    // wrapping the given design element
    EditPart part = (EditPart) viewer.getEditPartRegistry().get(key);

    // Fallback for design elements shown through a FormattedElement wrapper: scans every registry
    // key, so the cost grows with the number of edit parts.
    if (part == null && key instanceof Element)
    {
      Iterator keyItr = viewer.getEditPartRegistry().keySet().iterator();
      while (keyItr.hasNext())
      {
        Object keyObj = keyItr.next();
        if (keyObj instanceof FormattedElement)
        {
          FormattedElement keyFormattedElement = (FormattedElement) keyObj;
          // Identity comparison, so only the very instance held by the wrapper matches.
          if (keyFormattedElement.getDesignElement() == key)
          {
            key = keyObj;
            part = (EditPart) viewer.getEditPartRegistry().get(key);
            break;
          }
        }
      }
    }
    return part;
  }

  /**
   * Selects the edit parts matching the elements of a structured selection.
   */
  public void setSelection(ISelection selection)
  {
    // Selections that are not structured are ignored, so the viewer keeps its current selection.
    if (selection instanceof IStructuredSelection)
    {
      IStructuredSelection ssel = (IStructuredSelection) selection;
      setViewerSelection(ssel);
    }
  }

  /**
   * @return the current Selection (which contains IElements)
   */
  public ISelection getSelection()
  {
    return getElementSelection();
  }

  protected ISelection getElementSelection()
  {
    List editParts = viewer.getSelectedEditParts();
    List elements = convertPartSelection(editParts);
    return new StructuredSelection(elements);
  }

  /**
   * Disables the editor selection.
   * 
   */
  public void disableSelection()
  {
    enableSelection = false;
  }

  /**
   * Enables the editor selection.
   * 
   */
  public void enableSelection()
  {
    enableSelection = true;
  }

  /**
   * Accepts selection events if the enableSelection variable is enable
   * 
   */
  public void selectionChanged(SelectionChangedEvent event)
  {
    // While disabled, viewer events are dropped entirely, so listeners of this provider are not
    // notified.
    if (enableSelection)
    {
      super.selectionChanged(event);
    }
  }

}
