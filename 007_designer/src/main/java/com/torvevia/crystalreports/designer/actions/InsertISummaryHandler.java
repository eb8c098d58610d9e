/*
 * Base for commands that insert a summary-like object for a selected field object. The selection
 * adapter accepts a single field object that is not a cross-tab member and whose field is a column
 * or formula field. generateCommand also checks that the field can be summarised and only then
 * hands off to the subclass's internalGenerateCommand.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSingleSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

abstract class InsertISummaryHandler extends StaticSingleSelectionCommandHandler
{
	public static class SummarySelectionAdapter extends SingleElementSelectionAdapter
	{
		protected boolean canHandle(Object element)
		{
			// Cross-tab members are rejected outright; other field objects qualify only through
			// their underlying field's type.
			if ((element instanceof IFieldObjectElement) && !(element instanceof CrossTabMember))
			{
				FieldElement field = ((IFieldObjectElement) element).getFieldElement();
				return (field instanceof ColumnElement || field instanceof FormulaFieldElement);
			}
			return false;
		}
	}

	@Override
	protected final CoreCommand generateCommand(IElement element)
	{
		// The cast depends on the adapter having accepted only field objects.
		IFieldObjectElement fieldObjectElement = (IFieldObjectElement) element;
		FieldElement fieldElement = fieldObjectElement.getFieldElement();
		// A missing field, or one that cannot be summarised, gives a null command, and the
		// subclass is never called.
		if (fieldElement == null || !fieldElement.canSummarizeField())
		{
			return null;
		}
		return internalGenerateCommand(fieldObjectElement);
	}

	/**
	 * Called only with a field object whose field is present and can be summarised.
	 */
	protected abstract CoreCommand internalGenerateCommand(IFieldObjectElement fieldObjectElement);

	@Override
	protected SingleElementSelectionAdapter getSelectionAdapter()
	{
		return new SummarySelectionAdapter();
	}
}
