package com.torvevia.integration.rad.crviewer.preferences.internal;

import com.torvevia.integration.eclipse.shared.UIUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A UI item for an attribute who's value is selected from a fixed list of choices.
 * Composed of a label and a radio button for each choice.
 * Has assoicated tree item that is updated with value as radio buttons are selected.
 */
public class ChoicesPrefsStackItem
    extends PrefsStackItem
{

    // the array of radio buttons that user can use to set the preference
    private Button[] buttons;

    // the possible values that the preference can be set to
    private Object[] choices;
    
    /**
     * Constructor.
     * 
     * @param parent the parent composite
     * @param sID the string ID for this UI item (typically the attribute name it is associated with)
     * @param item the TreeItem associated with this UI item
     * @param choices the possible values for the attribute this UI item represents
     */
    public ChoicesPrefsStackItem(Composite parent, String sID, TreeItem item, Object[] choices)
    {
        super(parent, sID, item);
        // Choices must be stored before init() runs, because init() sizes the button array from
        // them; a null array would throw there.
        this.choices = choices;
        init();
    }

    /**
     * 
     * @see com.torvevia.integration.rad.crviewer.preferences.internal.PrefsStackItem#getID()
     */
    public String getID()
    {
        return ID;
    }
    
    /**
     * 
     * @see com.torvevia.integration.rad.crviewer.preferences.internal.PrefsStackItem#init()
     */
    public void init()
    {
        //use form layout manager
        FormLayout layout = new FormLayout();
        setLayout(layout);

        //add a label for the name of the attribute
        Label name = new Label(this, SWT.NONE);
        name.setBackground(getBackground());
        name.setText(getID() + ": ");
        FormData data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(0, 5);
        name.setLayoutData(data);

        //create a radio button for each choice
        buttons = new Button[choices.length];
        // Null means the first button is attached to the top of the composite and each later one
        // hangs 5 pixels below the previous button.
        Control topElement = null;
        for (int i = 0; i < buttons.length; i++)
        {
            //create button
            buttons[i] = new Button(this, SWT.RADIO);

            //set display text
            final String choice = String.valueOf(choices[i]);
            buttons[i].setText(choice);

            //set layout
            FormData data1 = new FormData();
            if (topElement == null)
                data1.top = new FormAttachment(0, 5);
            else
                data1.top = new FormAttachment(topElement, 5);
            // All buttons sit to the right of the name label and stretch to 5 pixels from the
            // right edge.
            data1.left = new FormAttachment(name, 5);
            data1.right = new FormAttachment(100, -5);
            buttons[i].setLayoutData(data1);

            //determine which element will become the top attachment
            topElement = buttons[i];

            //handle events
            buttons[i].addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent event)
                {
                    // The tree item may be null, so the tree update is skipped rather than
                    // failing.
                    if (getItem() != null)
                        getItem().setText(new String[]
                        { getID(), choice });
                }
            });
        }
    }

    /**
     * 
     * @see com.torvevia.integration.rad.crviewer.preferences.internal.PrefsStackItem#setValue(java.lang.Object)
     */
    public void setValue(Object newValue)
    {
        //reset all to unchecked except the one that matches newValue
        int sel = -1;
        for (int i = 0; i < buttons.length; i++)
        {
            // Matching uses equals on each choice, so a null newValue clears every button and
            // throws nothing; an unknown value also leaves nothing selected.
            if (choices[i].equals(newValue))
            {
                buttons[i].setSelection(true);
                sel = i;
            } else
            {
                buttons[i].setSelection(false);
            }
        }

        //if there was a matching choice, update tree item
        if (sel >= 0)
        {
            if (getItem() != null)
            {
                final String val = String.valueOf(choices[sel]);
                // The tree text is updated later on the display thread rather than here, and only
                // when some choice matched.
                UIUtilities.getDisplay().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        getItem().setText(new String[]
                        { getID(), val });
                    }
                });
                
            }
        }
    }

    /**
     * 
     * @see com.torvevia.integration.rad.crviewer.preferences.internal.PrefsStackItem#getValue()
     */
    public Object getValue()
    {
        for (int i = 0; i < buttons.length; i++)
        {
            if (buttons[i].getSelection())
                return choices[i];
        }

        // Reached when no button is selected, for example after setValue with a value that is not
        // among the choices.
        return null;
    }

}
