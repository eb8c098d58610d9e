package com.torvevia.crystalreports.designer.cr4eintegration.statusline;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.IEditorClosedListener;
import com.torvevia.crystalreports.designer.sdk.IEditorOpenedListener;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.statusline.IStatusLineProvider;
import com.torvevia.crystalreports.gefutilities.editor.DefaultPartListener;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class implements an editor listener extension point by deriving from
 * IEditorOpenedListener and IEditorClosedListener. It creates one
 * IStatusLineProvider per ICrystalReportsEditor and, as an adapter factory,
 * hands out the provider of an editor.
 */
public class StatusLineProviderManager implements IEditorOpenedListener,
		IEditorClosedListener, IAdapterFactory
{
	/**
	 * Storage for all instances, one for every ICrystalReportsEditor.
	 */
	private static final HashMap<ICrystalReportsEditor, IStatusLineProvider>
		providers = new HashMap<ICrystalReportsEditor, IStatusLineProvider>();

	/**
	 * Create a status line provider and register it for the editor.
	 * @param editor the opened ICrystalReportsEditor object.
	 */
	public void editorOpened(ICrystalReportsEditor editor)
	{
		// Guards against double registration, since getAdapter may call this for an editor already
		// opened.
		if (providers.containsKey(editor))
			return;

		// Clean up when the editor closes.
		editor.addClosedListener(this);

		// Listen to part changes in the editor's window.
		IWorkbenchWindow window = editor.getEditorSite().getWorkbenchWindow();
		// One shared listener instance is added per opened editor; closing the window's last
		// report editor takes it off the window again.
		window.getPartService().addPartListener(partChangedListener);

		// Instantiate a status line provider.
		assert editor instanceof CrystalReportsEditor;
		// The provider comes from the first contributed extension, not necessarily
		// StatusLineProvider.
		IStatusLineProvider provider = createStatusLineProvider();

		// We need to initialize the IStatusLineProvider. init() needs the IStatusLineManager
		// which we get through the action bars.
		IActionBars actionBars = editor.getEditorSite().getActionBars();
		// init must run before the listener lists are read, because they hold the feedbacks it
		// creates.
		provider.init(actionBars.getStatusLineManager(), window);
		actionBars.updateActionBars();
		
		// Update the document change listeners
		for (Iterator<ReportDocumentChangeListener> iter = provider.getDocumentChangeListeners().iterator(); iter.hasNext();)
		{
			ReportDocumentChangeListener listener = iter.next();
			((CrystalReportsEditor) editor).addDocumentChangedListener(listener);
		}

		// Update the selection change listeners
		for (Iterator<ISelectionChangedListener> iter = provider.getSelectionChangeListeners().iterator(); iter.hasNext();)
		{
			ISelectionChangedListener listener = iter.next();
			editor.getSite().getSelectionProvider().addSelectionChangedListener(listener);
		}
		
		// Simulate a part changed for active part when the editor was created.
		IWorkbenchPage page = window.getActivePage();
		// No active page means the part-specific actions are told about a null part.
		IWorkbenchPart part = page == null ? null : page.getActivePart();
		for (Iterator<PartSpecificAction> iter = provider.getPartChangedListeners().iterator(); iter.hasNext();)
		{
			PartSpecificAction action = iter.next();
			action.partChanged(part);
		}
		
		// Register the provider for the editor.
		providers.put(editor, provider);
	}

	public void editorClosed(ICrystalReportsEditor editor)
	{
		// Removing first makes a second close for the same editor return early.
		IStatusLineProvider provider = providers.remove(editor);
		if (provider == null)
			return;
			
		IWorkbenchWindow window = editor.getEditorSite().getWorkbenchWindow();
		boolean windowInUse = false;
		for (ICrystalReportsEditor other : providers.keySet())
			windowInUse |= other.getEditorSite().getWorkbenchWindow() == window;
		if (!windowInUse)
			window.getPartService().removePartListener(partChangedListener);
		assert editor instanceof CrystalReportsEditor;
		
		// Remove all document change listeners
		for (Iterator<ReportDocumentChangeListener> iter = provider.getDocumentChangeListeners().iterator(); iter.hasNext();)
		{
			ReportDocumentChangeListener listener = iter.next();
			((CrystalReportsEditor) editor).removeDocumentChangedListener(listener);
		}

		// Remove all selection change listeners
		for (Iterator<ISelectionChangedListener> iter = provider.getSelectionChangeListeners().iterator(); iter.hasNext();)
		{
			ISelectionChangedListener listener = iter.next();
			editor.getSite().getSelectionProvider().removeSelectionChangedListener(listener);
		}
		
		// Reset all part specific actions.
		for (Iterator<PartSpecificAction> iter = provider.getPartChangedListeners().iterator(); iter.hasNext();)
		{
			PartSpecificAction action = iter.next();
			// Passing null resets each action so it no longer refers to the closing editor.
			action.partChanged(null);
		}
		
		// Clean up the provider
		provider.dispose();
	}

	/**
	 * @see IAdapterFactory#getAdapter(Object, Class)
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType)
	{
		assert adaptableObject instanceof ICrystalReportsEditor;
		assert adapterType.equals(IStatusLineProvider.class);
		
		// Cached status line provider. This is filled by the editor opened listener above.
		IStatusLineProvider statusLineProvider = providers.get(adaptableObject);

		// If there is no provider for the editor yet, create one.
		if (statusLineProvider == null)
		{
			// Lazily creates and registers a provider when adaptation is asked before the open
			// notification; the map is reread because editorOpened returns nothing.
			editorOpened((ICrystalReportsEditor) adaptableObject);
			statusLineProvider = providers.get(adaptableObject);
		}
		
		return statusLineProvider;
	}
	
	/**
	 * @see IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList()
	{
		// The factory adapts from ICrystalReportsEditor; the adapter type is asserted to be
		// IStatusLineProvider.
		return new Class[] { ICrystalReportsEditor.class };
	}
	
	/**
	 * Creates a status line provider from the first contributed
	 * status line provider extension.
	 * @return the new {@link IStatusLineProvider}.
	 */
    private static IStatusLineProvider createStatusLineProvider()
    {
    	return ExtensionHelper.getFirstClassExtensionInstance(
        			"com.torvevia.crystalreports.designer.uibase.StatusLineProvider",
        			IStatusLineProvider.class);
    }

	/**
	 * Forward the new part to the part specific actions of the
	 * active editor's IStatusLineProvider.
	 */
	private void partChanged(IWorkbenchPart newPart)
	{
    	IEditorPart activeEditor = Utilities.getActiveEditor();
    	// Only the active editor's provider is notified; if it is not a registered editor nothing
    	// happens.
    	IStatusLineProvider provider = providers.get(activeEditor);
    	if (provider == null)
    		return;

       	for (Iterator<PartSpecificAction> iter = provider.getPartChangedListeners().iterator(); iter.hasNext();)
        {
            PartSpecificAction action = iter.next();
            action.partChanged(newPart);
        }
	}
	
	/**
	 * A part listener that notifies us about changes to the active parts.
	 */
	private final IPartListener2 partChangedListener =
    	new DefaultPartListener()
		{
    		/**
    		 * @see IPartListener2#partActivated(IWorkbenchPartReference)
    		 */
			public void partActivated(IWorkbenchPartReference partRef)
			{
            	// getPart(false) does not instantiate the part, so it may be null for parts not
            	// yet restored.
            	partChanged(partRef.getPart(false));
			}
            
    		/**
    		 * @see IPartListener2#partClosed(IWorkbenchPartReference)
    		 */
			public void partClosed(IWorkbenchPartReference partRef)
			{
				IWorkbenchPart part = partRef.getPart(false);
				// Closing a report editor resets the actions with null; closing other parts
				// changes nothing here.
				if (part instanceof CrystalReportsEditor)
					partChanged(null);
			}
            
            /**
    		 * @see IPartListener2#partInputChanged(IWorkbenchPartReference)
             */
            public void partInputChanged(IWorkbenchPartReference partRef)
            {
            	partChanged(partRef.getPart(false));
            }
		};
}
