/*
 * Chooses the caption shown for the start and end fields of a range prompt from the prompt's
 * value-type code.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.prompting.objectmodel.common.IPrompt;

public class RangePickerLabelProvider
{
  public static String getStartText(IPrompt prompt)
  {
    // Codes 3, 5 and 6 each have their own caption; every other code falls back to the general
    // one, and getEndText mirrors this mapping.
    switch (prompt.getValueType().value())
    {
      case 3:
        return Messages.start_date;
      case 5:
        return Messages.start_date_time;
      case 6:
        return Messages.start_time;
      default:
        return Messages.start_general;
    }
  }
  public static String getEndText(IPrompt prompt)
  {
    switch (prompt.getValueType().value())
    {
      case 3:
        return Messages.end_date;
      case 5:
        return Messages.end_date_time;
      case 6:
        return Messages.end_time;
      default:
        return Messages.end_general;
    }
  }
}
