/*
 * Wraps a workbench command as a JFace action. The constructor gets the handler and command
 * services from the locator, binds a parameterized command with no parameters, and copies the
 * command's enabled state onto the action through a listener. Running the action executes that
 * command through the handler service. A registered UI element lets the command service push check
 * state, text, tooltip and icons back onto the action. dispose detaches the listener and the
 * element registration, and must be called to release them.
 */
package com.torvevia.crystalreports.rcputilities.actions;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.core.commands.CommandEvent;
import org.eclipse.core.commands.ICommandListener;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementReference;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.services.IServiceLocator;

public class CommandDelegateAction extends Action {

	private IHandlerService handlerService;
	private ICommandService commandService;
	private final String commandId;
	private IServiceLocator locator;

	/**
	 * Blocks re-entrant execution while a command is running; it is reset in finally so that a
	 * failed run does not leave the action stuck.
	 */
	private boolean running = false;
	private ParameterizedCommand parameterizedCommand;
	private IElementReference elementReference = null;
	private ICommandListener commandListener = new ICommandListener() {
		public void commandChanged(CommandEvent commandEvent) {
			// Only handled or enabled changes are acted on, and only while the command is defined;
			// otherwise the action keeps its current enabled state.
			if (commandEvent.isHandledChanged()
					|| commandEvent.isEnabledChanged()) {
				if (commandEvent.getCommand().isDefined())
					setEnabled(commandEvent.getCommand().isEnabled());
			}
		}
	};

	CommandDelegateAction(IServiceLocator locator,String commandId) {
		this(locator,commandId,null);
	}

	public CommandDelegateAction(IServiceLocator locator,String commandId, String id) {
		
		// Checked before any service lookup so that a null id fails at once rather than later, at
		// command lookup.
		if (commandId == null) {
			throw new NullPointerException("commandId must not be null");
		}

		this.commandId = commandId; 
		this.locator = locator;
		handlerService = locator.getService(IHandlerService.class);  
		commandService = locator.getService(ICommandService.class); 
	
		if(id != null)
			setId(id);
			
		init();
	}

	public String getActionDefinitionId() {
		return null;
	}

	public void runWithEvent(Event event) {
       
		if (running) {
			return;
		}

		running = true;

		try {
			handlerService.executeCommand(parameterizedCommand, event);
        } catch (Exception ex) {
			 // This can occur if one registers a command but not associated programming behavior.
             ErrorService.handleError(ex);
        } finally {
			running = false;
		}
	}

	/**
	 * <code>run</code> is overridden so that the action can be run by the
	 * user. It executes the command.
	 */
	public void run() {
		runWithEvent(null);
	}

	private void init() {
		

        // The listener is added before the initial enablement is copied, so that any change after
        // this point is tracked.
        parameterizedCommand  = new ParameterizedCommand(commandService.getCommand(commandId), null);
        parameterizedCommand.getCommand().addCommandListener(commandListener);
        setEnabled(parameterizedCommand.getCommand().isEnabled());

		registerForCallBack();
	}

	private void registerForCallBack() {
		// Each setter forwards a command-service update to the matching action property; drop-down
		// ids are ignored.
		UIElement callback = new UIElement(locator) {

			public void setChecked(boolean checked) {
				CommandDelegateAction.this.setChecked(checked);
			}

			public void setDisabledIcon(ImageDescriptor desc) {
				CommandDelegateAction.this.setDisabledImageDescriptor(desc);
			}

			public void setDropDownId(String id) {
				// doesn't apply for now. Leave this unimplemented.
			}

			public void setHoverIcon(ImageDescriptor desc) {
				CommandDelegateAction.this.setHoverImageDescriptor(desc);
			}

			public void setIcon(ImageDescriptor desc) {
				CommandDelegateAction.this.setImageDescriptor(desc);
			}

			public void setText(String text) {
				CommandDelegateAction.this.setText(text);
			}

			public void setTooltip(String text) {
				CommandDelegateAction.this.setToolTipText(text);
			}

		};

        try {
            // An undefined command is reported and leaves elementReference null, which dispose
            // then skips.
            elementReference = commandService.registerElementForCommand(parameterizedCommand, callback);
        } catch (NotDefinedException e) {
             ErrorService.handleError(e);
        }
    }

	public void dispose() {
		if (parameterizedCommand != null) {
			parameterizedCommand.getCommand().removeCommandListener(commandListener);
            parameterizedCommand = null;
        }

		if (commandService != null && elementReference != null) {
            commandService.unregisterElement(elementReference);
            elementReference = null;
            commandService = null;
        }
        
		handlerService = null;
		locator = null;
	}
}
