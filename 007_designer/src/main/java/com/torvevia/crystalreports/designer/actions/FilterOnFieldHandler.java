/*
 * Enables a data-filter command when the single selected element is a field, or a field object
 * that resolves to one, and is not a chart member, and hands the work to a DataFilterHandler.
 * processElementList resolves the field and checks it against the data-filtering filter from
 * FilterRegistry. It then wires the delegate to the field's document and the active editor's site
 * and mirrors the delegate's enabled state. run asks the delegate for a command for the stored
 * field and executes it. clearElementList and dispose reset the stored field.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.property.FilterRegistry;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.rcputilities.Utilities;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;

public class FilterOnFieldHandler extends SelectionAwareHandler
{
	@Override
	protected ElementSelectionAdapter getSelectionAdapter()
	{
		return new FilterSelectionAdapter();
	}

	public static class FilterSelectionAdapter extends SingleElementSelectionAdapter
	{
		protected boolean canHandle(Object element)
		{
			// A field object is unwrapped to its field first, so it is judged the same way as the
			// field itself; a chart member is rejected even though it is a field.
			if (element instanceof IFieldObjectElement)
				element = getField((IFieldObjectElement) element);

			return (element instanceof FieldElement) && !(element instanceof ChartMember);
		}
	}

	private static FieldElement getField(IFieldObjectElement element)
	{
		return element.getFieldElement();
	}

	private DataFilterHandler internalAction;

	/** Made on first use: processElementList may already run from the super constructor (the ActionState registration). */
	private DataFilterHandler internalAction()
	{
		if (internalAction == null)
			internalAction = new DataFilterHandler();
		return internalAction;
	}
	/**
	 * Field resolved from the latest selection; null after clearElementList or dispose, or when
	 * the element was neither a field object nor a field.
	 */
	private FieldElement field;

	@Override
	protected void processElementList(List selectedElements)
	{
		IEditorPart editor = Utilities.getActiveEditor();
		assert !selectedElements.isEmpty();
		IElement element = (IElement) selectedElements.get(0);
		// Reset first so that a previous selection's field is not kept when this element is
		// neither kind.
		field = null;
		if (element instanceof IFieldObjectElement)
		{
			field = getField((IFieldObjectElement) element);
		}
		else if (element instanceof FieldElement)
		{
			field = (FieldElement) element;
		}

		final IFieldFilter filter = FilterRegistry.lookupFilter(PropertyIdentifier.dataFiltering);
		// With no active editor the command is disabled whatever the selection.
		if ((editor != null) && filter.isAllowed(field))
		{
			ReportDocument document = field.getDocument();
			internalAction().setDocument(document);
			IEditorSite site = editor.getEditorSite();
			internalAction().setSite(site);
			// The delegate decides enablement only after its document and site are set, so this
			// call must come after the two setters above.
			setEnabled(internalAction().isEnabled());
		}
		else
		{
			setEnabled(false);
		}
	}

	@Override
	protected void clearElementList()
	{
		field = null;
	}

	public void run(ExecutionEvent event)
	{
		assert field != null;
		assert internalAction().isEnabled();
		// The delegate may return no command, in which case nothing is executed.
		CoreCommand command = internalAction().generateCommand(field);
		if (command == null)
		{
			return;
		}
		command.execute();
	}

	@Override
	public void dispose()
	{
		// internalAction() creates a delegate if none exists yet, so dispose works even if no
		// selection was ever processed.
		internalAction().dispose();
		field = null;
		super.dispose();
	}
}
