package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.uibase.actions.StateListenerHandler;
import com.torvevia.crystalreports.designer.uibase.styles.StyleServiceEditorChangedListener;
import com.torvevia.crystalreports.designer.uibase.styles.StyledObject;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;

import org.eclipse.core.commands.HandlerEvent;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.commands.IElementUpdater;

/**
 * This is intended to be the base class for all style handlers. It
 * eliminates code duplication
 * 
 */
public abstract class StyleAwareHandler extends StateListenerHandler implements PartSpecificAction, IElementUpdater
{
    /**
     * Parameter ID that carries the new style value.
     */
    static final String NEWVALUE_PARAMETER_ID = "com.crystalreports.commands.style.value";

    /**
     * Constructor.
     * 
     * @param commandId the command id whose UI elements are refreshed
     */
    public StyleAwareHandler(String commandId)
    {
        // A null window is passed on to the superclass; the command id is still kept so the UI
        // elements can be refreshed.
        this(null, commandId);
    }
    
    /**
     * Constructor.
     * 
     * @param window the window to contribute to
     * @param commandId the command ID whose UI elements are refreshed.
     */
    public StyleAwareHandler(IWorkbenchWindow window, String commandId)
    {
        super(window);
        this.commandId = commandId;
        // The part the super constructor (ActionState registration) passed before the fields were set.
        styleServiceEditorChangedListener.updatePart(firstPart);
    }
    
    /**
     * This method is called whenever the current part has changed.
     * 
     * @param newPart the new part.
     * @see PartSpecificAction#partChanged(IWorkbenchPart) 
     */
    public final void partChanged(IWorkbenchPart newPart)
    {
        // Every part change goes to the listener, which tracks the style service of the new part
        // and reports styled-object changes; the first one comes from the super constructor,
        // before the listener exists, and is passed on by the constructor.
        if (styleServiceEditorChangedListener == null)
            firstPart = newPart;
        else
            styleServiceEditorChangedListener.updatePart(newPart);
    }

    /** No initializer: set from the super constructor. */
    private IWorkbenchPart firstPart;
        
   
    /**
     * Disposes references to the part to allow it to be removed.
     */
    public void dispose()
    {
        // The listener is released before the superclass so it stops calling back into a handler
        // that is being torn down.
        styleServiceEditorChangedListener.dispose();
        super.dispose();
    }
    
    /**
     * This method is intended to retrieve the currently selected styled object.
     * 
     * @return the currently selected styled object or null if not available. 
     */
    protected final StyledObject getStyledObject()
    {
        return styleServiceEditorChangedListener.getStyleService().getCurrentStyledObject();
    }

    /**
     * This listener listens for styled object changes. It is used to update our command.
     */
    private final StyleServiceEditorChangedListener styleServiceEditorChangedListener = new StyleServiceEditorChangedListener()
        {
            public void styledObjectChanged()
            {
                // The old enabled state is captured before setEnabled so the event can compare it
                // with the new one.
                boolean oldEnabled = StyleAwareHandler.this.isEnabled();
                // The handler is enabled exactly when a styled object is selected; with no
                // selection it is disabled.
                StyleAwareHandler.this.setEnabled(StyleAwareHandler.this.getStyledObject() != null);
                // The second argument is true when the enabled state did not change; the third
                // always flags a handled change.
                StyleAwareHandler.this.fireHandlerChanged(new HandlerEvent(StyleAwareHandler.this, oldEnabled == StyleAwareHandler.this.isEnabled(), true));
                // This refreshes the UI elements so checked states are recomputed through
                // updateElement.
                CommandHelper.refreshCommandElements(StyleAwareHandler.this.commandId);
            }
        };
        
    /**
     * Command id for this object. Used to associate commands.
     */
    private final String commandId;
}
