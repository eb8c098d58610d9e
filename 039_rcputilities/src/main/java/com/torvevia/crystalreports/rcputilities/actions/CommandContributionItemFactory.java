package com.torvevia.crystalreports.rcputilities.actions;

import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.menus.CommandContributionItem;

public class CommandContributionItemFactory {

	private String id;
	private String commandId;
	private ImageDescriptor icon;
	private ImageDescriptor disabledIcon;
	private ImageDescriptor hoverIcon;
	private String label;
	private String mnemonic;
	private String tooltip;
	/**
	 * 0 is passed unchanged to CommandContributionItem and HandlerDelegateAction.
	 */
	private int style = 0;
	/**
	 * Null means the command is run without parameters.
	 */
	private Map<String,String> commandParameters = null;
	

	public IContributionItem create(IWorkbenchWindow window) {
		// Fields that were never set are passed as null, and the style as 0.
		IContributionItem item = new CommandContributionItem( window,id, commandId, commandParameters,icon, disabledIcon,hoverIcon, label,
				mnemonic, tooltip, style);
		return item;
	}
	
	/**
	 * 	Create an IAction that delegates to the given Handler.
	 *  
	 *  This function is used to create IActions that wrap a Handler created by the createHandler method.
	 *  By default a HandlerDelegateAction is used.  Subclasses may override this function to create 
	 *  their own delegate actions.
	 *  
	 *  @see HandlerDelegateAction
	 *  
	 * 	@param command - command that the handler is associated with.
	 *  @param handler - Handler to delegate to.
	 *  @return IAction to be used.
	 */
	protected IAction createHandlerDelegateAction(Command command,IHandler handler) {
		// The empty label is replaced by setupAction, which sets the text to getLabel().
		IAction action = new HandlerDelegateAction("", getStyle(),command,handler,getParameters());
		// Toolbar and delegate actions get the same id, command id, text, tooltip and icons as the
		// contribution item.
		setupAction(action);
		return action;
	}
	
	/**
	 * Create IAction for use in the toolbar.
	 * 
	 * This function should NOT be overridden.
	 * 
	 * @param window - workbench window.
	 * @return IAction or null if no handler could be created.
	 */
	public final IAction createForToolbar(IWorkbenchWindow window) {			
		IHandler handler = createHandler(window);
		// Null means the toolbar gets no entry for this command. This is always the case unless a
		// subclass overrides createHandler.
		if (handler == null)
			return null;
		return createHandlerDelegateAction(getCommand(),handler);
	}

	private void setupAction(IAction action) {
        action.setId(getId());
        action.setActionDefinitionId(getCommandId());
        action.setText(getLabel());
        action.setToolTipText(getTooltip());
        action.setImageDescriptor(getIcon());
        action.setDisabledImageDescriptor(getDisabledIcon());
        action.setHoverImageDescriptor(getHoverIcon());		
	}
	
	/**
	 * Create IHandler for use by the toolbar IAction.
	 * 
	 * Unless a subclass overrides this function it will always return NULL
	 * which means that no toolbar entry is shown.
	 * 
	 * If you need to customize how the handler is wrapped for use in a toolbar then override
	 * createHandlerDelegateAction function.
	 * 
	 * @see createHandlerDelegateAction
	 * 
	 * @param window <code>IWorkbenchWindow</code> for the associated control.
	 * @return IHandler the handler to be delegated to.
	 */
	protected IHandler createHandler(IWorkbenchWindow window) {
		return null;
	}	
		
	public IAction 	createDelegateAction(IWorkbenchWindow window) {
		// Unlike createForToolbar, this always returns an action, whether or not a handler exists.
		IAction action = new CommandDelegateAction(window,getCommandId());
		setupAction(action);
		return action;
	}

	protected Command getCommand() {
		// The workbench must be running. For an unknown id the service returns an undefined
		// command instead of null.
		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
		return service.getCommand(getCommandId());
	}

	
	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getCommandId() {
		return commandId;
	}

	public final void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	public final ImageDescriptor getIcon() {
		return icon;
	}

	public final void setIcon(ImageDescriptor icon) {
		this.icon = icon;
	}

	public final ImageDescriptor getDisabledIcon() {
		return disabledIcon;
	}

	public final void setDisabledIcon(ImageDescriptor disabledIcon) {
		this.disabledIcon = disabledIcon;
	}
	
	public final ImageDescriptor getHoverIcon() {
		return hoverIcon;
	}

	public final void setHoverIcon(ImageDescriptor hoverIcon) {
		this.hoverIcon = hoverIcon;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getMnemonic() {
		return mnemonic;
	}

	public final void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	public final String getTooltip() {
		return tooltip;
	}

	public final void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public final int getStyle() {
		return style;
	}

	public final void setStyle(int style) {
		this.style = style;
	}
	
	public Map<String,String> getParameters() {
		return commandParameters;
	}

	public void setParameters(Map<String,String> parameters) {
		this.commandParameters = parameters;
	}
	
}
