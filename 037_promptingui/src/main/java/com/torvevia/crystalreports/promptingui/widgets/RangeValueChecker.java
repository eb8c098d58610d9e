/*
 * Validates the range held by an EditableRangePicker: an empty range fails only when the picker
 * requires one, a range missing one bound passes, and a range with both bounds fails when its
 * start does not come before its end. The failure message is picked from the start field's value
 * type and from which field was edited last.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.prompting.objectmodel.common.PromptValueType;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.RangeValue;
import com.ibm.icu.text.Collator;

/**
 * Checks that the current EditableRangePicker range does not have the start bigger then the end.
 */
class RangeValueChecker extends PromptValueChecker<RangeValue>
{
  private final EditableRangePicker editableRangePicker;

  RangeValueChecker(EditableRangePicker editableRangePicker)
  {
    this.editableRangePicker = editableRangePicker;
  }

  @Override
  PromptValueProblem check(RangeValue value)
  {
    if (value == null)
    {
      if (editableRangePicker.isRangeRequired())
        return PromptValueProblem.createFrom(Messages.start_or_end_required);
      return null;
    }

    FormulaValue start = value.getStartValue();
    FormulaValue end = value.getEndValue();

    // One missing bound makes the range open-ended, so there is nothing to order.
    if (start == null || end == null)
      return null;

    boolean problem;
    // Bounds compare with the default ICU Collator; equal bounds are allowed only when both are
    // inclusive, e.g. 5 to 5 inclusive passes but 5 to 5 with either end excluded fails because
    // compareTo returns 0.
    if (value.getIncludeStart() && value.getIncludeEnd())
      problem = start.compareTo(end, Collator.getInstance()) > 0;
    else
      problem = start.compareTo(end, Collator.getInstance()) >= 0;

    if (problem)
      return PromptValueProblem.createFrom(createProblemMessage());
    else
      return null;
  }

  private String createProblemMessage()
  {
    // get start value type so we know what kind of message to give.
    PromptValueType type = editableRangePicker.getStartPicker().getPrompt().getValueType();
    // the message refers to the field that was edited last.
    EditableRangePicker.RangeField field = editableRangePicker.getLastEditedField();
    // Editing the start last yields a start-before-end message, editing the end an end-after-start
    // one.
    if (field == EditableRangePicker.RangeField.start)
      return getStartBeforeEndMessage(type);
    else
      return getEndAfterStartMessage(type);
  }

  private String getStartBeforeEndMessage(PromptValueType type)
  {
    if (PromptValueType.string == type)
      return Messages.string_start_before_end;
    else if (PromptValueType.number == type)
      return Messages.number_start_before_end;
    else if (PromptValueType.currency == type)
      return Messages.currency_start_before_end;
    else if (PromptValueType.date == type)
      return Messages.date_start_before_end;
    else if (PromptValueType.dateTime == type)
      return Messages.datetime_start_before_end;
    else if (PromptValueType.time == type)
      return Messages.time_start_before_end;

    // Value types other than the six listed reach this assertion and produce a null message.
    assert false;
    return null;
  }

  private String getEndAfterStartMessage(PromptValueType type)
  {
    if (PromptValueType.string == type)
      return Messages.string_end_after_start;
    else if (PromptValueType.number == type)
      return Messages.number_end_after_start;
    else if (PromptValueType.currency == type)
      return Messages.currency_end_after_start;
    else if (PromptValueType.date == type)
      return Messages.date_end_after_start;
    else if (PromptValueType.dateTime == type)
      return Messages.datetime_end_after_start;
    else if (PromptValueType.time == type)
      return Messages.time_end_after_start;

    assert false;
    return null;
  }
}
