/*
 * Shows a drop-down popup holding a single discrete prompt picker built on a clone of the owning
 * picker's prompt, so the user can enter one custom value for the owning LOV picker. The clone is
 * made non-nullable and value-required. The inner picker is created in the constructor, but its
 * control is only built in createContents. Updates from the inner picker are cached in
 * currentValue. The plus button or an Enter commit then calls applyValueAndClose, which hands the
 * first value to the owner when it implements ILovSupportsCustomValues, hides the popup and clears
 * the inner picker.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.promptingui.Icons;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.rcputilities.swt.DropDownWindowManager;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.ui.controls.basic.buttons.Button;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Popup that shows a prompt picker so the user can enter a custom value.
 */
public class AddCustomValuePopup extends DropDownWindowManager
{
    /**
     * Owner that receives the inserted value; it also supplies the prompt, the prompt group and
     * the parent shell.
     */
    private final AbstractPagingPromptPicker mainPicker;
    private Composite mainComposite;
    private Button plusButton;
    private PromptPicker promptPicker;
    private Composite promptComposite;
    /**
     * Last value list reported by the inner picker; it is null until the first update, and null
     * keeps the plus button disabled.
     */
    private List<IPromptValue> currentValue;

    /**
     * Width hint in pixels for the prompt control, also used as the cap on the shell's minimum
     * width.
     */
    private static final int INPUT_WIDTH = 220;
    
    /**
     * 
     * @param picker Future owner of this popup, and provide the prompt for the prompt picker content.
     */
    public AddCustomValuePopup(AbstractPagingPromptPicker picker)
    {
        this.mainPicker = picker;
    
        // clone the prompt
        IPrompt promptForCustom = mainPicker.getPrompt().clone(false);
    
        // not nullable, and a value is required so the user must enter something
        promptForCustom.setNullable(false);
        promptForCustom.setValueRequired(true);
        
        // The picker is built on the clone rather than on the owner's prompt, with the nullable
        // and required flags set above.
        SingleDiscretePromptControlFactory controlFactory = new SingleDiscretePromptControlFactory(picker.getPromptGroup(), promptForCustom);
        this.promptPicker = controlFactory.create(null, false);
        
        // don't show any context menu
        promptPicker.setMenuManager(null);
        
        // The owner's widget exists only after its createControl has run, so the owner must be
        // showing before this popup is constructed.
        setParentShell(picker.getWidget().getShell());
    }

    
    protected Control createContents(Composite parent)
    {
        mainComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = GridLayoutHelper.standardMargins().create();
        layout.numColumns = 2;
        mainComposite.setLayout(layout);
        
        // Create the prompt control
        promptComposite = promptPicker.createControl(mainComposite);

        GridData layoutData = new GridData();
        layoutData.horizontalSpan = 1;
        layoutData.horizontalAlignment = GridData.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.widthHint = INPUT_WIDTH;
        promptComposite.setLayoutData(layoutData);

                
        // A commit caches the value and applies it at once when Enter was pressed; a modification
        // only caches it and refreshes the button state.
        promptPicker.addPromptValueUpdateListener(new IPromptValueUpdateListener()
        {
            public void valueCommitted(IPrompt prompt, List<IPromptValue> value, boolean enterPressed)
            {
                currentValue = value;
                if (enterPressed)
                {
                    applyValueAndClose();
                }
            }
            public void valueModified(IPrompt prompt, List<IPromptValue> value)
            {
                currentValue = value;
                updatePlusButton();
            }
        });

        plusButton = new Button(mainComposite, SWT.PUSH);
        plusButton.setImage(Icons.getAdd(true));
        plusButton.setToolTipText(Messages.enter_button_label);
        plusButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Guards against a click that arrives before any value has been reported.
                if (currentValue == null)
                {
                    // don't accept new values if there are no "real" values
                    return;
                }
                applyValueAndClose();
            }
        });

        plusButton.getAccessible().addAccessibleListener(new AccessibleAdapter()
        {
            public void getName(AccessibleEvent e)
            {
                e.result = Messages.add_custom_value;
            }
        });


        // Sets the initial state; with no value reported yet the button starts disabled.
        updatePlusButton();
        
        layoutData = new GridData(SWT.END);
        layoutData.horizontalSpan = 1;
        layoutData.horizontalAlignment = SWT.END;
        layoutData.grabExcessHorizontalSpace = false;
        plusButton.setLayoutData(layoutData);
        
        // set the minimum size to our preferred size
        Point mainSize = mainComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The minimum width is the smaller of the preferred width and INPUT_WIDTH; for example, a
        // preferred width of 300 gives 220, and 180 gives 180.
        getShell().setMinimumSize(Math.min(mainSize.x, INPUT_WIDTH), mainSize.y);
        
        return mainComposite;
    }


    /**
     * Enables/disables the plus button based on whether the picker has a value.
     */
    private void updatePlusButton()
    {
        // The update listener is registered before the button is created and may outlive it, so a
        // missing or disposed button is skipped.
        if (plusButton == null || plusButton.isDisposed())
        {
            return;
        }
        
        if (currentValue == null)
        {
            plusButton.setEnabled(false);
        }
        else
        {
            plusButton.setEnabled(true);
        }
    }
    
    /**
     * Attempts to pump the value back to the LOV display.
     */
    private void applyValueAndClose()
    {
        // On an empty or missing value, focus goes back to the input and the popup stays open.
        if (currentValue == null || currentValue.size() == 0)
        {
            promptComposite.setFocus();
            return;
        }

        assert currentValue.size() == 1;
        // Only the first value is inserted; an owner without ILovSupportsCustomValues gets
        // nothing, but the popup still closes.
        if (mainPicker instanceof ILovSupportsCustomValues)
        {
            ((ILovSupportsCustomValues)mainPicker).insertCustomValue(currentValue.get(0));
        }
        hide();
        // Clearing the value after hiding leaves the picker empty the next time the popup is
        // shown.
        promptPicker.clearValue();
    }

}
