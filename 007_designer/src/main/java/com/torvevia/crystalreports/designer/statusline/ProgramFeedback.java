/*
 * Puts error and hint messages in the status bar through the given status line manager, and clears
 * both whenever the selection it listens to changes.
 */
package com.torvevia.crystalreports.designer.statusline;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * class to show error messages in the status bar
 * 
 * 
 */
public class ProgramFeedback implements ISelectionChangedListener
{
	private IStatusLineManager statusLineManager;

	/**
	 * Initialization code.
	 */
	public ProgramFeedback(IStatusLineManager statusLineManager)
	{
		this.statusLineManager = statusLineManager;
	}

	/**
	 * Passing null clears the error, as clearError does.
	 */
	public void setErrorMessage(String errorMessage)
	{
		statusLineManager.setErrorMessage(errorMessage);
	}

	/**
	 * The error is cleared first because the status line shows an error message in place of a
	 * normal message while one is set.
	 */
	public void setDiscoveryAid(String discoveryMessage)
	{
		clearError();
		statusLineManager.setMessage(discoveryMessage);
	}

	public void clearError()
	{
		statusLineManager.setErrorMessage(null);
	}

	private void clearDiscoveryAid()
	{
		statusLineManager.setMessage(null);
	}

	/**
	 * Any selection change removes both messages, so they only last until the user selects
	 * something else.
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		clearError();
		clearDiscoveryAid();
	}
}
