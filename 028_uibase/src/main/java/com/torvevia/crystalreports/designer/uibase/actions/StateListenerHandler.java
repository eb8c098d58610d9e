package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.rcputilities.actions.StateAwareHandler;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * A handler that registers with the {@link ActionState} on creation, so it hears of the
 * document, part and selection changes it listens to (for the given window, or any window when
 * it is null), until it is disposed.
 */
public abstract class StateListenerHandler extends StateAwareHandler
{
    public StateListenerHandler(IWorkbenchWindow window)
    {
        // Every instance must be disposed, or ActionState keeps it registered.
        ActionState.getInstance().registerListener(this, window);
    }

    /** Brings the enabled state up to date; nothing by default. */
    public void update()
    {
    }

    public void setEnabled(boolean enabled)
    {
        // setBaseEnabled also notifies the handler's listeners, so menus and tool bars follow the
        // change.
        setBaseEnabled(enabled);
    }

    @Override
    public void dispose()
    {
        // Unregisters before super.dispose, so no further state change reaches a disposed handler.
        ActionState.getInstance().unregisterListener(this);
        super.dispose();
    }
}
