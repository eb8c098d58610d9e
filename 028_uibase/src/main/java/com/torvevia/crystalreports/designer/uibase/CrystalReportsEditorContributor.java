package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * ActionBarContributor for the Crystal Reports MultiPageEditor.
 */
public class CrystalReportsEditorContributor extends
		MultiPageEditorActionBarContributor {
	 
	private final CrystalReportsContextManager crystalReportsContextManager = new CrystalReportsContextManager();
	private final CrystalActionBarContributorManager actionBarContributions = new CrystalActionBarContributorManager();

	/**
	 * Creates a multi-page contributor.
	 */
	public CrystalReportsEditorContributor() {
		super();
	}

	/*
	 * (non-JavaDoc) Method declared in MultiPageEditorActionBarContributor.
	 */

	@Override
	public void setActivePage(IEditorPart part) {
		// no page-specific contributions
	}

	/*
	 * (non-JavaDoc) Method declared in EditorActionBarContributor.
	 */
	@Override
	public void init(IActionBars bars) {

		/*
		 * add menu items and toolbar buttons to the actionbar
		 */
		super.init(bars);
		// The map is keyed by action id, so when two contributors share an id, the one processed
		// later wins.
		Map<String, IAction> globalActions = new HashMap<String, IAction>();

		for (ICrystalActionBarContributor contrib : actionBarContributions
				.getEditorPageActionBars()) {
			// A failing contributor is reported and skipped, so the remaining contributors still
			// contribute.
			try {
				contrib.contributeToActionBars(bars, getPage());
				// register global actions from editorParts
				if (contrib instanceof ICrystalActionBarContributor2) {
					Collection contribGlobalActions = ((ICrystalActionBarContributor2) contrib)
							.getGlobalActions();
					for (Iterator i = contribGlobalActions.iterator(); i
							.hasNext();) {
						IAction a = (IAction) i.next();
						globalActions.put(a.getId(), a);
					}
				}
			} catch (Exception e) {
				ErrorService.handleError(e);
			}
		}

		// register global actions for page
		bars.clearGlobalActionHandlers();

		for (Iterator i = globalActions.values().iterator(); i.hasNext();) {
			IAction a = (IAction) i.next();
			bars.setGlobalActionHandler(a.getId(), a);
		}

		bars.updateActionBars();

		// update button states for window
		ActionState.getInstance().registerWorkbenchWindow(
				getPage().getWorkbenchWindow());
		// getPage() is passed as the IPartService, which the context manager uses to track editor
		// activation.
		crystalReportsContextManager.init(getPage());
	}

	@Override
	public void dispose() {
		// Disposal tears down the context manager and the window registration before disposing the
		// contributors themselves.
		crystalReportsContextManager.dispose();
		// update button states for window
		ActionState.getInstance().unregisterWorkbenchWindow(
				getPage().getWorkbenchWindow());

		for (ICrystalActionBarContributor contrib : actionBarContributions
				.getEditorPageActionBars()) {
			contrib.dispose();
		}

		super.dispose();
	}

}
