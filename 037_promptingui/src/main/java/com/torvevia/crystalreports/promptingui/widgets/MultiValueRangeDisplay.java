package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.promptingui.PromptingUILayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.ICollapsibleView;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A multi-value prompt control that can display its contents in a collapsed
 * or an expanded view, and supports range values.
 */
public class MultiValueRangeDisplay extends MultiValueRangeControl implements ICollapsibleView
{
    private static final int PREFERRED_VISIBLE_PICKERS = 7;
    private boolean showSynopsis = false;

    public MultiValueRangeDisplay(final IPrompt prompt, final ISingleDiscreteControlFactory factory)
    {
        super(prompt, factory);
    }

    @Override
    protected RangePicker addRangePicker(final IPromptValue value)
    {
        // in the collapsed view, create only a limited
        // number of range pickers
        if (showSynopsis && getRangePickers().size() >= PREFERRED_VISIBLE_PICKERS)
        {
            // don't create any more range pickers
            return null;
        }
        
        return super.addRangePicker(value);
    }
    
    @Override
    protected void configureRangePicker(RangePicker picker, IPromptValue value, boolean createView)
    {
        super.configureRangePicker(picker, value, createView);
        // hide the range reset buttons of created range pickers
        if (createView)
        {
        	picker.setResetButtonVisibility(false);
        }
    }
    
    @Override
    protected boolean shouldRangePickerFillWidth()
    {
        // range pickers should not fill their entire width--only expand to match the width
        // of the widest range picker.
        return false;
    }

    // ----------------------------------------------------------------
    // ICollapsibleView
    // ----------------------------------------------------------------

    public boolean hasCollapsedView()
    {
        // Same rule as the collapsed view: collapsing is offered only above 8 values.
        return getPrompt().getValues().size() > PREFERRED_VISIBLE_PICKERS + 1;
    }

    public Composite createView(Composite parent, boolean isCollapsed)
    {
        showSynopsis = isCollapsed;
        return createControl(parent);
    }

    // ----------------------------------------------------------------
    // PromptControl
    // ----------------------------------------------------------------

    @Override
    protected void createContents(final Composite area)
    {
        super.createContents(area);
        createFooter(area);
    }

    /**
     * If the range picker is collapsed, then creates the footer for the range picker
     * that includes the "...and " message. If not in collapsed mode, does nothing.
     * 
     * @param parent
     */
    private void createFooter(final Composite parent)
    {
        if (showSynopsis)
        {
            // display text such as "...and 160 more".
            int nValues = getPrompt().getValues().size();
            // Assumes collapsed mode holds more than 7 values, which hasCollapsedView makes sure
            // of; for example 167 gives 160.
            int remainder = nValues - PREFERRED_VISIBLE_PICKERS;
            Label label = new Label(parent, SWT.NONE);
            label.setText(NLS.bind(Messages.multi_picker_more_values, Integer.valueOf(remainder)));
            label.setForeground(PromptingUILayoutHelper.LINK_COLOUR);
            label.setFont(JFaceResources.getFontRegistry().getItalic(""));
            GridData data = new GridData();
            // Indent so the footer sits in line with the range picker rows.
            data.horizontalIndent = 12;
            label.setLayoutData(data);
        }
    }

    @Override
    protected void configureTableComposite(Composite comp)
    {
        super.configureTableComposite(comp);
        // Replaces the base layout entirely, so the 4 columns must be set again below to meet the
        // assertion in createTable.
        GridLayout layout = GridLayoutHelper.standardMargins().create();
        layout.marginHeight = 0;
        // set the zero vertical spacing; range pickers are
        // displayed flush against one another.
        layout.marginTop = 0;
        layout.verticalSpacing = 0;
        
        layout.horizontalSpacing = 0;
        
        layout.numColumns = 4;
        comp.setLayout(layout);
    }
}
