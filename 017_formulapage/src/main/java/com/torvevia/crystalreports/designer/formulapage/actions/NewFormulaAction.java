package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.actions.DropDownAction;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;

/**
 * This class defines an action that, when invoked,  
 * creates a new Formula.
 */
public class NewFormulaAction extends DropDownAction
{
    /**
     * The New Formula command.
     */
	private static final String NEW_FORMULA_COMMAND_ID = "com.crystalreports.commands.formulapage.newformula";//$NON-NLS-1$
	
    /**
     * The New Function command.
     */
    private static final String NEW_FUNCTION_COMMAND_ID = "com.crystalreports.commands.formulapage.newfunction";//$NON-NLS-1$
    
	/**
	 * ctor
	 */
    public NewFormulaAction()
    {
        // set label & icon
        setText(UIBaseResources.editor_formula_new);
        // The button shows the generic new-field image, while the menu items below carry their own
        // icons.
        setImageDescriptor(Images.EditorImageID.newField.getDescriptor());
    }

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.rcputilities.actions.DropDownAction#fillMenu(org.eclipse.jface.action.MenuManager)
	 */
	@Override
	public void fillMenu(MenuManager menu)
	{
	    // Add New Formula cascade item.
        CommandContributionItemFactory factory = new CommandContributionItemFactory();
        factory.setCommandId(NEW_FORMULA_COMMAND_ID);
        factory.setIcon(Images.EditorImageID.formula.getDescriptor());
        // A fresh factory is used per item so the settings of one item never carry into the next.
        menu.add(factory.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow()));
	    
	    // Add New Function cascade item.
        factory = new CommandContributionItemFactory();
        factory.setCommandId(NEW_FUNCTION_COMMAND_ID);
        factory.setIcon(Images.EditorImageID.function.getDescriptor());
        menu.add(factory.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow()));
	}

	/** 
     * Run method for execution of the command identified by this action.
     */
	public void run() 
    {
		try
		{
			// Clicking the button body runs New Formula directly; New Function is only reachable
			// from the drop-down.
			CommandHelper.executeCommand(NEW_FORMULA_COMMAND_ID, new Object[0]);
		}
		catch (Exception ex)
		{
			// Failures are reported through the error service instead of escaping the UI event.
			ErrorService.handleError(ex);
		}
    }
	
	@Override
	public void runWithEvent(Event event)
    {
		// Clicks on the arrow go to the drop-down; otherwise execute the default action
		if (event.detail == SWT.ARROW)
        {
            // The arrow part opens the drop-down menu built by fillMenu.
            super.runWithEvent(event);
        }
		else
		{
			run();
		}
    }	
}
