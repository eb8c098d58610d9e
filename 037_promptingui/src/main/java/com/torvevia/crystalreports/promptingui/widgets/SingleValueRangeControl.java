package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Viewer/editor for pickers that show two interesting values.
 * 
 */
public abstract class SingleValueRangeControl extends PromptControl {
    
    private final IPrompt prompt;
    private final RangePicker rangePicker;
    
    /**
     * Constructor.
     * 
     * @param prompt prompt that the control edits
     * @param factory factory for creating subcontrols
     */
    public SingleValueRangeControl(final IPrompt prompt, final ISingleDiscreteControlFactory factory) {
        this.prompt = prompt;
        
        // Figure out the initial start and end values.
        IPromptValue value = null;
        // The initial value is chosen with the same current-value, then default, then null order
        // as the discrete factory.
        if (null != prompt.getValues() && prompt.getValues().size() > 0) {
            value = prompt.getValues().get(0);
        } else if (null != prompt.getDefaultValues() && prompt.getDefaultValues().size() > 0) {
            value = prompt.getDefaultValues().get(0);
        }

        // The picker is created before createControl runs, so subclass constructors can already
        // use getRangePicker.
        this.rangePicker = RangePickerFactory.createPicker(value, factory, prompt.getValueRequired());
        this.getRangePicker().getStartPicker().setAccessibleString(RangePickerLabelProvider.getStartText(prompt));
        this.getRangePicker().getEndPicker().setAccessibleString(RangePickerLabelProvider.getEndText(prompt));
    }
    
    /**
     * @return prompt being edited by this control
     */
    protected final IPrompt getPrompt() {
        return this.prompt;
    }
    
    /**
     * The picker responsible for editing the start / end value.
     * 
     * @return range picker
     */
    protected final RangePicker getRangePicker() {
        return this.rangePicker;
    }
    
    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.promptingui.widgets.PromptControl#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public final Composite createControl(final Composite parent) {
        // The top level container for this control.
        Composite comp = new Composite(parent, SWT.NONE);
        
        // Lay the contents out in four columns.
        GridLayout layout = GridLayoutHelper.standardMargins().create();
        // Subclasses lay out their contents on this four-column grid, with two columns for the
        // start value and two for the end value.
        layout.numColumns = 4;
        
        comp.setLayout(layout);
        this.createContents(comp);
        // The listener is registered after createContents, which is where the range picker builds
        // its controls.
        this.rangePicker.addResetButtonListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                rangePicker.clearValues();
            }});
        
        return comp;
    }
    
    /**
     * @param comp the parent, a new composite that uses a grid layout with four columns
     */
    protected abstract void createContents(Composite comp);
}
