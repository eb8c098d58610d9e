/*
 * Builds a chart drill-down submenu listing the distinct drill targets of one selected chart
 * element. processElementList and clearElementList store the selection, then fill derives the
 * sorted target list in setupHandler and adds one command item per target, up to a limit, plus an
 * item that opens a dialog. Each item carries an index into the sorted list. DrillDownChartHandler
 * rebuilds that list with the same dedupe-and-sort steps, so an index names the same path in both.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedChartElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FullXGroupPath;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;

public class DrillDownChartContributionItem extends SelectionContributionItem
{
	/**
	 * With 14 targets, entries for indices 0 to 9 are shown, then a separator and the dialog
	 * entry; with exactly 10, no dialog entry appears.
	 */
	private static final int MAX_MENU_ITEMS = 10;
	private List<Object> selection;
	private List<FullXGroupPath> drillableRegions;
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Menu, int)
	 */
	@Override
	public void fill(Menu menu, int index) {

		// An unsuitable selection contributes nothing, so the submenu is left out rather than
		// shown empty.
		if(!setupHandler())
			return;
		
		// If have more than MAX_MENU_ITEMS groups drillable, show a "more" menu item, which will open a dialog.
		String menuTitle = UIBaseResources.Drill_Chart;
		
		MenuManager manager = new MenuManager(menuTitle);
		
		int count = Math.min(MAX_MENU_ITEMS, drillableRegions.size());
		
		for(int i=0;i<count;i++)
			manager.add(UIBaseContributionItemFactories.getDrillDownChart(DrillDownChartHandler.DrillDownChartType.regular, i, drillableRegions.get(i).toString()).create(PlatformUI.getWorkbench().getActiveWorkbenchWindow()));

		if(drillableRegions.size() > MAX_MENU_ITEMS) {
			manager.add(new Separator());
			manager.add(UIBaseContributionItemFactories.getDrillDownChart(DrillDownChartHandler.DrillDownChartType.dialog, 0, UIBaseResources.Drill_Chart_More).create(PlatformUI.getWorkbench().getActiveWorkbenchWindow()));
		}
		
		manager.fill(menu, index);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#isDynamic()
	 */
	@Override
	public boolean isDynamic()
	{
		// Being dynamic makes the menu call fill again each time it is shown, so the submenu
		// follows the current chart's targets.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionContributionItem#clearElementList()
	 */
	@Override
	protected void clearElementList()
	{
		selection = null;
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionContributionItem#processElementList(java.util.List)
	 */
	@Override
	protected void processElementList(List<Object> elementList)
	{
		selection = elementList;

	}
	
	private boolean setupHandler()
	{
		// Cleared up front so a failed check never leaves the previous chart's regions in place.
		drillableRegions = null;
		
		// Must have selection of a single element of the right type
		if (selection == null)
			return false;
		
		if (selection.size() != 1)
			return false;

		if (!(selection.get(0) instanceof FormattedChartElement ))
			return false;

		FormattedChartElement chart = (FormattedChartElement)selection.get(0);
		
		Collection<FullXGroupPath> drillableTargets = chart.getDrillableTargets().values();
		
		if(drillableTargets.size() == 0)
			return false;
		
		// de-dup the drillable regions
		Set<FullXGroupPath> uniqueTargets = new LinkedHashSet<FullXGroupPath>(drillableTargets);
		
		drillableRegions = new ArrayList<FullXGroupPath>(uniqueTargets);
		
		// Sorting by toString in case-sensitive String order fixes each target's index and puts
		// the labels in order.
		Collections.sort(drillableRegions, new Comparator<FullXGroupPath>()
		{
			public int compare(FullXGroupPath o1, FullXGroupPath o2)
			{
				return o1.toString().compareTo(o2.toString());
			}
			
		});
		
		return true;
	}

}
