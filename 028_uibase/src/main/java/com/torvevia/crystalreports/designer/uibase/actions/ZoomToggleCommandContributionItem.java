/*
 * A zoom toggle button tied to a workbench command. The constructor builds a parameterized command
 * carrying the toggle parameter and registers a UIElement callback with the command service.
 * Through that callback only the checked state reaches the button; text, icon and tooltip updates
 * are dropped. A command listener re-runs update whenever the command's handled or enabled state
 * changes. A click executes the command by id. dispose unregisters the element and the listener
 * before the superclass disposes.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.HashMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandEvent;
import org.eclipse.core.commands.ICommandListener;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementReference;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.menus.UIElement;

public class ZoomToggleCommandContributionItem extends ZoomToggleContributionItem
{
    /**
     * Used for execution in updateZoom; the toggle parameter is carried only by
     * parameterizedCommand.
     */
    private final String commandId;
    private ICommandService commandService;
    private Command command;
    private ParameterizedCommand parameterizedCommand;
    private IElementReference elementRef;
    
    public ZoomToggleCommandContributionItem(String commandId, String toggleParamValue, ImageDescriptor image, String tooltip)
    {
        super(image, tooltip);
        this.commandId = commandId;
        commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
        command = commandService.getCommand(commandId);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("com.torvevia.crystalreports.commands.params.zoomtoggle", toggleParamValue); //$NON-NLS-1$
        // The map supplies the value of the zoomtoggle parameter, so each instance registers for
        // its own parameter value.
        parameterizedCommand = ParameterizedCommand.generateCommand(command, params);
        
        UIElement callback = new UIElement(PlatformUI.getWorkbench())
        {
            public void setText(String text)
            {
                  // nothing we ignore text command changes 
            }

            public void setChecked(boolean checked)
            {
                // Checked state pushed by the command's handler for this parameterized command
                // reaches the toggle button here.
                ZoomToggleCommandContributionItem.this.setChecked(checked);
            }

            public void setIcon(ImageDescriptor desc)
            {
                // we ignore Icon command changes 
            }

            public void setDisabledIcon(ImageDescriptor desc)
            {
                // we ignore  DisabledIcon command changes 
            }

            public void setHoverIcon(ImageDescriptor desc)
            {
                // we ignore HoverIcon command changes 
            }

            public void setTooltip(String text)
            {
                // we ignore tooltip command changes 
            }
        };
        
        try
        {
			// elementRef stays null when the command is not defined, and dispose then skips
			// unregistering.
			elementRef = commandService.registerElementForCommand(parameterizedCommand, callback);
			
		} catch (NotDefinedException e)
		{
			// an undefined command leaves the item without a registered element
		}

        // The same listener instance is removed in dispose, so it must stay a single final field.
        command.addCommandListener(commandListener);
    }
    
    @Override
    public void dispose()
    {
        if(null != elementRef)
        {
            commandService.unregisterElement(elementRef);
            // Clearing the reference stops a second dispose from unregistering twice.
            elementRef = null;
        }
        command.removeCommandListener(commandListener);
        super.dispose();
    }
    
    public boolean isEnabled()
    {
        // The button is enabled only when a zoom manager is set and the command is enabled.
        return super.isEnabled() && command.isEnabled();
    }
    
    @Override
    protected void updateZoom()
    {
        IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try{
			// Runs the command by id with no parameters and a null trigger event.
			handlerService.executeCommand(commandId, null);
		}
		catch(Exception exc){
			ErrorService.handleError(exc);
		}  
    }
    
    /**
     * Listener for the command.
     */
    private final ICommandListener commandListener = new ICommandListener() {
        public final void commandChanged(CommandEvent commandEvent)
        {
			// If the command becomes handled, then we should redraw.
            if(commandEvent.isHandledChanged() || commandEvent.isEnabledChanged()) {				
                // update re-applies isEnabled to the button and unchecks it when it becomes
                // disabled.
                update();			
			}
		}
    };
}
