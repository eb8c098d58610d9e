/*
 * Reduces the list-based command generation of DynamicSelectionCommandHandler to a single element.
 * Subclasses must supply a SingleElementSelectionAdapter and build the command from the first
 * selected element.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.List;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Allow a Action to respond to selection and to generate a command based
 * upon the current selection.
 * 
 */
public abstract class DynamicSingleSelectionCommandHandler extends DynamicSelectionCommandHandler
{
	public DynamicSingleSelectionCommandHandler()
	{
		super();
	}

	public DynamicSingleSelectionCommandHandler(IWorkbenchWindow window)
	{
		super(window);
	}

	@Override
	abstract protected SingleElementSelectionAdapter getSelectionAdapter();

	@Override
	protected final CoreCommand generateCommand(List<Object> elements)
	{
		// Only the first element is used; if it is not an IElement, the result is null, meaning no
		// command.
		Object obj = elements.get(0);
			
		if (obj instanceof IElement)
			return generateCommand((IElement)obj);
		
		return null;
	}

	protected abstract CoreCommand generateCommand(IElement element);
}
