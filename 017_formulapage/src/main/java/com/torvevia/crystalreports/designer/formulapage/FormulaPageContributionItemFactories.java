/*
 * Builds a command contribution item factory for the formula page's Delete item, bound to the
 * workbench delete command and using the workbench's shared delete icons.
 */
package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Provides command contribution item factories for the formula page.
 *
 */
public class FormulaPageContributionItemFactories {

	/**
	 * 
	 * @return - CommandContributionItemFactory for the delete tool.
	 */
	public static final CommandContributionItemFactory  getDelete()
	{
		CommandContributionItemFactory factory = new CommandContributionItemFactory();

		// The item runs the workbench delete command and takes the standard DELETE id, the same id
		// FormulaPageActionManager gives the page's delete action.
		factory.setCommandId( IWorkbenchCommandConstants.EDIT_DELETE );
		factory.setId( ActionFactory.DELETE.getId() );
		factory.setLabel( UIBaseResources.editor_action_delete );
		// The tooltip reuses the label, so both show the same localized text.
		factory.setTooltip( factory.getLabel() );
		factory.setIcon( getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE) );
		factory.setDisabledIcon( getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED) );

		return factory;
	}

	private static ISharedImages getSharedImages()
	{
		// Reads the shared images from the running workbench, so getDelete can only be called once
		// the workbench exists.
		return PlatformUI.getWorkbench().getSharedImages();
	}
}
