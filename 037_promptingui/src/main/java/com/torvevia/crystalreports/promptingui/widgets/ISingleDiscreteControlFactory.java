/*
 * Prompt control factory that can also create a control seeded with a given prompt value.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPromptValue;

public interface ISingleDiscreteControlFactory extends IPromptControlFactory
{
    PromptControl create(IPromptValue value);
}
