package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IDuplicatableElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSingleSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

/**
 * Command Handler for duplicating an element.
 * 
 */
public class DuplicateHandler extends StaticSingleSelectionCommandHandler
{
	/**
	 * Creates a DuplicateCommand if the element is duplicatable
	 * @param element
	 * @return
	 */
	protected CoreCommand generateCommand(IElement element)
	{
		// The cast holds because the adapter admits only IDuplicatableElement objects.
		return EditorCommandFactory.createDuplicateCommand((IDuplicatableElement)element);
	}

	protected SingleElementSelectionAdapter getSelectionAdapter()
	{
		return new DuplicateSelectionAdapter();
	}
	
	/**
	 * The element selection adapter for duplicate. We only allow the
	 * selection adapter to be enabled if the user selects a Field.
	 * Column and chart member fields are excluded.
	 * 
	 */
	public static class DuplicateSelectionAdapter extends SingleElementSelectionAdapter
	{
		/**
		 * Returns true if the object is duplicatable (we are checking for
		 * field elements)
		 */
		protected boolean canHandle(Object obj)
		{
			// The object must be both duplicatable and a field. Column elements and chart members
			// are refused even when they implement both.
			return obj instanceof IDuplicatableElement
				&& obj instanceof FieldElement
				&& !(obj instanceof ColumnElement)
				&& !(obj instanceof ChartMember);
		}
	}

}
