package com.torvevia.integration.rad.crviewer.preferences.internal;

import com.torvevia.integration.eclipse.shared.UIUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A UI item for an attribute who's value is a String.
 * Composed of a label and a text box.
 * Has assoicated tree item that is updated with value as modification of text box occurs.
 */
public class StringPrefsStackItem
    extends PrefsStackItem
{
    /** Text box for user to enter string value */
    private Text value;

    /**
     * Constructor.
     * 
     * @param parent the parent composite
     * @param sID the string ID for this UI item (typically the attribute name it is associated with)
     * @param item the TreeItem associated with this UI item
     */
    public StringPrefsStackItem(Composite parent, String sID, TreeItem item)
    {
        super(parent, sID, item);
        // init() builds the text box, so setValue and getValue would throw NullPointerException
        // before this call.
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
        value.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent event)
            {
                // Deferred with asyncExec, so the tree text is read from the box only after the
                // modify event has finished.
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
    }

    /**
     * 
     * @see com.torvevia.integration.rad.crviewer.preferences.internal.PrefsStackItem#setValue(java.lang.Object)
     */
    public void setValue(Object newValue)
    {
        // A non-String value throws ClassCastException, and passing null on to SWT setText is
        // rejected there.
        String val = (String) newValue;
        value.setText(val);
    }

    /**
     * 
     * @see com.torvevia.integration.rad.crviewer.preferences.internal.PrefsStackItem#getValue()
     */
    public Object getValue()
    {
        // Returns the raw text, which may be empty but is never null for a live text box.
        return value.getText();
    }
}
