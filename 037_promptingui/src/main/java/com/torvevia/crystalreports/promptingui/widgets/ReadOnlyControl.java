package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptingUtilsHelper;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.promptingui.panel.PromptingPanelHelper;
import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.IPromptValue.IPromptValueList;
import com.torvevia.prompting.objectmodel.common.PromptValueList;
import com.torvevia.reports.crprompting.CRPromptValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This widget is used to display the prompt value(s) in a read-only/disabled
 * fashion. It doesn't matter how many values exist, this widget will display
 * them in a separated text-based list (I guess kind of like
 * java.util.List's toString() method does). Null values are displayed using
 * Messages.null_value.
 */
public final class ReadOnlyControl extends PromptControl
{
  private final String name;
  private final IPromptValueList values;

  public ReadOnlyControl(IPrompt prompt, boolean includeName)
  {
    // The name label appears only when asked for; the prompt description serves as its text.
    name = includeName ? PromptingPanelHelper.getPromptDescription(prompt) : null;
    values = prompt.getValues();
  }

  public ReadOnlyControl(IPromptValue value, String name)
  {
    this.name = name;
    // This builds a fresh list holding at most one value; a null value gives an empty list and no
    // value labels.
    this.values = new PromptValueList();
    if (value != null)
      values.add(value);
  }

  private void createComp(Composite parent)
  {
    Composite comp;
    comp = new Composite(parent, SWT.NONE);
    // Child labels inherit the parent background.
    comp.setBackgroundMode(SWT.INHERIT_DEFAULT);
    // this uses a row layout because this panel will be displayed
    // side-by-side with other prompts.
    RowLayout layout = new RowLayout();
    layout.marginWidth = 4;
    comp.setLayout(layout);
    if (name != null)
    {
      Label lab = new Label(comp, SWT.NONE);
      // A bold copy of the default font, with -1 keeping its height.
      lab.setFont(SWTFontRegistry.getFont(SWTFontRegistry.getDefaultFont(), -1, SWT.BOLD));
      lab.setText(name + Messages.title_separator);
    }
    for (int i = 0; i < values.size(); ++i)
    {
      // Every value must be a CRPromptValue, or the cast throws.
      CRPromptValue value = (CRPromptValue) values.get(i);
      Label lab = new Label(comp, SWT.NONE);
      String s;
      if (value.isNull())
        s = Messages.null_value;
      else
        s = PromptingUtilsHelper.getFormattedPromptValue(value);
      // The separator goes after each value except the last, so a, b and c show as three labels
      // "a,", "b,", "c".
      if (i != values.size() - 1)
        s += Messages.list_separator;
      lab.setText(s);
    }
  }

  public Composite createControl(Composite parent)
  {
    // The FillLayout wrapper makes the row panel fill the returned composite.
    Composite parentComp = new Composite(parent, SWT.NONE);
    parentComp.setLayout(new FillLayout());

    createComp(parentComp);

    return parentComp;
  }

}
