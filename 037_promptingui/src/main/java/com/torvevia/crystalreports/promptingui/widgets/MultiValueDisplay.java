/*
 * Shows a multi-value prompt's current values as read-only labels, one per row, in a single-column
 * grid. Callers using ICollapsibleView pick the mode through createView, and hasCollapsedView
 * offers the collapsed mode only for more than eight values. Collapsed, only the first seven
 * values get labels, followed by an italic, link-coloured label giving the count of hidden values.
 * Each label's text comes from the value's matching LOV item when PromptGroup finds one, otherwise
 * from the prompt value itself.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.promptingui.PromptingUILayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.ICollapsibleView;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueList;
import com.torvevia.reports.crprompting.CRPromptValue;

import java.util.Map;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A multi-value prompt control that can display its contents in a collapsed
 * or an expanded view.
 */
public class MultiValueDisplay extends PromptControl implements ICollapsibleView
{
    /**
     * Number of value labels kept in the collapsed view.
     */
    private static final int PREFERRED_VISIBLE_PICKERS = 7;
    private boolean showSynopsis = false;

    private final IPrompt prompt;
    private final PromptGroup promptGroup;

    public MultiValueDisplay(IPrompt prompt, PromptGroup promptGroup)
    {
        this.prompt = prompt;
        this.promptGroup = promptGroup;
    }

    // ----------------------------------------------------------------
    // ICollapsibleView
    // ----------------------------------------------------------------

    public boolean hasCollapsedView()
    {
        // The extra one means collapsing always hides at least two values: with 8 values a
        // collapsed view would trade one label for an "...and 1 more" line. With 9 it shows 7 plus
        // "...and 2 more".
        return prompt.getValues().size() > PREFERRED_VISIBLE_PICKERS + 1;
    }

    public Composite createView(Composite parent, boolean isCollapsed)
    {
        // The flag must be set before createControl, because createContents reads it; a direct
        // createControl call uses the last value set, false at first.
        showSynopsis = isCollapsed;
        return createControl(parent);
    }

    // ----------------------------------------------------------------
    // PromptControl
    // ----------------------------------------------------------------

    @Override
    public Composite createControl(final Composite parent)
    {
        Composite area = new Composite(parent, SWT.NONE);
        GridLayout layout = GridLayoutHelper.standardMargins().create();
        layout.marginHeight = 5;
        layout.verticalSpacing = 3;
        layout.marginLeft = 7;  // align with value widgets in 'expanded' mode
        area.setLayout(layout);

        createContents(area);
        return area;
    }

    private void createContents(final Composite area)
    {
        final IPromptValue.IPromptValueList values = prompt.getValues();
        final int nValues = values.size();
        // With 167 values, collapsed mode labels 7 and expanded mode labels all 167.
        final int nValuesToShow = showSynopsis ? Math.min(nValues, PREFERRED_VISIBLE_PICKERS) : nValues;
        
        // look up the corresponding LOV items for the values to show
        final PromptValueList allPrompts = new PromptValueList();
        for (int i = 0; i < nValuesToShow; i++)
        {
            allPrompts.add(values.get(i));
        }
        // One batch lookup covers every value to be shown instead of one call per value.
        final Map<IPromptValue, LOVItem> allLOVs = promptGroup.getCorrespondingLOVs(prompt, allPrompts);
        
        for (IPromptValue curPrompt : allPrompts)
        {
            // prompt values with a corresponding LOV item are displayed from that item;
            // custom values have none, so their display data is resolved from the prompt value.
            String displayString = null;
            LOVItem lov = allLOVs.get(curPrompt);
            if (lov != null)
            {
                displayString = PromptingFacade.getDisplayStringFromLOVItem(lov, false);
            }
            else
            {
                // Values without an LOV item must be CRPromptValue instances here, since the cast
                // is unconditional.
                displayString = PromptingFacade.getDisplayStringFromPromptValue((CRPromptValue)curPrompt);
            }
            
            Label label = new Label(area, SWT.NONE);
            label.setText(displayString);
        }

        if (showSynopsis)
        {
            // display text such as "...and 160 more".
            int remainder = nValues - nValuesToShow;
            Label label = new Label(area, SWT.NONE);
            label.setText(NLS.bind(Messages.multi_picker_more_values, Integer.valueOf(remainder)));
            label.setForeground(PromptingUILayoutHelper.LINK_COLOUR);
            // Italic variant of the registry's default font marks the count line as distinct from
            // the values.
            label.setFont(JFaceResources.getFontRegistry().getItalic(""));
        }
    }

}
