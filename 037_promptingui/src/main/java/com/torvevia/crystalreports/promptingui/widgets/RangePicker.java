package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.promptingui.Icons;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.prompting.objectmodel.common.IPromptValue.IDiscrete;
import com.torvevia.prompting.objectmodel.common.IPromptValue.IRange;
import com.torvevia.reports.crprompting.CRPromptValue;
import com.torvevia.ui.controls.basic.labels.Label;
import com.dranetor.reports.common.value.FormulaValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstracts a CPS range prompt. A Range prompt consists of a start value,
 * an end value, and two flags indicating whether the values are included
 * in the range. Either value may also be null.
 * Exposes a generic picker set for each value in the range.
 */
public class RangePicker
{
  /**
   * start and end are always non-null after construction: either a factory control or a label
   * saying there is no start or end.
   */
  private PromptControl start, end;
  private FormulaValue startValue = null;
  private FormulaValue endValue = null;
  private boolean includeStart = true;
  private boolean includeEnd = true;

  private Label rangeImage;
  private Button resetButton;

  private Composite startComp;
  private Composite endComp;

  private final static int MINIMUM_PICKER_WIDTH = 175;

  public RangePicker(IRange range, ISingleDiscreteControlFactory factory)
  {
    // A null range yields no start and no end; with a full picker both sides still get editable
    // controls.
    IDiscrete rangeStart = range == null ? null : range.getStartValue();
    // Prompt values are never null, might be null values.
    if (rangeStart != null && rangeStart.isNull())
      rangeStart = null;
    IDiscrete rangeEnd = range == null ? null : range.getEndValue();
    if (rangeEnd != null && rangeEnd.isNull())
      rangeEnd = null;

    // If the factory is not the classic prompt control factory, then display the no start and end values that are provided
    // This is the read only case
    boolean fullPicker = (factory instanceof SingleDiscretePromptControlFactory);

    // In the read-only case a missing side shows a "no start" label instead of an empty control;
    // the full picker always builds an editable control, even for a null value.
    if ((rangeStart != null) || fullPicker)
        start = factory.create(rangeStart);
    else
      start = new LabelPromptControl(Messages.no_start);
    if ((rangeEnd != null) || fullPicker)
        end = factory.create(rangeEnd);
    else
      end = new LabelPromptControl(Messages.no_end);

    // Called last so that overriding setters in subclasses see start and end already created.
    initialize(range);
  }

  protected void initialize(IRange range)
  {
    if (null != range)
    {
      // This reads the raw range values, not the null-filtered ones above, so a null-valued start
      // still reaches setStartValue; the cast assumes the range holds CRPromptValue entries.
      if (range.getStartValue() != null)
        setStartValue(((CRPromptValue) range.getStartValue()).getFormulaValue());
      if (range.getEndValue() != null)
        setEndValue(((CRPromptValue) range.getEndValue()).getFormulaValue());
      // Include flags are taken from the range even when a side is absent; with no range both
      // flags stay true.
      setIncludeStart(range.includeStart());
      setIncludeEnd(range.includeEnd());
    }
  }

  /**
   * Sets the reset button visibility state.
   *
   * @param visible whether the reset button is shown
   */
  public final void setResetButtonVisibility(boolean visible)
  {
    // set the visibility through the button
    if (resetButton != null && !resetButton.isDisposed())
    {
      // A hidden button still takes a grid cell, so its hint shrinks to 1x1 pixels to keep it from
      // reserving space; visible restores the default size.
      int size = visible ? SWT.DEFAULT : 1;

      resetButton.setVisible(visible);
      resetButton.setLayoutData(new GridData(size, size));
    }
  }

  /**
   * Register the listener used by clients of the RANGE prompt widget to be
   * notified when the reset button has been selected.
   *
   * @param l The SelectionListener to register.
   */
  public final void addResetButtonListener(SelectionListener l)
  {
    // Before createControls runs, or after dispose, the listener is silently dropped.
    if (resetButton != null && !resetButton.isDisposed())
      resetButton.addSelectionListener(l);
  }

  final void updateRangeImage()
  {
    // Safe to call before createControls; nothing happens until the label exists.
    if (null != rangeImage && !rangeImage.isDisposed())
      rangeImage.setImage(getRangeImage(startValue, endValue, includeStart, includeEnd));
  }

  public static Image getRangeImage(IRange range)
  {
    IDiscrete start = range.getStartValue();
    IDiscrete end = range.getEndValue();
    // Callers must pass CRPromptValue entries; any other IDiscrete would fail the cast below.
    assert start == null || start instanceof CRPromptValue;
    assert end == null || end instanceof CRPromptValue;
    FormulaValue startValue = start == null ? null : ((CRPromptValue) start).getFormulaValue();
    FormulaValue endValue = end == null ? null : ((CRPromptValue) end).getFormulaValue();
    return getRangeImage(startValue, endValue, range.includeStart(), range.includeEnd());
  }

  /**
   * Order matters: open ends are tested first, so an absent value wins over its include flag. For
   * example a null start with includeEnd false gives the open-exclude icon.
   */
  private static Image getRangeImage(FormulaValue startValue, FormulaValue endValue, boolean includeStart, boolean includeEnd)
  {
    // this code allows invalid choices, to make the results of that more clear to the user
    if (null == startValue && null == endValue)
      return Icons.getRangeOpenOpen(true);
    else if (null == startValue && includeEnd)
      return Icons.getRangeOpenInclude(true);
    else if (null == startValue && !includeEnd)
      return Icons.getRangeOpenExclude(true);
    else if (null == endValue && includeStart)
      return Icons.getRangeIncludeOpen(true);
    else if (null == endValue && !includeStart)
      return Icons.getRangeExcludeOpen(true);
    else if (includeStart && includeEnd)
      return Icons.getRangeIncludeInclude(true);
    else if (includeStart && !includeEnd)
      return Icons.getRangeIncludeExclude(true);
    else if (!includeStart && includeEnd)
      return Icons.getRangeExcludeInclude(true);
    else if (!includeStart && !includeEnd)
      return Icons.getRangeExcludeExclude(true);
    else
      assert false;
    // Only reached if the assertion is disabled, which the four flag cases above make impossible.
    return null;
  }

  /**
   * @param comp The parent Composite
   * @param fill flag indicating if the start and end pickers should consume all
   *          available extra horizontal space within the parent container.
   */
  public final void createControls(Composite comp, boolean fill)
  {
    // the start picker
    startComp = start.createControl(comp);
    // With fill, each picker takes spare width but never shrinks below 175 pixels; without fill it
    // keeps its preferred size.
    GridData layoutData = new GridData(fill ? GridData.FILL_HORIZONTAL : 0);
    if (fill)
      layoutData.minimumWidth = MINIMUM_PICKER_WIDTH;
    startComp.setLayoutData(layoutData);

    // range picture image
    rangeImage = new Label(comp, SWT.NONE);
    // Creation order start, image, end, button sets the left-to-right cell order in the parent
    // grid.
    layoutData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
    rangeImage.setLayoutData(layoutData);
    // Shows the icon for the values loaded by the constructor.
    updateRangeImage();

    // the end picker
    endComp = end.createControl(comp);
    layoutData = new GridData(fill ? GridData.FILL_HORIZONTAL : 0);
    if (fill)
      layoutData.minimumWidth = MINIMUM_PICKER_WIDTH;
    endComp.setLayoutData(layoutData);

    // reset button
    resetButton = new Button(comp, SWT.PUSH);
    // This Icons is the designer one, not the prompting-UI Icons imported above.
    resetButton.setImage(com.torvevia.crystalreports.designer.uibase.Icons.getClose(true));
    resetButton.setToolTipText(Messages.generic_delete_button);
    // The button has only an image, so screen readers get their name from this listener.
    resetButton.getAccessible().addAccessibleListener(new AccessibleAdapter()
    {
      public void getName(AccessibleEvent e)
      {
        e.result = Messages.generic_delete_button;
      }
    });
    layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
    resetButton.setLayoutData(layoutData);
    // Lets a selection listener find this picker from event.widget.getData().
    resetButton.setData(this);
  }

  PromptControl getStartPicker()
  {
    return start;
  }

  Label getRangeLabel()
  {
    return rangeImage;
  }

  PromptControl getEndPicker()
  {
    return end;
  }

  public void dispose()
  {
    // startComp marks whether createControls has run; without this check the other widgets would
    // be null.
    if (startComp == null)
      return;

    startComp.dispose();
    rangeImage.dispose();
    endComp.dispose();
    resetButton.dispose();
  }

  /**
   * getter for the Start picked value
   *
   * @return the Start formula value
   */
  protected final FormulaValue getStartValue()
  {
    return startValue;
  }

  /**
   * Updates the Start value
   *
   * @param value The new Start value
   */
  protected void setStartValue(FormulaValue value)
  {
    startValue = value;
  }

  /**
   * getter for the End picked value
   *
   * @return the End formula value
   */
  protected final FormulaValue getEndValue()
  {
    return endValue;
  }

  /**
   * Updates the End value
   *
   * @param value The new End value
   */
  protected void setEndValue(FormulaValue value)
  {
    endValue = value;
  }

  /**
   * getter for the flag indicating weather the picked start value is included in the range
   *
   * @return true if start value is included, false otherwise
   */
  protected final boolean isIncludeStart()
  {
    return includeStart;
  }

  /**
   * Updates the start include flag indicating weather or not the range includes the start
   * element.
   *
   * @param flag Flag to indicate whether the range includes the start element.
   */
  protected void setIncludeStart(boolean flag)
  {
    includeStart = flag;
  }

  /**
   * getter for the flag indicating weather the picked end value is included in the range
   *
   * @return true if end value is included, false otherwise
   */
  protected final boolean isIncludeEnd()
  {
    return includeEnd;
  }

  /**
   * Updates the end include flag indicating weather or not the range includes the end element.
   *
   * @param flag Flag to indicate whether the range includes the end element.
   */
  protected void setIncludeEnd(boolean flag)
  {
    includeEnd = flag;
  }

  /**
   * Empty hook for subclasses.
   */
  protected void clearValues()
  {

  }

  public void forceFocus()
  {
    // Valid only after createControls; before that startComp is null.
    startComp.forceFocus();
  }

  public Composite getStartComposite()
  {
    return startComp;
  }
}
