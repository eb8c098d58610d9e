/*
 * Opens a drillable subreport chosen in the selection. processElementList stores the selected
 * IDrillableSubreport and its document's modeller, enabling the handler only when the subreport
 * allows drilling. run then navigates the modeller to the subreport's root location.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IDrillableSubreport;
import com.torvevia.crystalreports.designer.core.elements.formatted.NavigationLocation;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;

public class DrillDownSubreportHandler extends SelectionAwareHandler
{
	private FormattedDocumentModeller modeller;
	private IDrillableSubreport context;

	@Override
	protected ElementSelectionAdapter getSelectionAdapter()
	{
		return new SubreportSelectionAdapter();
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareAction#clearElementList()
	 */
	@Override
	protected void clearElementList()
	{
		context = null;
		modeller = null;
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareAction#processElementList(java.util.List)
	 */
	@Override
	protected void processElementList(List<Object> elementList)
	{
		// Disabled and cleared first, so a selection that is not a drillable subreport leaves
		// nothing to run.
		setEnabled(false);
		context = null;
		modeller = null;
		
		assert elementList.size() == 1;
		Object object = elementList.get(0);
		
		if (object instanceof IDrillableSubreport)
		{
			context = (IDrillableSubreport)object;
			// Set enabled state based on whether the element allows drilling
			setEnabled(context.allowDrilling());
			// The modeller is stored even when drilling is not allowed; only the enabled state
			// reflects allowDrilling.
			modeller = context.getDocument().getFormattedDocumentModeller();
		}
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareAction#run()
	 */
	@Override
	public void run(ExecutionEvent event)
	{
		assert context != null && modeller != null;
		// Navigates to a fresh root location built from the subreport, with no event types.
		modeller.navigateTo(NavigationLocation.createRoot(context), new FormattedEvent.FormattedEventType[0]);
	}

}
