/*
 * Builds the range picker for a prompt value, first turning a single discrete value into a range
 * so both picker kinds receive an IRange or null.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.IPromptValue.IRange;
import com.torvevia.reports.crprompting.CRPromptValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.RangeValue;

public class RangePickerFactory
{
  /**
   * Only a SingleDiscretePromptControlFactory yields an editable picker; with any other factory
   * the rangeRequired flag is not used.
   */
  public static RangePicker createPicker(IPromptValue value, ISingleDiscreteControlFactory factory, boolean rangeRequired)
  {
    IRange range = createRange(value);

    // Display an editable RangePicker if the factory is a full picker factory.
    if (factory instanceof SingleDiscretePromptControlFactory)
      return new EditableRangePicker(range, (SingleDiscretePromptControlFactory) factory, rangeRequired);
    else
      return new RangePicker(range, factory);
  }

  private static IRange createRange(IPromptValue value)
  {
    if (value == null || value instanceof IRange)
      return (IRange) value;

    assert value instanceof CRPromptValue;
    FormulaValue formulaValue = ((CRPromptValue) value).getFormulaValue();
    // A null formula value gives a null range, which the pickers then treat like an absent range.
    if (formulaValue == null)
      return null;

    RangeValue range = RangeValue.fromSingleValue(formulaValue);
    return (IRange) CRPromptValue.fromFormulaValue(range);
  }
}
