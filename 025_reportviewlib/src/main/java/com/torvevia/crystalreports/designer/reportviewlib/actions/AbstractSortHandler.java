/*
 * Enables a sort command only when the selection is one formatted text element whose report has an
 * interactive sort control that this sort would actually change, then applies the subclass's
 * direction on run. processElementList caches an InteractiveSortController that run relies on, so
 * run must follow a processElementList that left the handler enabled. Subclasses set direction
 * before delegating, because the check compares it with the control's current direction.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedTextElement;
import com.torvevia.crystalreports.designer.reportviewlib.parts.InteractiveSortController;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.dranetor.reports.common.IThreadProtector;
import com.dranetor.reports.reportdefinition.IInteractiveSortManager;
import com.crystalreports.sdk.enums.SortDirection;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;

public abstract class AbstractSortHandler extends SelectionAwareHandler
{
	/**
	 * Null whenever the handler is disabled; set only when processElementList finds a sort control
	 * worth acting on.
	 */
	private InteractiveSortController iSortController;
	protected SortDirection direction;

	protected void clearElementList()
	{
		iSortController = null;
	}

	@Override
    protected ElementSelectionAdapter getSelectionAdapter()
	{
		return new SingleElementSelectionAdapter();
	}

	@Override
    protected void processElementList(List<Object> elementList)
	{
		// Starts disabled and cleared so every early return below leaves no stale controller
		// behind.
		setEnabled(false);
		iSortController = null;

		assert elementList.size() == 1;

		Object object = elementList.get(0);

		if (!(object instanceof FormattedTextElement))
		{
			return;
		}

		final FormattedTextElement element = (FormattedTextElement)object;
        final ReportDocument doc = element.getDocument();

        try {
            // Reports using original-order grouping get no interactive sort, and a runtime failure
            // here also leaves the handler disabled.
            if (doc.getMainDocument().isUsingOriginalOrderGrouping()) {
                return;
            }
        }
        catch (RuntimeException e) {
            assert false : e;
            return;
        }

        final IInteractiveSortManager sortManager = (IInteractiveSortManager)doc.getInternal(IInteractiveSortManager.class);

		iSortController = doc.getEngineExecutor().syncExecute(new IThreadProtector.ECallable<InteractiveSortController, RuntimeException>() {
			public InteractiveSortController call()
			{
				IInteractiveSortManager.ISortControl iSort = sortManager.getSortControl(element.getName());
				if (iSort == null)
				{
					return null;
				}
				// Example: ascending requested on the primary control already sorting ascending
				// returns null, so the command stays disabled as a no-op.
				if (direction==iSort.getSortFieldDirection() && iSort.isPrimarySortControl())
				{
					return null;
				}
				return new InteractiveSortController(doc, iSort);
			}
		});

		if (iSortController == null)
		{
			return;
		}

		setEnabled(true);
	}

	@Override
    protected void run(ExecutionEvent event)
	{
		assert iSortController != null;
	    
	    iSortController.sort(direction);
		iSortController.update();
	}
}
