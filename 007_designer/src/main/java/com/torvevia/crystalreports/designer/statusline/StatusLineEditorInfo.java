/*
 * Pairs an editor's selection provider with a flag saying whether the same provider also drives
 * position feedback. The selection feedback getter always returns the provider. The position
 * feedback getter returns it only when the flag was set at construction and otherwise returns
 * null, so callers must handle a missing position provider.
 */
package com.torvevia.crystalreports.designer.statusline;

import org.eclipse.jface.viewers.ISelectionProvider;

public class StatusLineEditorInfo
{
	// Provider for monitor selction of editor
	private ISelectionProvider selectionProvider = null;
	
	// Special flag if position and property selection are the same 
	private boolean doubleAsPosition = false;


	/**
	 ********************************************************************************************************************************************************************************************
	 * Constructor
	 * 
	 * @param selectionProvider
	 * @param useForPositionFeedback
	 ********************************************************************************************************************************************************************************************
	 */
	public StatusLineEditorInfo(ISelectionProvider selectionProvider, boolean useForPositionFeedback)
	{
		// The assert runs only when assertions are enabled. Otherwise a null provider is stored
		// and returned by both getters.
		assert selectionProvider != null;
		
		this.selectionProvider = selectionProvider;
		this.doubleAsPosition = useForPositionFeedback;
	}


	/**
	 ********************************************************************************************************************************************************************************************
	 * getSelectionFeedbackProvider
	 * 
	 * @return Selection provider used for selection feedback
	 ********************************************************************************************************************************************************************************************
	 */
	public ISelectionProvider getSelectionFeedbackProvider()
	{
		return this.selectionProvider;
	}


	public ISelectionProvider getPositionFeedbackProvider()
	{
		// Returning null tells the caller that this editor has no separate position feedback
		// source.
		if (doubleAsPosition)
		{
			return selectionProvider;
		}
		else
		{
			return null;
		}
	}
}
