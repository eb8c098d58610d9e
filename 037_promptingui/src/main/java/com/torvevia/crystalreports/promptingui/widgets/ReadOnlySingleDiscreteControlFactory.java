/*
 * Supplies read-only display controls: create() lists all of the prompt's values without a name,
 * and create(value) shows just that value, or nothing when it is null.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

public class ReadOnlySingleDiscreteControlFactory implements ISingleDiscreteControlFactory
{
  private final IPrompt prompt;
  
  public ReadOnlySingleDiscreteControlFactory(IPrompt prompt)
  {
    this.prompt = prompt;
  }

  public PromptControl create()
  {
    return new ReadOnlyControl(prompt, false);
  }
  public PromptControl create(IPromptValue value)
  {
    return new ReadOnlyControl(value, null);
  }

}
