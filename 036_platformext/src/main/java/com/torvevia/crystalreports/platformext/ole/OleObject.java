package com.torvevia.crystalreports.platformext.ole;

import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

/**
 * An OLE automation object called through dispatch ids (Windows only).
 */
public class OleObject
{
    /**
     * Owned by this object: dispose releases it, and no call may follow.
     */
    private final OleAutomation automation;

    public OleObject(OleAutomation automation)
    {
        this.automation = automation;
    }

    /** Calls the method and returns its result (null when the call fails). */
    public Variant invoke(IDispatchID id, Variant... args)
    {
        // With no arguments, the overload without an argument array is used.
        return args.length == 0 ? this.automation.invoke(id.getID()) : this.automation.invoke(id.getID(), args);
    }

    /** Calls the method without waiting for a result. */
    public void invokeNoReply(IDispatchID id, Variant... args)
    {
        // As in invoke, an empty argument list picks the overload without arguments.
        if (args.length == 0)
        {
            this.automation.invokeNoReply(id.getID());
        }
        else
        {
            this.automation.invokeNoReply(id.getID(), args);
        }
    }

    /** Sets the property; false when the object refuses it. */
    public boolean setProperty(IDispatchID id, Variant value)
    {
        return this.automation.setProperty(id.getID(), value);
    }

    public void dispose()
    {
        this.automation.dispose();
    }
}
