/*
 * Builds a drop-down whose menu has one radio command item per strategy of a
 * FormulaStrategyManager. On construction it registers a UI element with the workbench command
 * service, so that command refreshes reach it. StrategyHandler.updateElement then relabels it with
 * the last chosen strategy. Each menu item carries the strategy description as its parameter
 * value. The handler maps that value back to a strategy when an item is run. dispose unregisters
 * the element and drops the manager.
 */
package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;
import com.torvevia.crystalreports.rcputilities.actions.DropDownAction;
import com.torvevia.crystalreports.rcputilities.actions.UIElementAdapter;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.HashMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementReference;

/**
 * This Drop down menu allow the user to select a strategy.
 * Each item in the menu is a command contribution.
 *
 */
abstract class StrategyAction extends DropDownAction
{
    private final String commandId;
	private FormulaStrategyManager manager;
	private Command command = null;//the specified command used to create all the menu items
	private IElementReference elementReference = null;
	
	/**
	 * Requires manager.getCurrentStrategy() to be non-null, or the setText call below throws.
	 */
	public StrategyAction(String commandId, FormulaStrategyManager manager)
	{	
		this.commandId = commandId;
		this.manager = manager;
		setText(manager.getCurrentStrategy().getDescription());
		registerWithCommandService();
	}
	
	private void registerWithCommandService()
	{
		try
		{
			ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
            command = service.getCommand(commandId);

            IParameter param = command.getParameter(StrategyHandler.STRATEGY_PARAMETER_ID);
            // The strategy parameter gets a null value, so this one element stands for the command
            // as a whole, not for a single strategy item.
            Parameterization[] parameters = new Parameterization[] { new Parameterization(param, null) };

            ParameterizedCommand cmd = new ParameterizedCommand(command, parameters);
            elementReference = service.registerElementForCommand(cmd, new StrategyActionUIElement());
		}
    	catch (Exception ex)
    	{
    		ErrorService.handleError(ex);
       	}
	}
	
	@Override
	public void fillMenu(MenuManager menu)
	{
		for (FormulaStrategy strategy : manager.getAllStrategies())
		{
			createMenuItem(menu, strategy);
		}
	}
	
	private void createMenuItem(MenuManager menu, FormulaStrategy strategyItem)
	{
        CommandContributionItemFactory factory = new CommandContributionItemFactory();

        factory.setCommandId(commandId);
        factory.setStyle(SWT.RADIO);
        factory.setLabel(strategyItem.getDescription()); 

        HashMap<String, String> parameters = new HashMap<String, String>();
        // The description is the only key. StrategyHandler.getStrategy matches it with equals and
        // returns the first strategy that matches, so two strategies with the same description
        // resolve to the first.
        parameters.put(StrategyHandler.STRATEGY_PARAMETER_ID, strategyItem.getDescription()); 

        factory.setParameters(parameters);
        
        menu.add(factory.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow()));
	}
	/**
	 * StrategyHandler detects this type to update the label instead of a check mark.
	 */
	class StrategyActionUIElement extends UIElementAdapter
	{
		@Override
		public void setText(String text)
		{
			StrategyAction.this.setText(text);
		}
		/**
		 * StrategyHandler compares this by identity with its own manager, so only the drop-down
		 * for that manager gets relabelled.
		 */
		public FormulaStrategyManager getStrategyManager()
		{
			return manager;
		}
	};

	@Override
	public void dispose()
	{
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		if (commandService != null && elementReference != null)
		{
			commandService.unregisterElement(elementReference);
			elementReference = null;
		}
        command = null;
        manager = null;
		super.dispose();
	}
}
