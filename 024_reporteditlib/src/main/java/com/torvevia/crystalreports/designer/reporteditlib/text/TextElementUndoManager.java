package com.torvevia.crystalreports.designer.reporteditlib.text;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * the swing undo manager for a text document pane
 * main purpose of this class is to reveal a listener that can be used to fire events when the edit index has changed
 * (an undo or redo occurred)
 *
 */
public class TextElementUndoManager extends UndoManager
{
	/**
	 * Holds only this class's own listeners, separate from UndoManager's edit list.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	@Override
	public void undoableEditHappened(UndoableEditEvent e)
	{
		// The edit is recorded first, so listeners see the undo history with the new edit already
		// in it.
		super.undoableEditHappened(e);
		this.fireundoableEditHappened(e);
	}

	@Override
	protected void redoTo(UndoableEdit edit) throws CannotRedoException
	{
		super.redoTo(edit);
		// Notify only after the redo has run; if it throws, no event is sent.
		this.fireUndoableEditIndexChanged();
	}

	@Override
	protected void undoTo(UndoableEdit edit) throws CannotUndoException
	{
		super.undoTo(edit);
		// Notify only after the undo has run; if it throws, no event is sent.
		this.fireUndoableEditIndexChanged();
	}
	
	private void fireUndoableEditIndexChanged()
	{
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2)
		{
			// The array holds class and listener pairs, so index i is the type and i+1 is the
			// listener; it is walked from the end.
			if (listeners[i]==TextElementEditorUndoableEditListener.class)
			{
				((TextElementEditorUndoableEditListener)listeners[i+1]).undoableEditIndexChanged();
			}
		}		
	}

	private void fireundoableEditHappened(UndoableEditEvent e)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2)
		{
			if (listeners[i]==TextElementEditorUndoableEditListener.class)
			{
				((TextElementEditorUndoableEditListener)listeners[i+1]).undoableEditHappened(e);
			}
		}		
	}

	/**
	 * Add a listener for when a change to the underlying document occurs
	 * @param listener the listener to be added
	 */
	public void addTextElementEditorUndoableEditListener(
			TextElementEditorUndoableEditListener listener)
	{
		this.listenerList.add(TextElementEditorUndoableEditListener.class, listener);
	}

	/**
	 * Removes a listener for when a change to the underlying document occurs
	 * @param listener the listener to be removed
	 */
	public void removeTextElementEditorUndoableEditListener(
			TextElementEditorUndoableEditListener listener)
	{
		this.listenerList.remove(TextElementEditorUndoableEditListener.class, listener);
	}

}
