package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.uibase.actions.ComboContributionItem;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.actions.UIElementAdapter;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandEvent;
import org.eclipse.core.commands.ICommandListener;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementReference;

/**
 * This is the base class for combo boxes in the 
 * formatting toolbar. These items automatically connect to
 * the appropriate command.
 *
 */
public abstract class StyleComboContributionItem extends ComboContributionItem
{        
    /**
     * Constructor.
     * 
     * @param commandId the command ID for the menu items to trigger.
     * @param editable whether the combo box is editable.
     */
    public StyleComboContributionItem(String commandId, boolean editable)
    {
        // registerWithCommandService needs commandId, so the id must be assigned before that call.
        super(editable);
        this.commandId = commandId;
        registerWithCommandService();
    }
    
    
    /**
     * This registers a subscriber with the command service. Whenever
     * the command service wants to indicate that the value needs to be changed,
     * this class will receive a call to setValue(). Whenever the display component accepts 
     * changes from the end user the value will be passed onto the command service,
     * which in turn will invoke the command handler associated with the command.
     */
    private void registerWithCommandService()
    {
        // 1. Look up the command and listen to it so the enabled state follows it.
        // 2. Register a UI element for the parameterized command; the returned
        // reference is used to unregister it later.
        try
        {
            // Any failure here, including a missing parameter, is passed to ErrorService, leaving
            // command or elementReference null; dispose checks both for null.
            ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
            command = service.getCommand(commandId);
            command.addCommandListener(commandListener);
            // The enabled state is copied once now; after that, commandListener keeps it in step
            // with the command.
            setEnabled(command.isEnabled());
            IParameter param = command.getParameter("com.crystalreports.commands.style.value");

            // The parameter value is null because this registration only receives setText updates;
            // real values are passed at execution time.
            Parameterization[] parameters = 
                    new Parameterization[] 
                        { 
                            new Parameterization(param, null) 
                        };
            ParameterizedCommand parameterizedCommand = new ParameterizedCommand(command, parameters);

            elementReference = service.registerElementForCommand(parameterizedCommand, new UIElementAdapter()
                {
                    public void setText(String text)
                    {
                        // Text pushed from the command service becomes the combo's displayed
                        // value.
                        StyleComboContributionItem.this.setValue(text);
                    }
                });
        }
        catch (Exception ex)
        {
            ErrorService.handleError(ex);
        }
    }

    /**
     * This is the listener that is attached to the command. It updates the
     * enabled state of this item when the command is enabled or disabled.
     */
    private final ICommandListener commandListener = new ICommandListener()
    {
        public void commandChanged(CommandEvent commandEvent)
        {
            setEnabled(commandEvent.getCommand().isEnabled());
        }
    };

    /**
     * This method is called when a new value has been selected. It executes the
     * associated command with the new value, unless this item is disabled.
     * 
     * @param newValue the newly selected value.
     */
    protected void valueChanged(String newValue)
    {
        // To prevent edits while disabled we simply ignore the call.
        if (!isEnabled())
        {
            // Values chosen while disabled are dropped and the command is never executed.
            return;
        }
        try
        {
            // The arguments are a flat array holding the parameter id followed by its value.
            CommandHelper.executeCommand(commandId, new Object[] { "com.crystalreports.commands.style.value", newValue});
        }
        catch (Exception e)
        {
            ErrorService.handleError(e);
        }
    }
    
    /**
     * Exposes the disposal method.
     * 
     * @see org.eclipse.jface.action.IContributionItem#dispose()
     */
    public void dispose()
    {
        ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
        if (service != null && elementReference != null)        // dispose UI elements
        {
            // elementReference is cleared so a second dispose call does not unregister it again.
            service.unregisterElement(elementReference);
            elementReference = null;
        }
        
        // delete subscriber
        if (command != null)
        {
            command.removeCommandListener(commandListener);
            // The command's handler is disposed together with this item, so it must not be shared
            // with other contributions that are still in use.
            command.getHandler().dispose();
            command = null;
        }
        super.dispose();
    }
    
    /**
     * The command ID used to look up and execute the associated command.
     */
    private final String commandId;
    
    /**
     * This is the command associated with this element.
     */
    private Command command = null;
    
    /**
     * This is a reference to the created UI elements.
     */
    private IElementReference elementReference = null;
}
