/*
 * Builds four feedback components on one status line manager and passes update requests on to the
 * ones registered as listeners. init must run before dispose or any getter, since the feedback
 * fields stay null until then. updateStatusLine forwards the call to each registered
 * StatusLineUpdateListener in the order they were registered. Each listener list handed out is
 * built anew on every call but always holds the same component instances. That lets the editor
 * open and close handling in StatusLineProviderManager add these exact objects and later remove
 * them again.
 */
package com.torvevia.crystalreports.designer.cr4eintegration.statusline;

import com.torvevia.crystalreports.designer.statusline.FileFeedback;
import com.torvevia.crystalreports.designer.statusline.PositionFeedback;
import com.torvevia.crystalreports.designer.statusline.ProgramFeedback;
import com.torvevia.crystalreports.designer.statusline.SelectionFeedback;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.statusline.IStatusLineProvider;
import com.torvevia.crystalreports.designer.uibase.statusline.StatusLineUpdateListener;
import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This is the implementation of IStatusLineProvider for CR 4
 * E.
 */
public class StatusLineProvider implements IStatusLineProvider
{
	/**
	 * @see IStatusLineProvider#getPositionFeedback()
	 */
	private PositionFeedback positionFeedback;

	/**
	 * @see IStatusLineProvider#getProgramFeedback()
	 */
	private ProgramFeedback programFeedback;

	/**
	 * @see IStatusLineProvider#getSelectionFeedback()
	 */
	private SelectionFeedback selectionFeedback;

	/**
	 * @see IStatusLineProvider#getFileFeedback()
	 */
	private FileFeedback fileFeedback;

	/**
	 * @see IStatusLineProvider#addStatusLineUpdateListener(StatusLineUpdateListener)
	 */
	private final List<StatusLineUpdateListener> statusLineUpdateListeners = new CopyOnWriteArrayList<StatusLineUpdateListener>();

	/**
	 * @see IStatusLineProvider#init(IStatusLineManager, IWorkbenchWindow)
	 */
	public void init(IStatusLineManager statusLine, IWorkbenchWindow window)
	{
		// Create all feedback components.
		programFeedback = new ProgramFeedback(statusLine);
		selectionFeedback = new SelectionFeedback(statusLine);
		positionFeedback = new PositionFeedback(statusLine);
		fileFeedback = new FileFeedback(statusLine);

		// Program feedback is left out, so update requests reach only the file, selection and
		// position components, notified in this order.
		addStatusLineUpdateListener(fileFeedback);
		addStatusLineUpdateListener(selectionFeedback);
		addStatusLineUpdateListener(positionFeedback);
	}

	/**
	 * @see IStatusLineProvider#dispose()
	 */
	public void dispose()
	{
		// Unregistering before disposing keeps a later updateStatusLine from reaching components
		// that are already disposed; program and file feedback are not disposed here.
		removeStatusLineUpdateListener(getFileFeedback());
		removeStatusLineUpdateListener(getSelectionFeedback());
		removeStatusLineUpdateListener(getPositionFeedback());
		getSelectionFeedback().dispose();
		getPositionFeedback().dispose();
	}

	/**
	 * @see IStatusLineProvider#getPositionFeedback()
	 */
	public PositionFeedback getPositionFeedback()
	{
		return positionFeedback;
	}

	/**
	 * @see IStatusLineProvider#getProgramFeedback()
	 */
	public ProgramFeedback getProgramFeedback()
	{
		return programFeedback;
	}

	/**
	 * @see IStatusLineProvider#getSelectionFeedback()
	 */
	public SelectionFeedback getSelectionFeedback()
	{
		return selectionFeedback;
	}

	/**
	 * @see IStatusLineProvider#getFileFeedback()
	 */
	public FileFeedback getFileFeedback()
	{
		return fileFeedback;
	}

	/**
	 * @see IStatusLineProvider#updateStatusLine()
	 */
	public void updateStatusLine()
	{
		fireUpdateStatusLine();
	}
	
	/**
	 * Add a listener for update requests of the status line.
	 * @param listener a non-<code>null</code> listener.
	 */
	public void addStatusLineUpdateListener(StatusLineUpdateListener listener)
	{
		assert listener != null;
		// The contains check keeps a listener from being added twice, so a repeated add still
		// yields one notification per update.
		if (!statusLineUpdateListeners.contains(listener))
			statusLineUpdateListeners.add(listener);
	}
	
	/**
	 * Remove a listener for update requests of the status line.
	 * @param listener a non-<code>null</code> listener.
	 */
	public void removeStatusLineUpdateListener(StatusLineUpdateListener listener)
	{
		assert listener != null;
		// Removing a listener that is not registered leaves the list unchanged.
		statusLineUpdateListeners.remove(listener);
	}
	
	private void fireUpdateStatusLine()
	{
		// The copy-on-write list iterates over a snapshot, so a listener that adds or removes
		// listeners during the loop causes no ConcurrentModificationException; the change takes
		// effect from the next update.
		for (Iterator<StatusLineUpdateListener> iter = statusLineUpdateListeners.iterator(); iter.hasNext();)
		{
			StatusLineUpdateListener listener = iter.next();
			listener.updateStatusLine();
		}
	}
	
	/**
	 * @see IStatusLineProvider#getDocumentChangeListeners()
	 */
	public List<ReportDocumentChangeListener> getDocumentChangeListeners()
	{
		// Only file and selection feedback receive document changes; the list is new on each call,
		// so callers may modify it without touching the provider.
		List<ReportDocumentChangeListener> listeners = new ArrayList<ReportDocumentChangeListener>();
		listeners.add(fileFeedback);
		listeners.add(selectionFeedback);
		return listeners;
	}

	/**
	 * @see IStatusLineProvider#getSelectionChangeListeners()
	 */
	public List<ISelectionChangedListener> getSelectionChangeListeners()
	{
		List<ISelectionChangedListener> listeners = new ArrayList<ISelectionChangedListener>();
		// Program feedback is the only selection listener, and it is also the only component not
		// registered for update requests.
		listeners.add(programFeedback);
		return listeners;
	}

	/**
	 * @see IStatusLineProvider#getPartChangedListeners()
	 */
	public List<PartSpecificAction> getPartChangedListeners()
	{
		// The shared empty list is immutable, so a caller adding to it gets
		// UnsupportedOperationException, while iterating it does nothing.
		return Collections.emptyList();
	}

	/**
	 * @see IStatusLineProvider#getContributionItems()
	 */
	public List<IContributionItem> getContributionItems()
	{
		return Collections.emptyList();
	}

	/**
	 * Returns the feedback component of the requested type, or <code>null</code>.
	 */
    @SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter)
	{
       	// Matching uses Class.equals, so only the exact feedback classes are found; a subclass,
       	// interface or null request falls through to null.
       	if (PositionFeedback.class.equals(adapter))
           return positionFeedback;
       	if (ProgramFeedback.class.equals(adapter))
           return programFeedback;
       	if (FileFeedback.class.equals(adapter))
           return fileFeedback;
       	if (SelectionFeedback.class.equals(adapter))
           return selectionFeedback;
       	return null;
	}
}
