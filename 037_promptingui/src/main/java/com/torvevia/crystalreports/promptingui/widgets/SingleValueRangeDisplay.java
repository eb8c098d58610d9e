package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPrompt;

import org.eclipse.swt.widgets.Composite;

/**
 * Convenience implementation of SingleValueRangeControl that displays two pickers
 * without a reset button in viewer mode.
 * 
 */
public class SingleValueRangeDisplay extends SingleValueRangeControl {

    public SingleValueRangeDisplay(final IPrompt prompt, final ISingleDiscreteControlFactory factory) {
        super(prompt, factory);
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.promptingui.widgets.SingleValueRangeControl#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createContents(final Composite comp) {
        final boolean fill = false; // no stretching
        this.getRangePicker().createControls(comp, fill);
        // In viewer mode the reset button is hidden.
        this.getRangePicker().setResetButtonVisibility(false);
    }
}
