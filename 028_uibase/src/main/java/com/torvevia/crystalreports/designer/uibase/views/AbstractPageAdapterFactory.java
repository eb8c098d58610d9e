package com.torvevia.crystalreports.designer.uibase.views;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.IEditorClosedListener;

import java.util.HashMap;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.part.IPage;

/**
 * This uses an instance of ICrystalReportsEditor to create a page and keeps a pointer to known pages.
 */
public abstract class AbstractPageAdapterFactory implements IAdapterFactory
{
	/**
	 * Registered pages associated with instances of ICrystalReportsEditor.
	 */
	private final HashMap<ICrystalReportsEditor, IPage> pages = new HashMap<ICrystalReportsEditor, IPage>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see IAdapterFactory.getAdapter(Object adaptableObject, Class adapterType)
	 */
	public final Object getAdapter(Object adaptableObject, Class adapterType)
	{
		// Only registered for editors; any other adaptable object would fail the cast below.
		assert (adaptableObject instanceof ICrystalReportsEditor);

		ICrystalReportsEditor editor = (ICrystalReportsEditor) adaptableObject;
		IPage page = pages.get(editor);

		// A page is rebuilt when none is cached or its control was never created or is disposed,
		// so a stale page is never handed out.
		if ( ( page == null) || ( page.getControl() == null) || ( page.getControl().isDisposed())) 
		{
			page = createPage(editor);
			pages.put(editor, page);
			// The listener is added on every rebuild, so one editor may hold it more than once.
			editor.addClosedListener(editorClosedListener);
		}
		return page;
	}

	/**
	 * Creates a new page for this editor.
	 * 
	 * @param editor
	 *            ICrystalReportsEditor
	 * @return IPage
	 */
	protected abstract IPage createPage(ICrystalReportsEditor editor);

	/**
	 * Called when an editor is closed for the registered pages associated.
	 */
	private final IEditorClosedListener editorClosedListener = new IEditorClosedListener() {

		public void editorClosed(ICrystalReportsEditor editor)
		{
			// Closing an editor drops its cached page so the map does not keep closed editors
			// alive.
			IPage removedPage = pages.remove(editor);
			assert (removedPage != null);
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see IAdapterFactory.getAdapterList()
	 */
	public final Class[] getAdapterList()
	{
		// This factory adapts only to the page type given by the subclass.
		return new Class[]
		{ getPageClass() };
	}

	/**
	 * Returns the type of the page.
	 * 
	 * @return the type of the page.
	 */
	protected abstract Class< ? extends IPage> getPageClass();
}
