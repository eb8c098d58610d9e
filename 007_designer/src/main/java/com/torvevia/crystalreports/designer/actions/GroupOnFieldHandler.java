/*
 * Adds a group on the single selected field, or on the field behind a selected field object, if
 * that field is groupable. The selection adapter rejects chart and cross-tab members and
 * non-groupable fields. generateCommand resolves the field the same way and builds an
 * AddGroupCommand with a new template group in the field's document, wrapped as a CoreCommand.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.commands.AddGroupCommand;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.TemplateGroupElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSingleSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

public class GroupOnFieldHandler extends StaticSingleSelectionCommandHandler
{

	@Override
	protected SingleElementSelectionAdapter getSelectionAdapter()
	{
		return new GroupSelectionAdapter();
	}

	public static class GroupSelectionAdapter extends SingleElementSelectionAdapter
	{
		protected boolean canHandle(Object element)
		{
			// Chart and cross-tab members are rejected before unwrapping, so they never qualify
			// even when they wrap a groupable field.
			if (element instanceof ChartMember || element instanceof CrossTabMember)
			{
				return false;
			}

			if (element instanceof IFieldObjectElement)
			{
				// A field object is replaced by its field, so both are judged by the same
				// groupable test.
				element = ((IFieldObjectElement) element).getFieldElement();
			}

			if (element instanceof FieldElement)
			{

				FieldElement field = (FieldElement) element;
				return field.isGroupable();
			}

			return false;
		}
	}

	@Override
	protected CoreCommand generateCommand(IElement element)
	{
		Object node = element;
		FieldElement field = null;
		if (node instanceof IFieldObjectElement)
		{
			node = ((IFieldObjectElement) node).getFieldElement();
		}
		if (node instanceof FieldElement)
		{
			field = (FieldElement) node;
		}
		// The adapter should have allowed only groupable fields here.
		assert (field != null) && field.isGroupable();
		// This is checked again because assertions may be disabled; anything else yields a null
		// command.
		if ((field != null) && field.isGroupable())
		{
			// The new group belongs to the same document as the field it groups on.
			GroupElement group = new TemplateGroupElement(field.getDocument());
			ReportDocument document = field.getDocument();
			AddGroupCommand addGroupCommand = new AddGroupCommand(group, document);
			addGroupCommand.setGroupField(field);
			// The report-level command is wrapped so the editor can execute it as a CoreCommand.
			return CoreCommandFactory.createCommand(addGroupCommand);
		}

		return null;
	}
}
