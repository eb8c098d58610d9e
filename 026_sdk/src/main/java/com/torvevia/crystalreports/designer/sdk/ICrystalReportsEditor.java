package com.torvevia.crystalreports.designer.sdk;

import com.dranetor.sdk.occa.report.application.IReportClientDocument;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * Editor for one report document that also reports document changes and page changes.
 */
public interface ICrystalReportsEditor 
	extends IEditorPart, ICrystalDocumentChangedService, IPageChangeProvider {
	/** ID of the Crystal Reports editor.
	 */
	public static final String CR_EDITOR_ID = 
		"com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor";

	/** The current document in the editor. 
	 * @return The current report client document
	 */
	IReportClientDocument getReportClientDocument();
	
	/** Replaces the input of this editor with the given input.
	 */
	void changeInput(IEditorInput input) throws InvocationTargetException, InterruptedException;

	/** The active editor - could be myself if I am an active page editor.
	 * 
	 * @return The active editor page (or itself if it is not a multi-page editor)
	 */
	ICrystalReportsEditorPage getActiveEditorPage();
	/**
	 * Makes the given page the active editor page.
	 */
	void setActiveEditor(ICrystalReportsEditorPage e);
	/**
	 * Makes the page with the given editor ID the active editor page.
	 */
	void setActiveEditor( String editorID );

    /** Adds a listener notified when this editor is closed.
     */
    void addClosedListener(IEditorClosedListener listener);

    /** Removes a previously added close listener.
     */
    void removeClosedListener(IEditorClosedListener listener);

	/** Close this.
	 */
	void close();
	
}
