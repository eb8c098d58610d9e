/*
 * Each static method returns a fresh CommandContributionItemFactory set up with a command id. Some
 * also set a tooltip, label, icon, parameters, item id, style or a handler override. Methods that
 * set only a command id do not override createHandler. The seven style items share
 * createStyleItemFactory: they use one command id and tell the styles apart by a command
 * parameter. The font-colour item reuses the handler already set on its command through the
 * workbench ICommandService, and replaces the delegate action with a FontColourAction.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.commands.ICommandService;

/**
 * The CommandContributionItemFactory implementations for installing specific command contribution items.
 * 
 */
public class EditorContributionItemFactories
{
	// Report actions
	public static final CommandContributionItemFactory getGlobalSetLocation()
	{
		// No createHandler override here, unlike getDataFilter and getRecordSorting.
		final CommandContributionItemFactory factory = new CommandContributionItemFactory();
		factory.setCommandId("com.crystalreports.commands.globalsetlocation");
		return factory;
	}

	public static final CommandContributionItemFactory getDataFilter()
	{
		// The anonymous subclass builds a new DataFilterHandler, bound to the window it is given,
		// each time createHandler is called.
		final CommandContributionItemFactory factory = new CommandContributionItemFactory()
		{
			protected IHandler createHandler(IWorkbenchWindow dataWindow)
			{
				return new DataFilterHandler(dataWindow);
			}
		};
		factory.setCommandId("com.crystalreports.commands.datafilter");
		// Only a tooltip and an icon are set here, not a label.
		factory.setTooltip(EditorResources.editor_data_filter_title);

		factory.setIcon(Images.EditorImageID.dataFilter.getDescriptor());

		return factory;
	}

	public static final CommandContributionItemFactory getDiscardSavedData()
	{
		final CommandContributionItemFactory factory = new CommandContributionItemFactory();
		factory.setCommandId("com.crystalreports.commands.discardsaveddata");
		return factory;
	}

	public static final CommandContributionItemFactory getReportDetails()
	{
		final CommandContributionItemFactory factory = new CommandContributionItemFactory();
		factory.setCommandId("com.crystalreports.commands.reportdetails");
		return factory;
	}

	public static final CommandContributionItemFactory getRecordSorting()
	{
		// Same pattern as getDataFilter, with a RecordSortingHandler bound to the given window.
		final CommandContributionItemFactory factory = new CommandContributionItemFactory()
		{
			protected IHandler createHandler(IWorkbenchWindow recordWindow)
			{
				return new RecordSortingHandler(recordWindow);
			}
		};
		factory.setCommandId("com.crystalreports.commands.recordsorting");
		factory.setTooltip(EditorResources.editor_record_sorting_title);
		factory.setIcon(Images.EditorImageID.sorting.getDescriptor());

		return factory;
	}

	public static final CommandContributionItemFactory getVerifyDatabase()
	{
		final CommandContributionItemFactory factory = new CommandContributionItemFactory();
		factory.setCommandId("com.crystalreports.commands.verifydatabase");
		return factory;
	}

	// Edit actions
	public static final CommandContributionItemFactory getUndo()
	{
		final CommandContributionItemFactory factory = new CommandContributionItemFactory();
		// The editor's undo command (not org.eclipse.ui.edit.undo, which a global action handler
		// takes over and would only run itself) behind the workbench's global undo action id, so
		// the item fills the standard undo slot.
		factory.setCommandId("com.torvevia.crystalreports.command.editor.undo");
		factory.setId(ActionFactory.UNDO.getId());
		return factory;
	}

	public static final CommandContributionItemFactory getRedo()
	{
		final CommandContributionItemFactory factory = new CommandContributionItemFactory();
		// Mirrors getUndo: the editor's own redo command runs behind the workbench's global redo
		// action id.
		factory.setCommandId("com.torvevia.crystalreports.command.editor.redo");
		factory.setId(ActionFactory.REDO.getId());
		return factory;
	}

	// Toggle Style actions
	/**
	 * Creates a new Style toggle menu.
	 * 
	 * @param type
	 * @return The ContributionItemFactory for the style toggle button.
	 */
	private static final CommandContributionItemFactory createStyleItemFactory(final ToggleStyleHandler.StyleType type)
	{
		final CommandContributionItemFactory factory = new CommandContributionItemFactory()
		{
			// Every style item creates its own ToggleStyleHandler; which style it toggles is not
			// passed here but comes from the parameter set below.
			protected IHandler createHandler(IWorkbenchWindow styleWindow)
			{
				return new ToggleStyleHandler(styleWindow);
			}
		};
		// All style items share this command id, so the type parameter is the only thing that
		// tells them apart.
		factory.setCommandId("com.crystalreports.commands.toggle.style");
		factory.setLabel(type.toString());
		// The tooltip copies the label, so both show type.toString().
		factory.setTooltip(factory.getLabel());
		// The icon is looked up by enum constant name, so each StyleType name must match an
		// EditorImageID constant. For example, StyleType.bold maps to EditorImageID.bold; a
		// missing match makes valueOf throw IllegalArgumentException.
		factory.setIcon(Images.EditorImageID.valueOf(type.name()).getDescriptor());
		Map<String, String> parameters = new HashMap<String, String>();
		// The value uses name(), not toString(), so it stays the constant name, such as
		// "alignLeft", even if the label text differs.
		parameters.put("com.crystalreports.commands.toggle.style.type", type.name());
		factory.setParameters(parameters);
		// The check-box style lets the item show whether the style is currently on.
		factory.setStyle(IAction.AS_CHECK_BOX);
		return factory;
	}

	public static final CommandContributionItemFactory getBold()
	{
		return createStyleItemFactory(ToggleStyleHandler.StyleType.bold);
	}

	public static final CommandContributionItemFactory getItalic()
	{
		return createStyleItemFactory(ToggleStyleHandler.StyleType.italic);
	}

	public static final CommandContributionItemFactory getUnderline()
	{
		return createStyleItemFactory(ToggleStyleHandler.StyleType.underline);
	}

	public static final CommandContributionItemFactory getAlignLeft()
	{
		return createStyleItemFactory(ToggleStyleHandler.StyleType.alignLeft);
	}

	public static final CommandContributionItemFactory getAlignRight()
	{
		return createStyleItemFactory(ToggleStyleHandler.StyleType.alignRight);
	}

	public static final CommandContributionItemFactory getAlignCenter()
	{
		return createStyleItemFactory(ToggleStyleHandler.StyleType.alignCenter);
	}

	public static final CommandContributionItemFactory getAlignJustified()
	{
		return createStyleItemFactory(ToggleStyleHandler.StyleType.alignJustified);
	}

	public static final CommandContributionItemFactory getFontColour()
	{
		final CommandContributionItemFactory factory = new CommandContributionItemFactory()
		{
			// Replaces the delegate action the base factory would build with a FontColourAction
			// for the same command and handler.
			protected IAction createHandlerDelegateAction(Command command, IHandler handler)
			{
				return new FontColourAction(command, handler);
			}

			protected IHandler createHandler(IWorkbenchWindow styleWindow)
			{
				// No new handler is made here; this returns whatever handler the command service
				// already holds for the font-colour command. The assertions only run when
				// assertions are enabled.
				ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
				assert null != service;
				Command command = service.getCommand("com.crystalreports.commands.changefontcolour");
				assert null != command;
				return command.getHandler();
			}
		};
		// Must match the id looked up in createHandler, so that the item and the fetched handler
		// refer to the same command.
		factory.setCommandId("com.crystalreports.commands.changefontcolour");
		factory.setLabel(EditorResources.editor_action_font_color);
		factory.setTooltip(factory.getLabel());
		factory.setIcon(Images.EditorImageID.fontColor.getDescriptor());
		 
		return factory;
	}
}
