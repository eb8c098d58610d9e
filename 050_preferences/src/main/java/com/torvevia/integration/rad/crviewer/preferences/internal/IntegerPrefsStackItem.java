package com.torvevia.integration.rad.crviewer.preferences.internal;

import com.torvevia.integration.eclipse.shared.UIUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A UI item for an attribute who's value is an integer.
 * Composed of a label and a text box.
 * Has assoicated tree item that is updated with value as modification of text box occurs.
 */
public class IntegerPrefsStackItem
    extends PrefsStackItem
{
    
    // a text field for user to enter integer value
    Text value;

    /**
     * Constructor.
     * 
     * @param parent the parent composite
     * @param sID the string ID for this UI item (typically the attribute name it is associated with)
     * @param item the TreeItem associated with this UI item
     */
    public IntegerPrefsStackItem(Composite parent, String sID, TreeItem item)
    {
        // Unlike the base class rule, init() runs here from the constructor, so a subclass
        // overriding init() would run it before its own fields are set.
        super(parent, sID, item);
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
        GridLayout layout = new GridLayout(2, false);
        GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
        setLayout(layout);
        setLayoutData(data);

        //add a label for the name of the attribute
        Label name = new Label(this, SWT.NONE);
        name.setBackground(getBackground());
        name.setText(getID() + ": ");
        
        //add a text box for the value
        value = new Text(this, SWT.SINGLE | SWT.BORDER);
        value.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        //add an event listener for the text box
        value.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event)
            {
                // Deferred with asyncExec, so the tree text reads the box contents after the
                // current event finishes rather than at the moment of change.
                UIUtilities.getDisplay().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        String val = value.getText();
                        if (getItem() != null)
                            getItem().setText(new String[] { getID(), val });
                    }
                });
                    
            }
        });
        
        //add an event listener for the text box (this one verifies every character as it is typed)
        value.addVerifyListener(new VerifyListener()
        {
            public void verifyText(VerifyEvent event)
            {
                try
                {
                    // Backspace and Delete are always allowed, so the box can be emptied, or left
                    // as just "-", even though neither parses.
                    if (event.character == SWT.BS || event.character == SWT.DEL)
                    {
                        event.doit = true;
                    } else
                    {
                        String orgText = value.getText();
                        // The proposed text is rebuilt by replacing the range from start to end
                        // with the typed text; for "12" with "3" typed at position 1 the result is
                        // "132".
                        String firstPart = orgText.substring(0, event.start);
                        String secondPart = orgText.substring(event.end, orgText.length());
                        String str = firstPart + event.text + secondPart;
                        // An empty result is left as the event's default, which lets a deletion
                        // that clears the box through.
                        if (str.length() > 0)
                        {
                            try
                            {
                                // The full resulting string must parse as an int, so values beyond
                                // the int range, such as "2147483648", are rejected and a lone "-"
                                // is refused on typing.
                                Integer.parseInt(str);
                                event.doit = true;
                            } catch (NumberFormatException e)
                            {
                                event.doit = false;
                            }
                        }
                    }
                } catch (NumberFormatException e)
                {
                    event.doit = false;
                }
            }
        });
    }

    /**
     * 
     * @see com.torvevia.integration.rad.crviewer.preferences.internal.PrefsStackItem#setValue(java.lang.Object)
     */
    public void setValue(Object newValue)
    {
        // newValue must be an Integer; any other type throws ClassCastException, and null throws
        // NullPointerException.
        String valStr = ((Integer) newValue).toString();
        value.setText(valStr);
    }

    /**
     * 
     * @see com.torvevia.integration.rad.crviewer.preferences.internal.PrefsStackItem#getValue()
     */
    public Object getValue()
    {
        // A box that is empty or holds only "-", which the delete keys can leave behind, reads as 0.
        return value.getText().matches("-?") ? Integer.valueOf(0) : Integer.valueOf(value.getText());
    }
}
