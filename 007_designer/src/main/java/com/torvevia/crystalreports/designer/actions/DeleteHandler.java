/*
 * Builds one compound command that deletes every selected element. The nested adapter admits only
 * objects that pass the superclass check and report themselves deletable. generateCommand walks
 * the selection and collects one delete command per element into a CompoundReportCommand, which it
 * wraps for the editor. It returns null when the list is empty or when any element supplies no
 * delete command.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.commands.CompoundReportCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.IDeletableElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedElement;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.MultipleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The DeleteHandler
 * 
 */
public class DeleteHandler extends StaticSelectionCommandHandler
{
	/**
	 * Create the selection adapter
	 */
	protected ElementSelectionAdapter getSelectionAdapter()
	{
		// A new adapter is created on each call, so it holds no state between selections.
		return new DeleteSelectionAdapter();
	}
	
	/**
	 * Allows the delete action to be enabled only for deletable elements
	 */
	public static class DeleteSelectionAdapter extends MultipleElementSelectionAdapter 
	{
		/**
		 * Check the element is deletable
		 */
		protected boolean canHandle(Object obj) 
		{
			if (super.canHandle(obj))
			{
				// An object that passes the superclass check but does not implement
				// IDeletableElement still falls through to false.
				if (obj instanceof IDeletableElement)
				{
					return ((IDeletableElement)obj).isDeletable();
				}
			}
			return false;
		}
	}
	
	/**
	 * Generates the command based on the selected elements
	 */
	protected CoreCommand generateCommand(List selectedElements) 
	{
		// Stays null until the first command arrives, so an empty selection ends with a null
		// result.
		CompoundReportCommand compoundCommand = null;
		Iterator it = selectedElements.iterator();
		// Several formatted elements can share one design element.
		// Only delete each design element once.
		HashSet<Element> addedElements = new HashSet<Element>();
		while (it.hasNext())
		{
			// The cast assumes the list holds only IDeletableElement objects; anything else throws
			// ClassCastException.
			IDeletableElement elt = (IDeletableElement) it.next();
			if (elt instanceof FormattedElement)
			{
				Element designElement = ((FormattedElement)elt).getDesignElement();
				// For example, if formatted elements A and B both map to design element D, A
				// queues D's delete and B is skipped. Elements that are not formatted are never
				// checked for duplicates.
				if (addedElements.contains(designElement))
				{
					continue;
				}
				addedElements.add(designElement);
			}
			ReportCommand command = elt.createDeleteCommand();
			// If one element yields no command, the partial compound is dropped and the loop
			// stops, so nothing is deleted rather than only part of the selection.
			if (null == command) {
				compoundCommand = null;
				break;
			}
			if (null == compoundCommand)
			{
				// The first command seeds the compound, and later ones are appended in selection
				// order.
				compoundCommand = new CompoundReportCommand(command);
			}
			else
			{
				compoundCommand.addCommand(command);
			}
		}
		if (null != compoundCommand)
		{
			return CoreCommandFactory.createCommand(compoundCommand);
		}
		return null;
	}

}
