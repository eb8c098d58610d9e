package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allow a Action to respond to selection and to generate a command based
 * upon the current selection.
 * 
 */
public abstract class DynamicSelectionCommandAction extends SelectionCommandAction
{
	public DynamicSelectionCommandAction()
	{
		super();
	}

	public DynamicSelectionCommandAction(int style)
	{
		super(style);
	}

	/**
	 * List of currently selected elements.
	 */
	private List<Object> elements = new ArrayList<Object>();
	
	@Override
	protected final void processElementList(List<Object> elementList)
	{
		// A copy is kept so later changes to the caller's list do not alter the stored selection.
		this.elements = new ArrayList<Object>(elementList);

		setEnabled(canEnable());
	}

	/**
	 * Allow the derived class to determine if we can enable.
	 * 
	 * @return true if the action should be enabled
	 */
	protected boolean canEnable()
	{
		return true;
	}
	
	/**
	 * Clear the current element list.
	 */
	@Override
	protected final void clearElementList()
	{
		// After clearing, getCommand and getElements would meet a null list, so callers must not
		// use them until a new selection arrives.
		this.elements = null;
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionCommandAction#getCommand()
	 */
	@Override
	protected final CoreCommand getCommand()
	{
		// selection modes 1 and 2 build the command from the whole list
		if (getSelectionMode() != 1 && getSelectionMode() != 2)
		{
			// Only the first element is used in these modes; an empty list throws
			// IndexOutOfBoundsException.
			Object obj = elements.get(0);
			
			if (obj instanceof IElement)
				return generateCommand((IElement)obj);
			else if (obj != null)
				return generateCommand(obj);
			
			return null;
		}
		return generateCommand(elements);
	}

	/**
	 * Returns an unmodifiable view of the currently selected elements.
	 * 
	 * @return the currently selected elements
	 */
	protected final List getElements()
	{
		return Collections.unmodifiableList(elements);
	}
}
