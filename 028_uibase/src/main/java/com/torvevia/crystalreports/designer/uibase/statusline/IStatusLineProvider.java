package com.torvevia.crystalreports.designer.uibase.statusline;

import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * The status line of a report editor: its items, the listeners that keep them up to date, and
 * (through getAdapter) its feedback parts.
 */
public interface IStatusLineProvider extends IAdaptable
{
    void init(IStatusLineManager statusLine, IWorkbenchWindow window);

    void dispose();

    /** Brings every part of the status line up to date. */
    void updateStatusLine();

    /**
     * Registered listeners are told through updateStatusLine when the status line is brought up to
     * date.
     */
    void addStatusLineUpdateListener(StatusLineUpdateListener listener);

    void removeStatusLineUpdateListener(StatusLineUpdateListener listener);

    /**
     * These lists hold the listeners the editor registers so that document, selection and part
     * changes reach the status line.
     */
    List<ReportDocumentChangeListener> getDocumentChangeListeners();

    List<ISelectionChangedListener> getSelectionChangeListeners();

    List<PartSpecificAction> getPartChangedListeners();

    List<IContributionItem> getContributionItems();
}
