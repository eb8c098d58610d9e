package com.torvevia.integration.rad.crviewer.preferences.internal;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A specialization of ChoicesPrefsStackItem.
 * This UI item allows the user to select True or False for the value associated with an attribute.
 * Composed of a label and two radio buttons.
 * Has assoicated tree item that is updated with value as radio buttons are selected.
 */
public class BooleanPrefsStackItem
    extends ChoicesPrefsStackItem
{

    /**
     * Constructor.
     * 
     * @param parent the parent composite
     * @param sID the string ID for this UI item (typically the attribute name it is associated with)
     * @param item the TreeItem associated with this UI item
     */
    public BooleanPrefsStackItem(Composite parent, String sID, TreeItem item)
    {
        // The array order sets the button order, so True is always shown above False; the labels
        // come from String.valueOf, giving "true" and "false" rather than the display-string
        // constants.
        super(parent, sID, item, new Boolean[]
        { Boolean.TRUE, Boolean.FALSE });
    }

}
