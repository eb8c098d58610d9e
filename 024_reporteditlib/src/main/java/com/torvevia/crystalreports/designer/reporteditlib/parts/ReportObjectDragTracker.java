/*
 * Drives drags of report objects in the designer, both by mouse and in accessible mode, on top of
 * GEF's DragEditPartsTracker. The operation set is limited to parts whose models are report object
 * elements. The drag is disabled when two selected parts share one underlying report object. When
 * the target is a section, the move delta is rebuilt from the raw drag, constrained by Shift,
 * clamped so the object's top left does not go negative, and then snapped through a
 * ReportObjectLayoutHelper; other targets use the inherited update. State changes capture the
 * source bounds at drag start and tell the active report editor whether a drag is running, and
 * deactivate clears the per-drag fields and refreshes the status line.
 */
package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportObjectElement;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.reporteditlib.snapto.SnapToLayout;
import com.torvevia.crystalreports.designer.reportviewlib.parts.ChartDrilldownTracker;
import com.torvevia.crystalreports.designer.reportviewlib.parts.EditPolicyStrategy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.HyperlinkSelectingHelper;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;
import com.torvevia.crystalreports.designer.statusline.PositionFeedback;
import com.torvevia.crystalreports.designer.uibase.statusline.IStatusLineProvider;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.swtutilities.draw2d.VeryPreciseDimension;
import com.dranetor.sdk.occa.report.definition.IReportObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AutoexposeHelper;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.handles.HandleBounds;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.ui.IEditorPart;

/**
 * This tracker is used to deal the Report Objects drag.
 *
 */
public class ReportObjectDragTracker extends DragEditPartsTracker
{
  /**
   * Rebuilt by updateSnapToHelper whenever the target part changes, and cleared on deactivate.
   */
  private SnapToHelper snapToHelper;
  /**
   * Drag start stored in the source figure's own coordinates, captured once autoexpose starts so
   * repairStartLocation can map it back to absolute coordinates as the view moves.
   */
  private PrecisionPoint sourceRelativeStartPoint;
  /**
   * Absolute bounds of the source figure at drag start, using handle bounds when available; it is
   * shifted along with the repaired start and passed to snapping.
   */
  private PrecisionRectangle sourceRectangle;
  private ReportObjectLayoutHelper layoutHelper;
  /**
   * Tri-state cache: null until first checked, and reset to null on deactivate so each drag
   * re-evaluates the selection.
   */
  private Boolean dragAllowed = null;

  /**
   * Creates a new ReportObjectDragTracker.
   * @param sourceEditPart The edit part associated with the current mouse location.
   */
  public ReportObjectDragTracker(EditPart sourceEditPart)
  {
    super(sourceEditPart);
  }
  
  /**
   * Returns true if two of the selected objects refer to the same ReportObject.
   */
  private boolean duplicateReportObjectSelected()
  {
    // A set of report objects finds a repeat in one pass; for example, two formatted elements
    // wrapping the same report object make the second contains check succeed. Models that are not
    // formatted report object elements are skipped.
    Iterator iter = getOperationSet().iterator();
    HashSet<IReportObject> selectedReportObjects = new HashSet<IReportObject>();
    while (iter.hasNext())
    {
      EditPart stepEditPart = (EditPart) iter.next();
      Object model = stepEditPart.getModel();      
      if (model instanceof FormattedReportObjectElement)
      {
        IReportObject reportObject = ((FormattedReportObjectElement)model).getReportObject();
        if ( selectedReportObjects.contains(reportObject) )
        {
          return true;
        } 
        selectedReportObjects.add(reportObject);
      }
    }    
    return false;
  }
  
  /**
   * Gets whether or not dragging is allowed.  Will return false if two of the selected objects refers to the same ReportObject.
   */
  private boolean isDragAllowed()
  {
    if (dragAllowed == null)
    {
      // Computed once per drag and cached, because feedback and command requests ask repeatedly.
      dragAllowed = new Boolean(!duplicateReportObjectSelected());
    }
    return dragAllowed;
  }

  /*
   * @see org.eclipse.gef.tools.AbstractTool#showSourceFeedback
   */
  @Override
  protected void showSourceFeedback()
  {
    // A drag over a selection with duplicated report objects shows no source or target feedback.
    if (!isDragAllowed())
    {
      return;
    }
    
    super.showSourceFeedback();
  }

  @Override
  protected void showTargetFeedback()
  {
    if (!isDragAllowed())
    {
      return;
    }

    super.showTargetFeedback();
  }

  @Override
  protected Command getCommand()
  {
    if (!isDragAllowed())
    {
      // With a null command the drop performs nothing.
      return null;
    }
    
    return super.getCommand();
  }

  /**
   * Sends a hyperlink request to the source edit part, if it has a hyperlink policy, before the usual selection.
   */
  @Override
  protected void performSelection()
  {
    // The hyperlink request is built from the current input and whether the drag state was
    // reached; it may be null, in which case only the normal selection runs.
    if (getSourceEditPart().getEditPolicy(EditPolicyStrategy.HYPERLINK_ROLE) != null)
    {
      Request req = HyperlinkSelectingHelper.getHyperlinkRoleRequest( getCurrentInput(), isInState(STATE_DRAG));
      if (req != null)
      {
        getSourceEditPart().performRequest(req);
      }
    }
    super.performSelection();
  }

  @Override
  protected void performOpen()
  {
    if (getSourceEditPart().getEditPolicy(EditPolicyStrategy.CHARTDRILL_ROLE) != null)
    {
      Request req = ChartDrilldownTracker.getRequest(getCurrentInput(), isInState(STATE_DRAG));
      if (req != null)
      {
        getSourceEditPart().performRequest(req);
      }
    }
    // The inherited open runs only while the source part is still active.
    if (getSourceEditPart().isActive())
    {
      super.performOpen();
    }
  }

  protected SnapToHelper getSnapToHelper()
  {
    // Holding the ignore-snap modifier disables snapping for this update but keeps the cached
    // helper for later updates.
    if (getCurrentInput().isModKeyDown(LayoutHelper.MODIFIER_IGNORE_SNAP))
    {
      return null;
    }

    return snapToHelper;
  }

  protected void updateSnapToHelper()
  {
    if (isActive() && getTargetEditPart() != null)
    {
      // The helper is created for the current target, with a flag that tells it whether the
      // dragged model is a drawing element.
      snapToHelper = SnapToLayout.create(getTargetEditPart(), getSourceEditPart().getModel() instanceof IDrawingElement);
    }
    else
    {
      snapToHelper = null;
    }
  }

  protected final ReportObjectLayoutHelper getLayoutHelper()
  {
    if (layoutHelper == null)
    {
      layoutHelper = createLayoutHelper();
    }
    return layoutHelper;
  }

  /**
   * Subclasses may override this to supply another helper; getLayoutHelper calls it at most once
   * per tracker, and deactivate does not clear the result.
   */
  protected ReportObjectLayoutHelper createLayoutHelper()
  {
    return new ReportObjectLayoutHelper();
  }

  /**
   * Builds the move delta for a drop on a section so that the source figure's top left, once
   * moved, is not negative in relative coordinates.
   */
  protected void updateTargetRequestSizeLocation()
  {
    defaultUpdateTargetRequest();

    ChangeBoundsRequest req = (ChangeBoundsRequest) getTargetRequest();

    IFigure sourceFigure = ((GraphicalEditPart) getSourceEditPart()).getFigure();
    // The bounds are copied first, so translating them does not change the figure's own rectangle.
    Rectangle figBounds = sourceFigure.getBounds().getCopy();
    sourceFigure.getParent().translateToParent(figBounds);

    // translate to absolute
    PrecisionPoint oldTopLeft = new PrecisionPoint(figBounds.x, figBounds.y);
    sourceFigure.translateToAbsolute(oldTopLeft);

    // The point we'll use to hold the new top left position
    PrecisionPoint newTopLeft = (PrecisionPoint)oldTopLeft.getCopy();

    Point originalMoveDelta = req.getMoveDelta();
    Point moveDelta = originalMoveDelta.getCopy();

    newTopLeft.performTranslate(moveDelta.x, moveDelta.y);

    // translate to relative again
    sourceFigure.translateToRelative(newTopLeft);

    // we don't allow the top left point to go negative, so always test zero...
    LayoutHelper.enforceMinPoint(LayoutHelper.ZERO_POINT, newTopLeft);

    // back to absolute
    sourceFigure.translateToAbsolute(newTopLeft);
    // For example, at unit scale a figure at x=10 dragged by -30 moves to -20, is clamped to 0,
    // and gives a real delta of -10.
    PrecisionPoint realMoveDelta = new PrecisionPoint(newTopLeft.preciseX - oldTopLeft.preciseX, newTopLeft.preciseY - oldTopLeft.preciseY);

    req.setMoveDelta(realMoveDelta);

  }

  /**
   * Snapping is skipped when snap is off or the operation set is empty, for example after
   * createOperationSet rejects a mixed selection.
   */
  protected void performSnapping()
  {
    SnapToHelper currentHelper = getSnapToHelper();
    if (currentHelper == null || getOperationSet().isEmpty())
    {
      return;
    }

    // The helper adjusts the request's move delta in place, measured against the rectangle
    // captured at drag start.
    getLayoutHelper().snapMove(currentHelper, (ChangeBoundsRequest) getTargetRequest(), sourceRectangle);
  }

  @Override
  protected final void updateTargetRequest()
  {
    // Moves onto a section get their own clamped move delta and snapping.
    if (getSourceEditPart().getParent() instanceof GraphicalEditPart && getTargetEditPart() != null
        && getTargetEditPart().getModel() instanceof ISectionElement)
    {
      // The order matters: the clamped delta must already be in the request before snapping
      // adjusts it.
      updateTargetRequestSizeLocation();
      performSnapping();
    }
    else
    {
      // Other targets, or a source whose parent is not graphical, use the default GEF request
      // update.
      super.updateTargetRequest();
    }

    // Keep the status line in sync with the current move
    updateStatusLine();

  }

  /**
   * Rebuilds the request from scratch for each update, repairing the start first so the drag delta
   * is measured from a start that follows the source figure.
   */
  protected void defaultUpdateTargetRequest()
  {
    repairStartLocation();

    ChangeBoundsRequest request = (ChangeBoundsRequest) getTargetRequest();
    request.setEditParts(getOperationSet());
    Dimension delta = getDragMoveDelta();

    // Shift constrains the move. When |dy/dx| is between 0.5 and 1.5, the larger component takes
    // the smaller one's magnitude with its own sign, giving a diagonal; otherwise the smaller
    // component is zeroed. For example, (40,-50) has ratio 1.25 and becomes (40,-40), while
    // (40,10) has ratio 0.25 and becomes (40,0).
    if (getCurrentInput().isShiftKeyDown())
    {
      request.setConstrainedMove(true);
      float ratio = 0;
      // A zero width leaves the ratio at 0, so a purely vertical drag takes the axis branch and
      // keeps its height.
      if (delta.width != 0)
      {
        ratio = (float) delta.height / (float) delta.width;
      }
      ratio = Math.abs(ratio);
      if (ratio > 0.5 && ratio < 1.5)
      {
        if (Math.abs(delta.height) > Math.abs(delta.width))
        {
          if (delta.height > 0)
          {
            delta.height = Math.abs(delta.width);
          }
          else
          {
            delta.height = -Math.abs(delta.width);
          }
        }
        else
        {
          if (delta.width > 0)
          {
            delta.width = Math.abs(delta.height);
          }
          else
          {
            delta.width = -Math.abs(delta.height);
          }
        }
      }
      else
      {
        if (Math.abs(delta.width) > Math.abs(delta.height))
        {
          delta.height = 0;
        }
        else
        {
          delta.width = 0;
        }
      }
    }
    else
    {
      request.setConstrainedMove(false);
    }

    Point moveDelta = new Point(delta.width, delta.height);
    // Clearing extended data removes values left over from the previous update before the new
    // delta is set.
    request.getExtendedData().clear();
    request.setMoveDelta(moveDelta);
    request.setLocation(getLocation());
    request.setType(getCommandName());
  }

  @Override
  protected void setTargetEditPart(EditPart editpart)
  {
    // On the same target the method returns early, so the snap helper is not rebuilt on every
    // mouse move over one part.
    if (getTargetEditPart() == editpart)
    {
      return;
    }

    super.setTargetEditPart(editpart);
    updateSnapToHelper();
  }

  private void notifyEditorAboutDrag(boolean currentlyDragging)
  {
    // Only an AbstractReportEditor page inside a Crystal Reports editor is told about the drag;
    // any other active editor or page is ignored.
    IEditorPart activeEditor = Utilities.getActiveEditor();
    if (activeEditor == null || !(activeEditor instanceof ICrystalReportsEditor))
    {
      return;
    }

    ICrystalReportsEditorPage currentEditor = ((ICrystalReportsEditor) activeEditor).getActiveEditorPage();
    if (currentEditor == null ||  ! (currentEditor instanceof AbstractReportEditor))
    {
      return;
    }

    ((AbstractReportEditor) currentEditor).setDragInProgress(currentlyDragging, this);
  }

  @Override
  public void deactivate()
  {
    super.deactivate();

    // Per-drag fields are cleared after the superclass deactivates, so the next drag captures them
    // again.
    snapToHelper = null;
    sourceRelativeStartPoint = null;
    sourceRectangle = null;

    // This causes the true initial state of the tracker to be reset.
    dragAllowed = null;

    // update the status bar
    IStatusLineProvider statusLineProvider = getActiveStatusLineProvider();
    if (statusLineProvider != null)
    {
      statusLineProvider.updateStatusLine();
    }
  }

  /**
   * Returns true if this tracker has been deactivated.
   * @return True if this tracker has been deactivated.
   */
  public boolean isDeactivated()
  {
      // Deactivation leaves GEF's tracker in the terminal state.
      return isInState(STATE_TERMINAL);
  }

  private static IStatusLineProvider getActiveStatusLineProvider()
  {
    IEditorPart activeEditor = Utilities.getActiveEditor();
    if (activeEditor == null)
    {
      return null;
    }

    // Returns null when the active editor has no status line adapter.
    return activeEditor.getAdapter(IStatusLineProvider.class);
  }

  @Override
  protected List createOperationSet()
  {
    // A single item that is not an edit part of a report object element makes the whole operation
    // set empty, so a mixed selection drags nothing.
    List list = super.createOperationSet();

    for (Object item : list)
    {
      if ((item instanceof EditPart) && (((EditPart)item).getModel() instanceof IReportObjectElement))
      {
        continue;
      }
      return Collections.EMPTY_LIST;
    }
    return list;
  }

  @Override
  protected void repairStartLocation()
  {
    // The old start is read before the superclass repairs it, so the shift can be measured against
    // it.
    Point startLocation = getStartLocation();
    super.repairStartLocation();

    // If there is no pointer to the original start during this drag session don't adjust anything.
    if (sourceRelativeStartPoint == null)
    {
      return;
    }

    IFigure figure = ((GraphicalEditPart)getSourceEditPart()).getFigure();
    PrecisionPoint newStart = (PrecisionPoint)sourceRelativeStartPoint.getCopy();
    // The stored figure-local start is mapped back to absolute coordinates, so the start follows
    // the figure if the view has moved.
    figure.translateToParent(newStart);
    figure.translateToAbsolute(newStart);

    // For example, an old start of (100,80) and a mapped start of (120,80) give a delta of (20,0),
    // which also shifts sourceRectangle so snapping keeps the same reference.
    Point delta = new Point(newStart.x - startLocation.x, newStart.y - startLocation.y);
    setStartLocation(newStart);

    if (sourceRectangle != null)
    {
      sourceRectangle.translate(delta);
    }
  }

  @Override
  protected void setState(int state)
  {
    // The state before the change is read first, so dimensions are captured only when the tracker
    // leaves the initial state for a drag state.
    boolean check = isInState(STATE_INITIAL);
    super.setState(state);

    if (check && isInState(STATE_DRAG | STATE_ACCESSIBLE_DRAG | STATE_ACCESSIBLE_DRAG_IN_PROGRESS))
    {
      captureSourceDimensions();
    }

    // Every change into a drag state notifies the editor, and reaching the terminal state clears
    // the flag.
    if (isInState(STATE_DRAG | STATE_ACCESSIBLE_DRAG | STATE_ACCESSIBLE_DRAG_IN_PROGRESS))
    {
      notifyEditorAboutDrag(true);
    }
    else if (isInState(STATE_TERMINAL))
    {
      notifyEditorAboutDrag(false);
    }
  }

  private void captureSourceDimensions()
  {
    IFigure figure = ((GraphicalEditPart)getSourceEditPart()).getFigure();
    if (figure instanceof HandleBounds)
    {
      sourceRectangle = new PrecisionRectangle(((HandleBounds)figure).getHandleBounds());
    }
    else
    {
      sourceRectangle = new PrecisionRectangle(figure.getBounds());
    }
    // The stored rectangle is in absolute coordinates, matching the start location used during the
    // drag.
    figure.translateToAbsolute(sourceRectangle);
  }

  @Override
  protected void setAutoexposeHelper(AutoexposeHelper helper)
  {
    super.setAutoexposeHelper(helper);

    // Captured only once per drag, and only when a helper is set while a drag is in progress;
    // later helpers leave the first capture alone.
    if (helper != null && sourceRelativeStartPoint == null && isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS))
    {
      IFigure figure = ((GraphicalEditPart)getSourceEditPart()).getFigure();
      sourceRelativeStartPoint = new PrecisionPoint(getStartLocation());
      figure.translateToRelative(sourceRelativeStartPoint);
      figure.translateFromParent(sourceRelativeStartPoint);
    }

  }

  /*
   * updates the coordinates
   */
  private void updateStatusLine()
  {
    // Is this a drag of a Report Object in a section?
    if (!(getSourceEditPart().getParent().getModel() instanceof ISectionElement))
    {
      return;
    }

    IStatusLineProvider statusLineProvider = getActiveStatusLineProvider();
    if (statusLineProvider == null || getPositionFeedback(statusLineProvider) == null)
    {
      return;
    }

    IFigure sourceFigure = ((GraphicalEditPart)getSourceEditPart()).getFigure();
    Rectangle sourceBounds = sourceFigure.getBounds();

    Point moveDelta = ((ChangeBoundsRequest)getTargetRequest()).getMoveDelta();
    Dimension dimension;
    // A precise delta keeps its fractions through VeryPreciseDimension before being converted to
    // the figure's relative units.
    if (moveDelta instanceof PrecisionPoint)
    {
      dimension = new VeryPreciseDimension(((PrecisionPoint)moveDelta).preciseX, ((PrecisionPoint)moveDelta).preciseY);
    }
    else
    {
      dimension = new Dimension(moveDelta.x, moveDelta.y);
    }
    sourceFigure.translateToRelative(dimension);

    // The status line receives the figure's current bounds origin and the move delta as separate
    // values.
    getPositionFeedback(statusLineProvider).setMovePosition(sourceBounds.x, sourceBounds.y, dimension.width, dimension.height);
  }

  private static PositionFeedback getPositionFeedback(IStatusLineProvider statusLineProvider)
  {
    // Returns null when the provider has no position feedback adapter, which makes
    // updateStatusLine skip the update.
    return statusLineProvider.getAdapter(PositionFeedback.class);
  }
}
