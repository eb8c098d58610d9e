/*
 * Follows the caret of a Swing text pane and publishes it to Eclipse as a structured selection
 * holding a TextEditingSelection. It also acts as the style service for listeners that show the
 * formatting of the selected text. Caret events, and document attribute changes through
 * selectionUpdate, rebuild the current selection and styled object. They then post setSelection
 * and a style-change notification to the SWT display thread. Selections whose first element is not
 * a text editing selection are forwarded to an optional second provider, and getSelection converts
 * them through convertPartSelection.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text;

import com.torvevia.crystalreports.designer.core.text.TextEditingSelection;
import com.torvevia.crystalreports.designer.core.text.TextEditorPane;
import com.torvevia.crystalreports.designer.uibase.gef.GraphicalEditorSelectionProviderAdaptor;
import com.torvevia.crystalreports.designer.uibase.styles.StyleListener;
import com.torvevia.crystalreports.designer.uibase.styles.StyleService;
import com.torvevia.crystalreports.designer.uibase.styles.StyledObject;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * Selection provider for TextElementEditor
 */
class TextElementEditorSelectionProvider  extends GraphicalEditorSelectionProviderAdaptor  implements CaretListener, StyleService, DocumentListener
{
	/**
	 * Guard flag: while it is true, a setSelection call reached again during a running one returns
	 * at once instead of recursing.
	 */
	private boolean isSettingSelection = false;
	private TextEditorPane textPane;
	/**
	 * Copy-on-write lets fireStyleChanged iterate safely even if a listener adds or removes
	 * listeners while being notified.
	 */
	private List<StyleListener> styleListeners = new CopyOnWriteArrayList<StyleListener>();

	private TextEditingSelection currentSelection = null;
	private StyledObject currentStyledObject = null;
	private GraphicalEditorSelectionProviderAdaptor nonTextEditingSelectionProvider = null;
	/**
	 * Constructor
	 * @param textPane text document pane
	 */
	public TextElementEditorSelectionProvider(TextEditorPane textPane)
	{
		this.textPane=textPane;
		// Starts with an empty range at offset 0 so the current selection and styled object are
		// never null before the first caret event.
		this.createCurrentSelection(0, 0);
	}

	@Override
	public void setSelection(ISelection selection) {
		if (isSettingSelection)
			return;
		isSettingSelection=true;
		try{
			// The inherited provider stores and announces the selection first; after that, only
			// non-text selections are handed to the second provider.
			super.setSelection(selection);
			if(selection instanceof IStructuredSelection)
			{
				boolean isTextEditingSelection = ((IStructuredSelection)selection).getFirstElement() instanceof TextEditingSelection;
				if(!isTextEditingSelection && nonTextEditingSelectionProvider != null)
				{
					nonTextEditingSelectionProvider.setSelection(selection);
				}
			}

		}
		finally
		{
			isSettingSelection=false;
		}
	}

	/**
	 * give the keyboard focus to the text pane
	 */
	public void setFocus() {
        textPane.requestFocus();
	}

	/**
	 * change selection to text editing selection
	 */
	void selectionUpdate()
	{
		// Swing's CaretEvent is abstract; this one reads dot and mark live from the pane's caret,
		// so non-caret triggers can reuse the caretUpdate path.
		CaretEvent e = new CaretEvent(textPane)
		{
			public int getDot()
			{
				return textPane.getCaret().getDot();
			}		
			public int getMark()
			{
				return textPane.getCaret().getMark();
			}				
		};
		
		this.caretUpdate(e);
	}
	/**
	 * event listener for changes in caret
	 * @param e caret event
	 */
	public void caretUpdate(CaretEvent e) {
		int dot=e.getDot();
		int mark=e.getMark();
		
		// Dot and mark are put in order, so a backward selection with dot 3 and mark 10 gives
		// start 3 and end 10; equal values give an empty range at the caret.
		int start = Math.min(dot, mark);
		int end = Math.max(dot, mark);
		createCurrentSelection(start, end);
		// The selection is captured now, so the posted runnable publishes this event's range even
		// if currentSelection is replaced before it runs.
		final StructuredSelection sel=new StructuredSelection(currentSelection);	
		
		// Display.getCurrent is null off the SWT thread, which includes Swing caret callbacks, so
		// the default display is used instead. asyncExec then runs the publication on the SWT UI
		// thread.
		Display display = Display.getCurrent();
		if (display == null)
			display = Display.getDefault();
		display.asyncExec(new Runnable()
				{
					public void run() {
						setSelection(sel);
						fireStyleChanged();
					}
				});
	}

	/**
	 * create a new TextEditingSelection object
	 * @param start starting offset
	 * @param end ending offset
	 */
	private void createCurrentSelection(final int start, final int end) {
		// Both fields are replaced together so the styled object always wraps the current
		// selection.
		currentSelection = new TextEditingSelection(textPane, start, end);
		currentStyledObject = new TextStyledObject(currentSelection);
	}
	
	public ISelection getSelection()
	{
		ISelection sel = super.getSelection();
		if (sel instanceof StructuredSelection)
		{
			StructuredSelection ssel = ((StructuredSelection)sel);
			// Non-text selections are returned as converted part selections. Otherwise the
			// inherited selection field is returned unchanged.
			if (!(ssel.getFirstElement() instanceof TextEditingSelection))
				return new StructuredSelection(this.convertPartSelection(ssel.toList()));
		}
		return selection;
	}

	/**
	 * fire style change event to all listeners
	 */
	protected void fireStyleChanged(){
		Iterator<StyleListener> it=styleListeners.iterator();
		while (it.hasNext()) {
			StyleListener listener=it.next();
			listener.styledObjectChanged();
		}
	}
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.styles.StyleService#addStyleListener(com.torvevia.crystalreports.designer.uibase.styles.StyleListener)
	 */
	public void addStyleListener(StyleListener listener) {
		assert listener!=null;
		// Duplicate registrations are ignored, so each listener is notified once per change.
		if (!styleListeners.contains(listener))
			styleListeners.add(listener);
	}
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.styles.StyleService#removeStyleListener(com.torvevia.crystalreports.designer.uibase.styles.StyleListener)
	 */
	public void removeStyleListener(StyleListener listener) {
		assert listener!=null;
		styleListeners.remove(listener);
	}

	/**
	 * @return current style selection
	 */
	public StyledObject getCurrentStyledObject() {
		return currentStyledObject;
	}

	/**
	 * set a selection provider for non-text editing selections
	 * @param nonTextEditingSelectionProvider a selection provider for non-text editing selections
	 */
	public void setNonTextEditingSelectionProvider(
			GraphicalEditorSelectionProviderAdaptor nonTextEditingSelectionProvider) {
		this.nonTextEditingSelectionProvider = nonTextEditingSelectionProvider;
	}

	/**
	 * Attribute changes leave the caret where it is, so the current range is republished to make
	 * style listeners see the new formatting.
	 */
	public void changedUpdate(DocumentEvent e)
	{
		selectionUpdate();
	}

	public void insertUpdate(DocumentEvent e)
	{
	}

	public void removeUpdate(DocumentEvent e)
	{
	}
}
