/*
 * Command handler that adds a field into a text object. It is enabled only when the selection
 * holds exactly two objects, one field and one text element; generateCommand picks those two out
 * and passes them to the editor command factory.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.Iterator;
import java.util.List;

/**
 * Handles adding a field to an existing text object. This handler must be enabled if exactly one field is selected, and
 * one text is selected.
 */
public class AddFieldToTextHandler extends StaticSelectionCommandHandler
{

	@Override
	protected ElementSelectionAdapter getSelectionAdapter()
	{
		return new AddFieldSelectionAdapter();
	}

	/**
	 * The selection must be one field and one text
	 * 
	 */
	public static class AddFieldSelectionAdapter extends ElementSelectionAdapter
	{
		@Override
		protected boolean canHandleList(List<Object> selectedObjectsList)
		{
			if (!super.canHandleList(selectedObjectsList))
				return false;

			// The size check combines with the flags below, so two fields or two texts are
			// rejected.
			if (selectedObjectsList.size() != 2)
				return false;

			boolean containsField = false;
			boolean containsText = false;

			Iterator i = selectedObjectsList.iterator();
			while (i.hasNext())
			{
				Object next = i.next();
				// An object that implements both interfaces counts only as a field, because of the
				// else-if.
				if (next instanceof IFieldObjectElement)
				{
					containsField = true;
				}
				else if (next instanceof ITextElement)
				{
					containsText = true;
				}
			}
			return containsField && containsText;
		}
	}

	@Override
	protected CoreCommand generateCommand(List elements)
	{
		ITextElement text = null;
		IFieldObjectElement field = null;

		// This relies on the adapter's check: with one field and one text, each variable is set
		// exactly once. A later match of the same type would overwrite an earlier one.
		Iterator i = elements.iterator();
		while (i.hasNext())
		{
			Object next = i.next();
			if (next instanceof IFieldObjectElement)
			{
				field = (IFieldObjectElement) next;
			}
			else if (next instanceof ITextElement)
			{
				text = (ITextElement) next;
			}
		}

		return EditorCommandFactory.createAddCommand(field, -1, text);
	}

}
