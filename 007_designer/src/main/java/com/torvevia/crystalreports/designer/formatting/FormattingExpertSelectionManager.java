/*
 * Tracks which formatting statement is selected in a GEF viewer, and whether that statement's own
 * part or a part beneath it is selected. hookViewer attaches an internal selection listener. Each
 * event maps the first selected edit part up its parent chain to a statement, found either
 * directly or through an Assignments model. Listeners are told only when the statement or the
 * root/child flag changes.
 */
package com.torvevia.crystalreports.designer.formatting;

import com.torvevia.crystalreports.designer.core.filter.Assignments;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SelectionManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Selection manager for Formatting Expert. Implementation of
 * {@link SelectedStatementService}.
 * 
 */
public class FormattingExpertSelectionManager extends SelectionManager
		implements SelectedStatementService
{
	/**
	 * Copy-on-write lets a listener add or remove listeners during notification without disturbing
	 * the loop in progress.
	 */
	private List<SelectedStatementChangedListener> listeners = new CopyOnWriteArrayList<SelectedStatementChangedListener>();
	private FormattingStatement selectedStatement;
	private boolean childSelected;

	protected void hookViewer(EditPartViewer editPartViewer)
	{
		// Begin listening to selection changes.
		editPartViewer.addSelectionChangedListener(selectionListener);
	}

	public void internalUninstall()
	{
		// Guards the case where no viewer is attached when uninstalling.
		if (getViewer() != null)
		{
			getViewer().removeSelectionChangedListener(selectionListener);
		}
		super.internalUninstall();
	}

	private ISelectionChangedListener selectionListener = new ISelectionChangedListener()
	{
		public void selectionChanged(SelectionChangedEvent event)
		{
			ISelection selection = event.getSelection();
			if (selection instanceof StructuredSelection)
			{
				StructuredSelection structSel = (StructuredSelection) selection;
				Object part = structSel.getFirstElement();
				if (part instanceof EditPart)
				{
					EditPart editPart = (EditPart) part;

					FormattingStatement newSelection = getSelectedFormattingStatement(editPart);

					boolean isChildSelected = true;

					// Only a part whose own model is the statement counts as the root part; an
					// Assignments part under it counts as a child.
					if (newSelection == editPart.getModel())
					{
						isChildSelected = false;
					}

					// Notifies once per real change: moving from a statement's part to one of its
					// assignment parts keeps the statement but flips the flag, so the second
					// branch fires.
					if (selectedStatement != newSelection)
					{
						selectedStatement = newSelection;
						childSelected = isChildSelected;
						fireSelectedStatementChangedEvent();
					}
					else if (childSelected != isChildSelected)
					{
						childSelected = isChildSelected;
						fireSelectedStatementChangedEvent();
					}
				}
			}
		}
	};

	private FormattingStatement getSelectedFormattingStatement(
			EditPart editPart)
	{
		// The nearest ancestor holding a statement or Assignments wins; none up to the root gives
		// null.
		while (editPart != null)
		{
			if (editPart.getModel() instanceof FormattingStatement)
				return (FormattingStatement) editPart.getModel();

			if (editPart.getModel() instanceof Assignments)
				return ((Assignments) editPart.getModel())
						.getFormattingStatement();

			editPart = editPart.getParent();
		}
		return null;
	}

	private void fireSelectedStatementChangedEvent()
	{
		for (SelectedStatementChangedListener listener : listeners)
		{
			listener.selectedStatementChanged();
		}
	}

	public void addSelectedStatementChangedListener(
			SelectedStatementChangedListener listener)
	{
		assert listener != null;

		// Duplicates are skipped, so each listener runs once per event.
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public void removeSelectedStatementChangedListener(
			SelectedStatementChangedListener listener)
	{
		assert listener != null;
		listeners.remove(listener);
	}

	public FormattingStatement getSelectedStatement()
	{
		return selectedStatement;
	}

	public boolean isRootPartSelected()
	{
		// childSelected starts false, so this returns true before any selection is made.
		return !childSelected;
	}
}
