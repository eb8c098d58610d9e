/*
 * Marks an editable range picker that has a problem, both with the tooltip of the base decorator
 * and with a red glow framing the start field, range image and end field. update installs one
 * paint listener on the fields' shared parent when the problem manager reports a problem and
 * removes it once the problem clears, redrawing the parent each time so the frame appears or
 * vanishes. The tooltip is anchored at whichever field was edited last, and dispose detaches the
 * listener before the base cleanup runs.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.swtutilities.CustomPainting;
import com.torvevia.ui.controls.common.Colors;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class RangePickerProblemDecorator extends PromptProblemDecorator
{
  /**
   * Set while a paint listener is attached to the parent; update checks it so a second listener is
   * not added.
   */
  private RangeProblemPainter painter = null;

  @Override
  protected void update(PromptProblemManager mgr)
  {
    boolean showTooltip = false;

    if (mgr.getPicker() instanceof EditableRangePicker)
    {
      EditableRangePicker rangePicker = (EditableRangePicker) mgr.getPicker();
      // The range-level tooltip appears only when neither field is showing its own problem
      // balloon, so a field's own balloon takes precedence.
      showTooltip = !rangePicker.getStartPicker().isProblemBalloonVisible() && !rangePicker.getEndPicker().isProblemBalloonVisible();
    }

    if (showTooltip)
      super.update(mgr);
    else
      hideTip();

    EditableRangePicker picker = (EditableRangePicker) mgr.getPicker();
    Control pickerControl = picker.getStartPicker().getContainingControl();
    if (pickerControl == null)
      return;
    Composite parent = pickerControl.getParent();

    if (mgr.hasProblem())
    {
      if (painter == null)
      {
        painter = new RangeProblemPainter(picker);
        parent.addPaintListener(painter);
        parent.redraw();
      }
    }
    else
    {
      if (painter != null)
      {
        parent.removePaintListener(painter);
        painter = null;
        parent.redraw();
      }
    }
  }

  /**
   * Paint listener on the picker's parent composite that draws a red problem highlight
   * around the start/end controls and the range image.
   */
  private class RangeProblemPainter implements PaintListener
  {
    private final EditableRangePicker picker;

    public RangeProblemPainter(EditableRangePicker picker)
    {
      this.picker = picker;
    }

    public void paintControl(PaintEvent e)
    {
      if (picker.getStartPicker().getContainingControl().isDisposed())
      {
        assert false : "trying to paint a tooltip on a disposed widget";
        return;
      }

      Rectangle startBounds = picker.getStartPicker().getContainingControl().getBounds();
      Rectangle endBounds = picker.getEndPicker().getContainingControl().getBounds();
      Rectangle imgBounds = picker.getRangeLabel().getBounds();

      // Example: start at x=10, y=5, 100x20, end at x=150, 100x22, image at y=7 and 16 high gives
      // a frame at (8, 3) of 244x26, 2 pixels outside all three controls.
      int x = startBounds.x - 2;
      int y = Math.min(startBounds.y, imgBounds.y) - 2;
      int width = endBounds.x - startBounds.x + endBounds.width + 4;
      int height = Math.max(Math.max(startBounds.height, endBounds.height), imgBounds.height) + 4;

      CustomPainting.drawGlow(e.gc, new Rectangle(x, y, width, height), Colors.Red);
      e.gc.setForeground(Colors.Red);
      // The solid outline sits one pixel inside the glow rectangle, here at (9, 4) with size
      // 241x23.
      e.gc.drawRectangle(x + 1, y + 1, width - 3, height - 3);
    }

    private EditableRangePicker getPicker()
    {
      return picker;
    }
  }

  /**
   * Returns the start field when it was edited last and the end field otherwise.
   */
  private PromptPicker getLastEditedPicker(IProblemAwarePicker picker)
  {
    EditableRangePicker p = (EditableRangePicker)picker;
    if (p.getLastEditedField() == EditableRangePicker.RangeField.start)
      return p.getStartPicker();
    else
      return p.getEndPicker();
  }

  @Override
  protected Control getPickerControl(IProblemAwarePicker picker)
  {
    return getLastEditedPicker(picker).getContainingControl();
  }

  @Override
  protected Point getTooltipLocation(IProblemAwarePicker picker)
  {
    return PromptPickerProblemDecorator.getTooltipLocation(getLastEditedPicker(picker));
  }

  @Override
  public void dispose()
  {
    if (painter != null)
    {
      Control pickerControl = painter.getPicker().getStartPicker().getContainingControl();
      if (pickerControl == null)
        return;
      if (!pickerControl.isDisposed())
      {
        Composite parent = pickerControl.getParent();
        parent.removePaintListener(painter);
        parent.redraw();
      }
      painter = null;
    }

    super.dispose();
  }
}
