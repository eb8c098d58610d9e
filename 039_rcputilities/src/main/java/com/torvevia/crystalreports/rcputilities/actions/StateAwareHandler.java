package com.torvevia.crystalreports.rcputilities.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * A handler for commands that show a state (such as a check mark) the handler reads from the UI
 * it acts on; subclasses do their work in {@link #run(ExecutionEvent)}.
 */
public abstract class StateAwareHandler extends AbstractHandler {

    /**
     * Always returns null; an ExecutionException from run goes to the caller unchanged.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        run(event);
        return null;
    }

    /** Carries out the command. */
    protected abstract void run(ExecutionEvent event) throws ExecutionException;
}
