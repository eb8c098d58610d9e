package com.torvevia.crystalreports.designer.uibase.gef;

import java.util.Iterator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ExposeHelper;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;

/**
 * Viewer whose reveal scrolls only when needed and whose selection provider can be paused.
 */
public class NiceScrollingGraphicalViewer extends ScrollingGraphicalViewer
{
  // Temp var used to remember if we disabled the viewer or not.
  private ISelectionChangedListener tempListener;

  protected void setRootFigure(IFigure figure)
  {
    if (figure instanceof Viewport)
    {
      Viewport port = (Viewport) figure;
      // The contents are stretched to fill the viewport in both directions whenever they are
      // smaller than it.
      port.setContentsTracksHeight(true);
      port.setContentsTracksWidth(true);
    }
    super.setRootFigure(figure);
  }

  /**
   * Temporarily disables the selection provider listening to this viewer.
   */
  public void disableSelection()
  {
    // Only the first GraphicalEditorSelectionProvider among the listeners is paused and remembered
    // for enableSelection.
    tempListener = null;
    Iterator i = selectionListeners.iterator();
    while (i.hasNext())
    {
      ISelectionChangedListener listener = (ISelectionChangedListener) i.next();
      if (listener instanceof GraphicalEditorSelectionProvider)
      {
        GraphicalEditorSelectionProvider selProvider = (GraphicalEditorSelectionProvider) listener;
        selProvider.disableSelection();
        tempListener = listener;
        break;
      }
    }
  }

  /**
   * Re-enables the selection provider disabled by disableSelection().
   */
  public void enableSelection()
  {
    if (tempListener != null)
    {
      GraphicalEditorSelectionProvider selProvider = (GraphicalEditorSelectionProvider) tempListener;
      selProvider.enableSelection();
    }
    // Cleared so a second call does nothing until disableSelection runs again.
    tempListener = null;
  }

  /**
   * Scrolls to a specified point on the viewer.
   * 
   * @param x the X coordinate (-1 to retain current X value).
   * @param y the Y coordinate (-1 to retain current Y value).
   * @param fast <code>false</code> to scroll smoothly; <code>true</code> to
   *            scroll in one large step.
   */
  public void scrollTo(int x, int y, boolean fast)
  {
    // -1 is a marker for "keep the current coordinate", so a real coordinate of -1 cannot be
    // requested.
    if (x == -1)
    {
      x = getFigureCanvas().getViewport().getViewLocation().x;
    }
    if (y == -1)
    {
      y = getFigureCanvas().getViewport().getViewLocation().y;
    }
    if (fast == true)
    {
      getFigureCanvas().scrollTo(x, y);
    }
    else
    {
      getFigureCanvas().scrollSmoothTo(x, y);
    }
  }
  
  /**
   * Gets the bounds of the provided part, relative to the viewport (which
   * might have been scrolled).
   * 
   * @param part the part to get the bounds.
   */
  private Rectangle getPartBounds(EditPart part)
  {
    Viewport port = getFigureCanvas().getViewport();
    IFigure target = ((GraphicalEditPart) part).getFigure();
    // Copied because translateToParent changes the rectangle in place and would otherwise move the
    // figure's own bounds.
    Rectangle exposeRegion = target.getBounds().getCopy();

    // Converts to viewport coordinates one parent at a time, stopping at the viewport; e.g. a
    // child at y=10 inside a parent at y=200 gives y=210.
    for (target = target.getParent(); target != null && target != port; target = target.getParent())
    {
      target.translateToParent(exposeRegion);
    }

    return exposeRegion;
  }
  
  /**
   * Returns <code>true</code> when the part's bounds is completely visible.
   * 
   * @param part the part to verify its visibility.
   * @return <code>true</code> when the part's bounds is completely visible.
   */
  private boolean partBoundsCompletelyInsideViewport(EditPart part)
  {
    Rectangle exposeRegion = getPartBounds(part);
    Viewport port = getFigureCanvas().getViewport();

    Rectangle portBounds = port.getBounds().getCopy();
    // The viewport's own position is replaced by the scroll offset so both rectangles use the same
    // coordinates.
    portBounds.x = port.getViewLocation().x;
    portBounds.y = port.getViewLocation().y;

    // Strict comparisons: a part that touches an edge counts as not fully visible and causes a
    // scroll.
    if (((exposeRegion.x + exposeRegion.width < portBounds.x + portBounds.width) && (exposeRegion.x > portBounds.x))
        && ((exposeRegion.y + exposeRegion.height < portBounds.y + portBounds.height) && (exposeRegion.y > portBounds.y)))
    {
      return true;
    }

    return false;
  }
  
  /**
   * Always reveal the top portion of the part.
   * 
   * @param part the part to reveal.
   * @param fast defines whether the scrolling is smooth or not.
   */
  public void revealTop(EditPart part, boolean fast)
  {
    Object model = part.getModel();
    if (model == null)
    {
      return;
    }

    Rectangle exposeRegion = getPartBounds(part);

    // Scrolls vertically only, putting the part's top at the top of the view; the horizontal
    // scroll is kept.
    scrollTo(-1, exposeRegion.y, fast);

    // Select the part.
    revealWithoutScrolling(part);
  }

  /**
   * Scrolls only when the part is not completely visible; otherwise the part
   * is revealed without moving the view.
   * 
   * @see org.eclipse.gef.GraphicalViewer#reveal(EditPart)
   */
  public void reveal(EditPart part)
  {
    Object model = part.getModel();
    if (model == null)
    {
      return;
    }

    // Avoids moving the view for parts that are already fully visible.
    if (!partBoundsCompletelyInsideViewport(part))
    {
      super.reveal(part);
    }
    else
    {
      // Just select the part, and make sure it's revealed.
      revealWithoutScrolling(part);
    }

  }

  /**
   * Asks the expose helpers of the part's ancestors to expose it, and moves
   * the accessible focus to it, without scrolling the viewer.
   */
  private void revealWithoutScrolling(EditPart part)
  {
    if (part == null)
    {
      return;
    }
    // now, make sure that all parts that can resize are expanded.
    // see ExposeHelper.
    EditPart current = part.getParent();
    while (current != null)
    {
      // Every ancestor with an ExposeHelper gets a chance to expand itself, from the nearest one
      // upward.
      ExposeHelper helper = current.getAdapter(ExposeHelper.class);
      if (helper != null)
      {
        helper.exposeDescendant(part);
      }
      current = current.getParent();
    }

    AccessibleEditPart acc = part.getAdapter(AccessibleEditPart.class);
    if (acc != null)
      getControl().getAccessible().setFocus(acc.getAccessibleID());
  }

  /**
   * If this element is already selected, add it to the already existing
   * selection instead of replacing the selection.
   */
  public void select(EditPart editpart)
  {
    // Reselecting a part that is already selected keeps the rest of the selection instead of
    // replacing it.
    if (getSelectedEditParts().contains(editpart))
    {
      appendSelection(editpart);
    }
    else
    {
      super.select(editpart);
    }
  }



}
