package com.torvevia.crystalreports.rcputilities.actions;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.HandlerEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * An action that runs a handler directly, for toolbars that hold their own copy of a command.
 * Its enablement follows the handler's.
 */
public class HandlerDelegateAction extends Action {

    private final Command command;
    private IHandler handler;
    private final Map<String, String> parameters;

    /**
     * Keeps the action's enablement in step while the handler changes its enabled or handled
     * state.
     */
    private final IHandlerListener handlerListener = new IHandlerListener() {
        public void handlerChanged(HandlerEvent handlerEvent) {
            if (handlerEvent.isEnabledChanged() || handlerEvent.isHandledChanged()) {
                updateEnablement();
            }
        }
    };

    /**
     * @param text the action's label
     * @param style the action style (e.g. AS_PUSH_BUTTON, AS_CHECK_BOX)
     * @param command the command the handler is for
     * @param handler the handler to run; it belongs to this action and is disposed with it
     * @param parameters the command parameters to run with, or <code>null</code>
     */
    public HandlerDelegateAction(String text, int style, Command command, IHandler handler,
            Map<String, String> parameters) {
        super(text, style);
        this.command = command;
        this.handler = handler;
        this.parameters = parameters;
        // The handler must not be null here; the listener is added before the first update, so
        // later changes reach the action.
        handler.addHandlerListener(handlerListener);
        updateEnablement();
    }

    private void updateEnablement() {
        setEnabled(handler != null && handler.isEnabled() && handler.isHandled());
        // An updating handler gets a fresh element on each change, through which it sets this
        // action's check state.
        UIElement element = handler instanceof IElementUpdater ? getUIElement() : null;
        if (element != null) {
            ((IElementUpdater) handler).updateElement(element, parameters == null ? java.util.Collections.EMPTY_MAP
                    : parameters);
        }
    }

    @Override
    public void runWithEvent(Event event) {
        // Carries the SWT event so the handler can read it; no application context is passed.
        execute(new ExecutionEvent(command, parameters == null ? java.util.Collections.EMPTY_MAP
                : parameters, event, null));
    }

    @Override
    public void run() {
        execute(getExecutionEvent());
    }

    /**
     * @return the event the handler runs with when the action runs without an SWT event
     */
    protected ExecutionEvent getExecutionEvent() {
        return new ExecutionEvent(command, parameters == null ? java.util.Collections.EMPTY_MAP
                : parameters, null, null);
    }

    /**
     * @return the element an updating handler updates when its state changes: it checks this action
     */
    protected UIElement getUIElement() {
        return new UIElementAdapter() {
            @Override
            public void setChecked(boolean checked) {
                HandlerDelegateAction.this.setChecked(checked);
            }
        };
    }

    private void execute(ExecutionEvent executionEvent) {
        // Checked again because run can be called directly; after dispose nothing runs.
        if (handler == null || !handler.isEnabled()) {
            return;
        }
        try {
            handler.execute(executionEvent);
        } catch (ExecutionException e) {
            // Only ExecutionException reaches the user; runtime exceptions from the handler go to
            // the caller.
            ErrorService.handleError(e);
        }
    }

    /**
     * Detaches from the handler and disposes it.
     */
    public void dispose() {
        // A second call does nothing.
        if (handler != null) {
            handler.removeHandlerListener(handlerListener);
            handler.dispose();
            handler = null;
        }
    }
}
