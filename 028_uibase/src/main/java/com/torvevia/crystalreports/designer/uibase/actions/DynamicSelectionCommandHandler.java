package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Allow a Action to respond to selection and to generate a command based
 * upon the current selection.
 * 
 */
public abstract class DynamicSelectionCommandHandler extends SelectionCommandHandler
{
	public DynamicSelectionCommandHandler()
	{
		super(null);
	}

	public DynamicSelectionCommandHandler(IWorkbenchWindow window)
	{
	    super(window);
	}

	/**
	 * List of currently selected elements. No initializer: the super constructor (ActionState
	 * registration) already sets it from the current selection.
	 */
	private List<Object> elements;
	
	@Override
	protected void processElementList(List<Object> elementList)
	{
		// Copied so the stored selection is independent of the caller's list.
		this.elements = new ArrayList<Object>(elementList);

		setEnabled(true);
	}

	/**
	 * Clear the current element list.
	 */
	@Override
	protected final void clearElementList()
	{
		this.elements = null;
	}
	
	@Override
	protected final CoreCommand getCommand()
	{
		// The list may be null after clearElementList; subclasses receive it unchanged.
		return generateCommand(elements);
	}

	protected abstract CoreCommand generateCommand(List<Object> elements);
	
	/**
	 * Returns an unmodifiable view of the currently selected elements.
	 * 
	 * @return the currently selected elements, or an empty list if there are none
	 */
	protected final List<Object> getElements()
	{
		// Unlike the stored field, this accessor never returns null.
		if (elements == null)
			return Collections.emptyList();
		return Collections.unmodifiableList(elements);
	}
}
