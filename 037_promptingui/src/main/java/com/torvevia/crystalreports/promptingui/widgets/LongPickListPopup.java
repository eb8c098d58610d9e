package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.rcputilities.swt.DropDownWindowManager;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.ui.controls.common.Colors;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A picklist popup that shows a paging prompt picker in a drop-down window.
 */
final class LongPickListPopup implements IPickListPopup
{
    private IPrompt prompt;

    private PromptGroup promptGroup;

    /**
     * Stays null until a value is modified in the picker, so a cancelled popup or one closed
     * without a pick returns null from popupPickList.
     */
    private LOVItem returnValue = null;

    /**
     * The popup contents are built lazily by the manager, so the picker always sees the prompt and
     * group set in the constructor.
     */
    private DropDownWindowManager dropDownManager = new DropDownWindowManager()
    {
        @Override
        protected Control createContents(Composite parent)
        {
            final SingleNonCustomPagingPromptPicker picker = new SingleNonCustomPagingPromptPicker(prompt, promptGroup)
            {

                @Override
                public void configureWidget(LOVPromptWidget target)
                {
                    super.configureWidget(target);
                    target.suppressStatus();
                    // Width is left at -1 and the height hint is fixed at 182 so the paging list
                    // fits inside the drop-down.
                    target.configureSizeHints(-1, 182);
                }
            };

            picker.addPromptValueUpdateListener(new IPromptValueUpdateListener()
            {
                // Committing does nothing here; the popup reacts only to modification, which is
                // what ends it.
                public void valueCommitted(IPrompt p, List<IPromptValue> value, boolean enterPressed)
                {
                }

                public void valueModified(IPrompt p, List<IPromptValue> value)
                {
                    IPromptValue selectedValue = picker.getSelectedValue();
                    // if the selected value is a non-custom value,
                    // then it will have a corresponding LOV. Otherwise, we'll we have to create our own.
                    returnValue = picker.getLOVItem(selectedValue);
                    // A null selection leaves returnValue null, which the caller reads as no value
                    // chosen.
                    if (returnValue == null && selectedValue != null)
                    {
                        // create a 'fake' LOV item - it won't have a refresh date param or description, but at
                        // least all of the prompt details will be present
                        returnValue = LOVItem.create(selectedValue, null);
                    }
                    // Any modification closes the popup at once, so a single pick ends the
                    // interaction.
                    hide();
                }
            });

            Composite container = new Composite(parent, SWT.NONE);
            FillLayout layout = new FillLayout();
            layout.marginWidth = 3;
            layout.marginHeight = 3;
            container.setLayout(layout);
            container.setBackground(Colors.ListBackground);
            // INHERIT_DEFAULT lets child widgets take the list background, both on the container
            // and on the picker's own composite.
            container.setBackgroundMode(SWT.INHERIT_DEFAULT);
            Composite comp = picker.createControl(container);
            comp.setBackground(Colors.ListBackground);
            comp.setBackgroundMode(SWT.INHERIT_DEFAULT);
            return container;
        }
    };

    /**
     * The target is set here once; the rectangle is supplied on every popupPickList call.
     */
    LongPickListPopup(IPrompt prompt, PromptGroup promptGroup, Control target)
    {

        this.prompt = prompt;
        this.promptGroup = promptGroup;
        dropDownManager.setTarget(target);
    }

    public LOVItem popupPickList(Shell shell, Rectangle rect)
    {
        dropDownManager.setTargetRect(rect);
        // show(true) is taken to block until the popup closes, since returnValue is read right
        // after it.
        dropDownManager.show(true);
        // will be null if the user cancelled out of the popup, or if they didn't
        // select a value
        return returnValue;
    }
}
