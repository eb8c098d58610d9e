package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;

/**
 * Base class for widgets displaying prompts
 */
public abstract class PromptControl
{

    /**
     * Copy-on-write lets a listener add or remove listeners while an update is being fired,
     * without a ConcurrentModificationException.
     */
    private List<IPromptValueUpdateListener> listeners = new CopyOnWriteArrayList<IPromptValueUpdateListener>();

    // the message information
    private String accessibleString;

    // flag to turn off sending events
    private boolean suppressEvents = false;

    // batch size for prompt picker that support choose from a list
    private static final int LOV_BATCH_SIZE = 200;

    public static int getLOVBatchSize()
    {
        return LOV_BATCH_SIZE;
    }

    /**
     * Add the specified listener to the list of prompt value listeners. Ignores null values.
     */
    public final void addPromptValueUpdateListener(IPromptValueUpdateListener listener)
    {
        if (null != listener)
        {
            listeners.add(listener);
        }
    }

    /**
     * Remove the specified listener from the list of prompt value listeners. Ignores null values.
     */
    public final void removePromptValueUpdateListener(IPromptValueUpdateListener listener)
    {
        if (null != listener)
        {
            listeners.remove(listener);
        }
    }

    /**
     * Fire the prompt value update to each listener. Does nothing while events are suppressed.
     * <p>
     * Invoke the <code>valueCommitted</code> method if the <code>commit</code> parameter is true. Otherwise, fire the <code>valueModified</code> method.
     *
     * @param prompt
     *            A <code>IPrompt</code> indicating which prompt fired the update.
     * @param value
     *            A <code>List</code> <{@link IPromptValue}> that was fired.
     * @param commit
     *            A <code>boolean</code> indicating the value was committed.
     * @param enterPressed
     *            True if this update was invoked because the enter key was pressed. Some listeners may choose to invoke immediate submission if enter was pressed.
     */
    public final void firePromptValueUpdate(final IPrompt prompt, final List<IPromptValue> value, boolean commit, boolean enterPressed)
    {
        // Suppression drops events instead of queuing them, so changes made in that time are never
        // reported.
        if (isSuppressEvents())
            return;
        for (IPromptValueUpdateListener listener : listeners)
        {
            if (commit)
            {
                listener.valueCommitted(prompt, value, enterPressed);
            }
            else
            {
                listener.valueModified(prompt, value);
            }
        }
    }

    // implemented by subclasses to create the control being used
    public abstract Composite createControl(Composite parent);

    /**
     * Get the control's associated accessibility string. Used by screen readers to announce an accessibility message.
     *
     * @return A <code>String</code> containing the accessibility message.
     */
    public String getAccessibleString()
    {
        return accessibleString;
    }

    /**
     * Set the control's associated accessibility string. Used by screen readers to announce an accessibility message.
     *
     * @param accessibleString
     *            A <code>String</code> containing the accessibility string.
     */
    public void setAccessibleString(String accessibleString)
    {
        this.accessibleString = accessibleString;
    }

    /**
     * Turns off event dispatching
     *
     * @param suppress
     *            true if no events should be dispatched
     */
    protected void setSuppressEvents(boolean suppress)
    {
        this.suppressEvents = suppress;
    }

    protected boolean isSuppressEvents()
    {
        return this.suppressEvents;
    }

    /**
     * Walks up from <code>currentComposite</code> to the composite whose parent is a scrolled composite (or to the top-most composite
     * if there is none) and packs it.
     *
     * @param currentComposite
     *            the composite to start from
     */
    protected static void packParentComposite(Composite currentComposite)
    {
        Composite comp = currentComposite;
        // Stops just below a ScrolledComposite so the content is packed to its natural size rather
        // than the scrolled area being resized; with no such ancestor the top-level composite is
        // packed.
        while (comp.getParent() != null && !(comp.getParent() instanceof ScrolledComposite))
        {
            comp = comp.getParent();
        }
        comp.pack();
    }
}
