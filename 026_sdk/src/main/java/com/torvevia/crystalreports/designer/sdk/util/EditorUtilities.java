package com.torvevia.crystalreports.designer.sdk.util;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.input.ICrystalDocumentSaveBehavior;
import com.torvevia.crystalreports.designer.sdk.internal.input.ReportPersistenceManager;
import com.dranetor.reports.common.StringUtil;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * A set of utilities methods useful to open and manipulate sheet editors of a Crystal Reports
 * based rich client editor.
 */
public final class EditorUtilities {
	
	/**
	 * Opens a Crystal Reports editor on the specified editor input and adds it to the specified
	 * page. If this page already has an editor open for the specified input then this editor is
	 * brought to the front, provided the workbench allows multiple editors on a given resource.
	 * 
	 * This method is identical to call <code>page.openEditor(input,
	 * "com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor", activate);</code>
	 * followed by a cast to <code>ICrystalReportsEditor</code>.
	 * 
	 * @param page the workbench page to open the editor in.
	 * @param input the editor input
	 * @param activate <code>true</code> to activate the new editor, and <code>false</code> to
	 *            open it without activating it.
	 * @return a Crystal Reports based rich client editor or <code>null</code>;
	 * 
	 * @throws PartInitException if the editor could not be initialized
	 * @see IWorkbenchPage#openEditor(IEditorInput, String, boolean)
	 */
	public static ICrystalReportsEditor openEditor(IWorkbenchPage page, IEditorInput input, 
		boolean activate) throws PartInitException {
		// Returns null when the workbench opens nothing; a ClassCastException occurs if the editor
		// opened for this id is not an ICrystalReportsEditor.
		IEditorPart ep = page.openEditor(input, "com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor", activate);
		return getCREditor(ep);
	}
	
	
	/**
	 * Returns the specified sheet editor as an <code>ICrystalReportsEditor</code>. It throws an
	 * exception if the editor has no associated report document.
	 * 
	 * The returned Crystal sheet editors always have opened an associated model, that can be
	 * retrieved calling the method : <code>ICrystalReportsEditor.getReportClientDocument()</code>
	 * 
	 * @param ref a sheet editor reference
	 * @param restore true if IEditorReference.restoreEditor can be called which will cause the
	 *            editor to be instantiated and restored.
	 * @return a Crystal Reports based rich client editor or <code>null</code>;
	 * 
	 * @throws PartInitException if the Crystal Reports editor could not be initialized
	 */
	public static ICrystalReportsEditor getEditorFrom(IEditorReference ref, boolean restore) 
		throws PartInitException {
		// With restore false, an editor that has not been instantiated yields null rather than
		// being created.
		return EditorUtilities.getCREditor(ref.getEditor(restore));
	}
	
	
	/**
	 * Null maps to null, but an editor without a report document is reported as a
	 * PartInitException with an empty message.
	 */
	private static ICrystalReportsEditor getCREditor(IEditorPart part) throws PartInitException {
		// A non-null part that is not an ICrystalReportsEditor fails here with a
		// ClassCastException.
		ICrystalReportsEditor editor = (ICrystalReportsEditor)part;
		
		// If editor is null the editor could not be opened for some reason.
		if (editor == null) {
			return null;
		}
		
		if (editor.getReportClientDocument() != null) {
			return editor;
		} else {
			throw new PartInitException(StringUtil.EMPTY_STRING);
		}
	}
	
	/**
	 * Returns the default save behavior.
	 * @return the default save behavior.
	 */
	public static ICrystalDocumentSaveBehavior getDefaultSaveBehavior() {
		return ReportPersistenceManager.getInstance();
	}
	
}
