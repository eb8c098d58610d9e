package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Editor for a single range prompt value.
 * 
 * Although named like a PromptPicker, this class does not extend
 * PromptPickerBase, even indirectly.
 * 
 */
public final class SingleValueRangePicker extends SingleValueRangeControl {
    
    private final EditableRangePicker.RangeValueListener valueListener =
        new EditableRangePicker.RangeValueListener() {
        public void valueChanged(final RangePicker range, final IPromptValue newValue) {
            List<IPromptValue> value;
            if (null != newValue) {
                // A null range value is reported as an empty list, never as a list that holds
                // null.
                value = Collections.singletonList(newValue);
            } else {
                value = Collections.emptyList();
            }
            firePromptValueUpdate(getPrompt(), value, false, false);
        }};

    public SingleValueRangePicker(final IPrompt prompt, final SingleDiscretePromptControlFactory factory) {
        super(prompt, factory);
        // The cast assumes RangePickerFactory returns an EditableRangePicker for this kind of
        // factory, or construction fails.
        final EditableRangePicker erp = (EditableRangePicker) this.getRangePicker();
        erp.addValueListener(this.valueListener);
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.promptingui.widgets.SingleValueRangeControl#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createContents(final Composite comp) {
        Label lab = new Label(comp, SWT.NONE);
        lab.setText(RangePickerLabelProvider.getStartText(this.getPrompt()));
        GridData layoutData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        // Use two columns for the "Start value is" text
        layoutData.horizontalSpan = 2;
        lab.setLayoutData(layoutData);
        
        lab = new Label(comp, SWT.NONE);
        lab.setText(RangePickerLabelProvider.getEndText(this.getPrompt()));
        layoutData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        // Use the remaining two columns for the "End value is" text.
        layoutData.horizontalSpan = 2;
        lab.setLayoutData(layoutData);
        {
            // == Row 2 ==
            // Start Value Prompt (two columns) - End Value Prompt (two columns).
            final boolean fill = true; // stretch across two columns for prompt.
            this.getRangePicker().createControls(comp, fill);
            this.getRangePicker().setResetButtonVisibility(true);
        }
    }

}
