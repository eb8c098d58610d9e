/*
 * Command handler that puts a selected text element into in-place edit mode. Its selection adapter
 * accepts an object only when the base adapter accepts it and it is an ITextElement. run passes
 * that element and its section element to TextEditPolicy.enterEditMode.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text.actions;

import com.torvevia.crystalreports.designer.actions.EditHandlerBase;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.reporteditlib.text.TextEditPolicy;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * Enter edit mode on a Text element.
 * 
 */
public class EditTextHandler extends EditHandlerBase
{
	protected ElementSelectionAdapter getSelectionAdapter()
	{
		return new EditTextSelectionAdapter();
	}

	/**
	 * Enable when a text element is selected.
	 */
	public static class EditTextSelectionAdapter extends SingleElementSelectionAdapter
	{
		protected boolean canHandle(Object obj)
		{
			// The base check runs first, so the type test only narrows what the base adapter
			// already accepts.
			if (!super.canHandle(obj))
			{
				return false;
			}
			return (obj instanceof ITextElement);
		}
	}

	public void run(ExecutionEvent event)
	{
        // The cast relies on the adapter having accepted only ITextElement objects.
        TextEditPolicy.enterEditMode((ITextElement) selectedElement, getSectionElement(selectedElement));
	}
}
