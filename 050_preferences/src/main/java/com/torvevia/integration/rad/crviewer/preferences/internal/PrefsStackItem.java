package com.torvevia.integration.rad.crviewer.preferences.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Abstract base class of all kinds of UI items that appear on the right
 * side of the preference page when an attribute is selected on the left.
 * Each one is associated with a single TreeItem on the left.
 * Each one handles playing a different role in setting the value of the
 * attribute it represents.
 */
public abstract class PrefsStackItem
    extends Composite
{

    /** Unique ID */
    protected String ID;

    /** TreeItem associated with this UI item */
    private TreeItem item;

    /**
     * Constructor.
     * 
     * @param parent the parent composite
     * @param sID the string ID for this UI item (typically the attribute name it is associated with)
     * @param item the TreeItem associated with this UI item
     */
    public PrefsStackItem(Composite parent, String sID, TreeItem item)
    {
        // The style fixed here is used by every subclass; ID and the tree item are set before any
        // subclass constructor body, so a subclass init() can read them.
        super(parent, SWT.NO_TRIM);
        ID = sID;
        this.item = item;
    }

    /**
     * Initialize this item for display.
     * Should only be called once, but only after both this base class and all derived classes
     * are fully constructed.
     */
    public abstract void init();

    /**
     * Set the current value of this item.
     * 
     * @param newValue the object representing the current value of the corresponding attribute
     */
    public abstract void setValue(Object newValue);

    /**
     * Get the ID of this item.
     * 
     * @return the ID 
     */
    public abstract String getID();
    
    /**
     * Get the currently selected value of this item.
     * This call should never return "null" EXCEPT for 
     * when the associated attribute can have a null value.
     * 
     * @return the value
     */
    public abstract Object getValue();

    /**
     * Get the tree item associated with this UI item.
     * 
     * @return the tree item associated with this UI item
     */
    public TreeItem getItem()
    {
        // May be null, and every subclass checks for that before updating the tree.
        return item;
    }

}
