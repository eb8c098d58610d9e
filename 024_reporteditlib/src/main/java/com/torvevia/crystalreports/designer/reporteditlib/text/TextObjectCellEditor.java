/*
 * JFace cell editor that hosts the text element editor inside a plain SWT composite for in-place
 * editing of a report text element. createControl makes the composite, and init must come after it
 * because it builds the TextElementEditor inside swtControl. While attached to a report editor, it
 * swaps the editor site's global handlers for select all, undo, redo, copy, cut, paste and delete
 * with the text editor's own. It remembers the previous handlers and puts them back on detach. The
 * edited document is read through getTextValue rather than the CellEditor value methods.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text;

import com.torvevia.crystalreports.designer.core.text.TextElementStyledDocument;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.reporteditlib.IDirectEditor;
import com.torvevia.crystalreports.designer.uibase.styles.StyleService;
import com.torvevia.crystalreports.rcputilities.NiceMultiPageEditor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.actions.ActionFactory;

/**
 * A Cell editor for editing a text element
 */
public class TextObjectCellEditor extends CellEditor implements IDirectEditor {

	/**
	 * Null until init and again after dispose; isDirty, getActionManager and getSelectionProvider
	 * return false or null in that state.
	 */
	private TextElementEditor textEditor;
	private Composite swtControl;
	private AbstractReportEditor reportEditor = null;
	
	/**
	 * Holds the site handlers that were in place before attaching, keyed by action id. It is
	 * non-null only while attached, which also keeps replaceActions from running twice.
	 */
	private Map<String,IAction> cachedActions = null;

	public TextObjectCellEditor(Composite parent) {
		super(parent);
	}

	public TextObjectCellEditor(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * We have to create a parent swt component for the cell editor as the
	 * GefEditable like GraphicalTextEditor create their own swt components and
	 * have no way to publish their main component for external use.
	 */
	protected Control createControl(Composite parent) {
		swtControl = new Composite(parent, SWT.CLIP_CHILDREN | SWT.CLIP_SIBLINGS);
		swtControl.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// escape key
				if (e.character == SWT.ESC) {
					fireApplyEditorValue();
				}
			}
		});
		return swtControl;
	}

	void init(TextEditPolicy textEditPolicy) {
		textEditor = new TextElementEditor(swtControl, textEditPolicy);
		// The text editor first gets whatever bounds the composite has at this moment; later
		// setBounds calls resize both.
		Rectangle rect = swtControl.getBounds();
		textEditor.setBounds(rect.x,rect.y,rect.width,rect.height);
	}

	/**
	 * Return true if the document was changed
	 * @return true if the document was changed
	 */
	public boolean isDirty() {
		boolean dirty = false;
		if (textEditor != null) {
			dirty = textEditor.isDirty();
		}
		return dirty;
	}

	public void dispose() {
		if (textEditor != null)
		{
			textEditor.dispose();
			textEditor = null;
		}
		super.dispose();
	}

	public void setBounds(int x, int y, int width, int height) {
		// The width grows by the Swing look-and-feel scroll bar width. For example, a 200-pixel
		// box with a 17-pixel bar becomes 217 wide, so the vertical bar does not narrow the text
		// area.
		width = width + UIManager.getInt("ScrollBar.width");
		swtControl.setBounds(x, y, width, height);
		// The inner editor sits at 0,0 because its coordinates are relative to swtControl.
		textEditor.setBounds(0,0,width,height);
	}

	public TextElementStyledDocument getTextValue()
	{
		return textEditor.getTextValue();
	}
	/**
	 * (non-Javadoc) Method declared on CellEditor.
	 */
	protected Object doGetValue() {
		// No value object is produced here; callers read the document through getTextValue.
		return null;
	}

	/**
	 * (non-Javadoc) Method declared on CellEditor.
	 */
	protected void doSetFocus() {
		if (swtControl != null)
			swtControl.setFocus();
	}

	/**
	 * (non-Javadoc) Method declared on CellEditor.
	 */
	protected void doSetValue(Object value) {
		// Need to have because the super class calls it.
	}

	/**
	 * retrieves the TextElementEditorActionManager from the TextElementEditor
	 * @return the TextElementEditorActionManager from the TextElementEditor
	 */
	public TextElementEditorActionManager getActionManager() {
		if (textEditor != null)
		{
			return textEditor.getActionManager();
		}
		else
		{
			return null;
		}
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		// Only StyleService is adapted, answered by the selection provider, which is null when no
		// text editor exists.
		if (StyleService.class.equals(adapter)) {
			return this.getSelectionProvider();
		}
		return null;
	}

	/**
	 * get the TextElementEditor's TextElementEditorSelectionProvider
	 * @return the TextElementEditor's TextElementEditorSelectionProvider
	 */
	public TextElementEditorSelectionProvider getSelectionProvider()
	{
		if (textEditor != null)
		{
			return textEditor.getSelectionProvider();
		}
		else
		{
			return null;
		}
	}
	
	private void retargetAction(String id, IAction action) {
		// Records the handler now installed under this id, then installs the given one. When
		// restoreActions calls this, the map briefly receives the text editor's handlers, and the
		// map is then discarded.
		cachedActions.put(id, reportEditor.getEditorSite().getActionBars().getGlobalActionHandler(id));
		reportEditor.getEditorSite().getActionBars().setGlobalActionHandler(id, action);
	}

	/**
	 * Method replaces the action handlers on the EditorActionBars.
	 */
	private void replaceActions() {
		// Runs only when nothing is cached, so a repeat call while attached cannot overwrite the
		// saved originals with the text editor's own handlers.
		if (null == cachedActions) {
			cachedActions = new HashMap<String, IAction>();
			// Each action is looked up in the text editor's registry by the workbench's standard
			// id, so the registry must use those same ids.
			retargetAction(ActionFactory.SELECT_ALL.getId(), getActionManager().getGlobalActionRegistry().getAction(ActionFactory.SELECT_ALL.getId()));
			retargetAction(ActionFactory.UNDO.getId(), getActionManager().getGlobalActionRegistry().getAction(ActionFactory.UNDO.getId()));
			retargetAction(ActionFactory.REDO.getId(), getActionManager().getGlobalActionRegistry().getAction(ActionFactory.REDO.getId()));
			retargetAction(ActionFactory.COPY.getId(), getActionManager().getGlobalActionRegistry().getAction(ActionFactory.COPY.getId()));
			retargetAction(ActionFactory.CUT.getId(), getActionManager().getGlobalActionRegistry().getAction(ActionFactory.CUT.getId()));
			retargetAction(ActionFactory.PASTE.getId(), getActionManager().getGlobalActionRegistry().getAction(ActionFactory.PASTE.getId()));
			retargetAction(ActionFactory.DELETE.getId(), getActionManager().getGlobalActionRegistry().getAction(ActionFactory.DELETE.getId()));
			
			// Refreshing the action bars and toolbar makes menus and buttons pick up the newly
			// installed handlers.
			reportEditor.getEditorSite().getActionBars().updateActionBars();
			reportEditor.getEditorSite().getActionBars().getToolBarManager().update(true);
		}
	}
	
	/**
	 * Method restores the action handlers on the EditorActionBars.
	 */
	private void restoreActions() {
		if (null != cachedActions) {
			retargetAction(ActionFactory.UNDO.getId(), cachedActions.get(ActionFactory.UNDO.getId()));
			retargetAction(ActionFactory.REDO.getId(), cachedActions.get(ActionFactory.REDO.getId()));
			retargetAction(ActionFactory.CUT.getId(), cachedActions.get(ActionFactory.CUT.getId()));
			retargetAction(ActionFactory.COPY.getId(), cachedActions.get(ActionFactory.COPY.getId()));
			retargetAction(ActionFactory.PASTE.getId(), cachedActions.get(ActionFactory.PASTE.getId()));
			retargetAction(ActionFactory.DELETE.getId(), cachedActions.get(ActionFactory.DELETE.getId()));
			retargetAction(ActionFactory.SELECT_ALL.getId(), cachedActions.get(ActionFactory.SELECT_ALL.getId()));

			reportEditor.getEditorSite().getActionBars().updateActionBars();
			reportEditor.getEditorSite().getActionBars().getToolBarManager().update(true);
			// Clearing the cache lets the next attach save fresh originals.
			cachedActions = null;
		}
	}
	
	public void attachToEditor(AbstractReportEditor editor) {
		// Only one report editor at a time; attaching again without detaching trips this
		// assertion.
		assert null == reportEditor;
		reportEditor = editor;
		reportEditor.setActiveDirectEditor(this);
		replaceActions();		
		((NiceMultiPageEditor)reportEditor.getParent()).forcePartSourceUpdate();
	}

	public void detachFromEditor() {
		// reportEditor is cleared last because restoreActions and the part-source update both
		// still go through it.
		reportEditor.setActiveDirectEditor(null);		
		restoreActions();
		((NiceMultiPageEditor)reportEditor.getParent()).forcePartSourceUpdate();
		reportEditor = null;
	}
}
