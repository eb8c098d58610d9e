/*
 * Enables and runs record sorting for a single selected field. The nested adapter accepts field
 * elements and field objects that wrap one, but rejects chart and cross-tab members.
 * processElementList checks the record-sorting filter, points a lazily created
 * RecordSortingHandler at the field's document, and copies that handler's enablement. run passes
 * the field to the inner handler's generateCommand, so its dialog opens with the field
 * highlighted, then relabels and executes the resulting command.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.property.FilterRegistry;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * Handler for record sorting on the selected field
 * 
 */
public class RecordSortingOnFieldHandler extends SelectionAwareHandler
{
	private FieldElement field;
	/**
	 * Has no initializer on purpose: an explicit "= null" would run after the super constructor
	 * and drop a handler created there.
	 */
	private RecordSortingHandler internalAction;

	/** Made on first use: processElementList may already run from the super constructor (the ActionState registration). */
	private RecordSortingHandler internalAction()
	{
		if (internalAction == null)
			internalAction = new RecordSortingHandler();
		return internalAction;
	}
	
	@Override
	public void dispose()
	{
		internalAction().dispose();
		super.dispose();
	}
	

	@Override
	protected ElementSelectionAdapter getSelectionAdapter()
	{
		return new RecordSortSelectionAdapter();
	}

    public static class RecordSortSelectionAdapter extends SingleElementSelectionAdapter
    {
        @Override
        protected boolean canHandle(Object obj)
        {
            // chart and crosstab member selections are not handled here,
            // even though they are field objects.
            if (obj instanceof ChartMember || obj instanceof CrossTabMember)
                return false;
            
            // A field object is judged by the field element it wraps, while a plain field element
            // passes directly.
            if (obj instanceof IFieldObjectElement)
                obj = getField((IFieldObjectElement)obj);
            return obj instanceof FieldElement;
        }
    }

	@Override
	protected void processElementList(List elementList)
	{
		assert(! elementList.isEmpty());
		
		IElement element = (IElement)elementList.get(0);
		// Reset first so that a field from an earlier selection never carries over.
		field = null;
		if (element instanceof IFieldObjectElement)
			field = getField((IFieldObjectElement)element);
		else if (element instanceof FieldElement)
			field = (FieldElement)element;
		
		// Check that the field may be used for record sorting
		IFieldFilter filter = FilterRegistry.lookupFilter(PropertyIdentifier.recordSorting);
		// When the filter rejects the field, the handler disables itself and leaves the inner
		// handler's document unchanged.
		if (! filter.isAllowed(field))
		{
			setEnabled(false);
			return;
		}
		
		ReportDocument document = field.getDocument();
		// The inner handler uses the field's own document, so its dialog and its dirty check read
		// that report's tables and sort items.
		internalAction().setDocument(document);

		setEnabled(internalAction().isEnabled());
	}


	@Override
	protected void clearElementList()
	{
		field = null;
	}


	private static FieldElement getField(IFieldObjectElement fieldObject)
	{
		return fieldObject.getFieldElement();
	}

	
	public void run(ExecutionEvent event)
	{
		assert(field != null);
		assert(internalAction().isEnabled());

        CoreCommand command = internalAction().generateCommand(field);
        // Null means the dialog was cancelled or the chosen sort list matches the document's
        // current one, so nothing is executed.
        if (command == null)
            return;
        
        command.setLabel(EditorResources.editor_record_sorting_label_sort_field);
        command.execute();
	}

}
