package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.prompting.objectmodel.common.IPrompt;

/**
 * Factory that creates read-only prompt controls (<code>PromptControl</code>).
 * The kind of control is determined by the <code>allowMultipleValues</code>
 * and <code>allowRangeValue</code> properties of the prompt (passed in the
 * constructor).
 */
public class ReadOnlyPromptControlFactory implements IPromptControlFactory
{
  private final IPrompt prompt;
  private final PromptGroup promptGroup;

  public ReadOnlyPromptControlFactory(IPrompt prompt, PromptGroup promptGroup)
  {
    this.prompt = prompt;
    this.promptGroup = promptGroup;
  }

  public PromptControl create()
  {
    // Multiple values combined with ranges, multiple values alone, a single range, or one plain
    // value each get their own display.
    if (prompt.getAllowMultipleValues())
    {
      // Ranges get read-only controls for each of their ends.
      if (prompt.getAllowRangeValue())
        return new MultiValueRangeDisplay(prompt, new ReadOnlySingleDiscreteControlFactory(prompt));
      else
        return new MultiValueDisplay(prompt, promptGroup);
    }
    else
    {
      if (prompt.getAllowRangeValue())
        return new SingleValueRangeDisplay(prompt, new ReadOnlySingleDiscreteControlFactory(prompt));
      else
        return new ReadOnlyControl(prompt, false);
    }
  }

}
