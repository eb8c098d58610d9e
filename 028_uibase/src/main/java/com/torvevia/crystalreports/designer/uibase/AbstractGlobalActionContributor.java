package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.rcputilities.actions.CommandDelegateAction;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.gef.Disposable;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Class used to implement a class that can contribute global actions. A class
 * extending this class must implement the createActions() method and return a
 * list of all {@link IAction} objects the class knows about and may wish to
 * contribute to {@link EditorPart} objects.
 */
public abstract class AbstractGlobalActionContributor implements
		ICrystalActionBarContributor2 {

	/** collection of all actions this object knows about */
	private Collection<IAction> actionList = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @seecom.businessobjects.crystalreports.designer.uibase.
	 * ICrystalActionBarContributor#contributeToActionBars(org.eclipse.ui.
	 * IActionBars, org.eclipse.ui.IWorkbenchPage)
	 */
	public void contributeToActionBars(IActionBars bars, IWorkbenchPage page) {
		// do nothing, this is a minimal implementation
		// some implementations may wish to declaratively add to the action bar
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torvevia.crystalreports.designer.uibase.ICrystalActionBarContributor#dispose
	 * ()
	 */
	public void dispose() {
		// dispose() can run before getGlobalActions() ever built the list, or run twice; both
		// cases are no-ops.
		if (actionList == null) {
			return;
		}

		Iterator<IAction> itr = actionList.iterator();
		while (itr.hasNext()) {
			Object obj = itr.next();
			// Disposable is checked first, so an action that is both kinds is disposed only once,
			// through that interface.
			if (obj instanceof Disposable) {
				((Disposable) obj).dispose();
			} else if (obj instanceof CommandDelegateAction) {
				CommandDelegateAction action = (CommandDelegateAction) obj;
				action.dispose();
			}
		}
		// Clearing the list means a later getGlobalActions() call calls createActions() again and
		// builds fresh actions.
		actionList = null;
	}

	/* @see ICrystalActionBarContributor2#getGlobalActions */
	public final Collection<IAction> getGlobalActions() {
		// Actions are created lazily, once, and the same collection is returned until dispose()
		// clears it.
		if (actionList == null) {
			actionList = createActions();
		}
		return actionList;
	}

	/**
	 * Creates the global actions contributed by this object.
	 * 
	 * @return a collection of {@link IAction} objects
	 */
	protected abstract Collection<IAction> createActions();
}
