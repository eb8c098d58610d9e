/*
 * Runs a chart drill-down command for one selected chart element. The command's type parameter
 * chooses between drilling straight to the path at a given index and asking the user through
 * DrillDownChartDialog. Either way, the candidate paths are rebuilt from the selection stored by
 * processElementList, deduplicated and sorted by text. The chosen path goes to the document's
 * FormattedDocumentModeller.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedChartElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FullXGroupPath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;

public class DrillDownChartHandler extends SelectionAwareHandler
{
	/**
	 * run parses the type parameter with valueOf, so it must match a constant name exactly; an
	 * unknown name throws IllegalArgumentException.
	 */
	public enum DrillDownChartType {
		regular,
		dialog
	};
	
	public static final String TYPE_PARAMETER = "com.torvevia.crystalreports.commands.drilldownchart.type"; //$NON-NLS-1$
	/**
	 * A decimal index into the sorted path list, read only for the regular type.
	 */
	public static final String INDEX_PARAMETER = "com.torvevia.crystalreports.commands.drilldownchart.index"; //$NON-NLS-1$
	
	private List<Object> selection;
	
	@Override
	protected ElementSelectionAdapter getSelectionAdapter()
	{
		return new SingleElementSelectionAdapter();
	}

	@Override
	protected void run(ExecutionEvent event) throws ExecutionException
	{
		// A null event yields null parameters and so leads to the ExecutionException below.
		String typeString = event == null ? null : event.getParameter(TYPE_PARAMETER);
		String indexString = event == null ? null : event.getParameter(INDEX_PARAMETER);
		
		if(typeString == null)
			throw new ExecutionException(null);
		
		DrillDownChartType type = DrillDownChartType.valueOf(typeString);
		
		List<FullXGroupPath> drillableRegions = getGroupPaths();
		
		// Does nothing when the selection is not a single chart element or the chart has no drill
		// targets.
		if(drillableRegions == null)
			return;
		
		// The cast holds because getGroupPaths returns a list only after checking that the single
		// element is a FormattedChartElement.
		FormattedDocumentModeller modeller = 
			((FormattedChartElement)selection.get(0)).getDocument().getFormattedDocumentModeller();
		
		if(type == DrillDownChartType.regular) {
			if(indexString == null)
				throw new ExecutionException(null);

			int index = Integer.parseInt(indexString);
			
			// Out-of-range indices are ignored: with three paths, index 5 drills nowhere.
			if(drillableRegions.size() > index) {
				FullXGroupPath target = drillableRegions.get(index);
				
				modeller.drillTo(target);
			}
		} else if(type == DrillDownChartType.dialog) {
			DrillDownChartDialog chartDialog = new DrillDownChartDialog(drillableRegions);
			
			if(chartDialog.open() == Window.OK)
				modeller.drillTo(chartDialog.getTarget());
		}
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareAction#clearElementList()
	 */
	@Override
	protected void clearElementList()
	{
		selection = null;
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareAction#processElementList(java.util.List)
	 */
	@Override
	protected void processElementList(List<Object> elementList)
	{
		selection = elementList;
		// Enabled whenever the adapter accepts the selection; whether the chart has any targets is
		// only checked in run.
		setEnabled(true);
	}

	private List<FullXGroupPath> getGroupPaths()
	{
		// Must have selection of a single element of the right type
		if (selection == null || selection.size() != 1)
			return null;
		
		if (!(selection.get(0) instanceof FormattedChartElement))
			return null;
		
		FormattedChartElement chart = (FormattedChartElement)selection.get(0);
		
		Collection<FullXGroupPath> drillableTargets = chart.getDrillableTargets().values();
		
		if(drillableTargets.size() == 0)
			return null;
		
		Set<FullXGroupPath> uniqueTargets = new LinkedHashSet<FullXGroupPath>(drillableTargets);
		
		List<FullXGroupPath> drillableRegions = new ArrayList<FullXGroupPath>(uniqueTargets);
		
		Collections.sort(drillableRegions, new Comparator<FullXGroupPath>()
		{
			public int compare(FullXGroupPath o1, FullXGroupPath o2)
			{
				return o1.toString().compareTo(o2.toString());
			}
			
		});
		
		return drillableRegions;
	}

}
