/*
 * Wraps the host editor's site for an editor embedded in a dialog. Identity, page, shell, window,
 * context-menu, key-binding, adapter and service calls are forwarded to the wrapped site. The
 * editor gets no action bars and no action bar contributor. Its selection provider is kept in this
 * object, so the embedded editor never replaces the host editor's selection provider.
 */
package com.torvevia.crystalreports.designer.filter;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Passed to DataFilterEditor.init by the data filter dialog.
 */
public class DataFilterSite implements IEditorSite
{

    /**
     * Wrapped site; it must be non-null, since nearly every method dereferences it.
     */
    private IEditorSite editorSite;

    /**
     * Selection provider of the embedded editor only, and null until set.
     */
    private ISelectionProvider selectionProvider = null;

    public DataFilterSite(IEditorSite pageSite)
    {
        editorSite = pageSite;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorSite#getActionBarContributor()
     */
    public IEditorActionBarContributor getActionBarContributor()
    {
        // No contributor, so no host editor actions are wired to the embedded editor.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorSite#getActionBars()
     */
    public IActionBars getActionBars()
    {
        // Callers receive null and must do without action bars in the dialog.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPartSite#getId()
     */
    public String getId()
    {
        // The id comes from the host site, so the embedded editor reports the host editor's id.
        return editorSite.getId();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPartSite#getPluginId()
     */
    public String getPluginId()
    {
        return editorSite.getPluginId();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPartSite#getRegisteredName()
     */
    public String getRegisteredName()
    {
        return editorSite.getRegisteredName();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPartSite#registerContextMenu(java.lang.String, org.eclipse.jface.action.MenuManager, org.eclipse.jface.viewers.ISelectionProvider)
     */
    public void registerContextMenu(
        String menuId,
        MenuManager menuManager,
        ISelectionProvider selectionProvider)
    {
        // Context menus are registered with the host site, under the caller's selection provider.
        editorSite.registerContextMenu(menuId, menuManager, selectionProvider);

    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPartSite#registerContextMenu(org.eclipse.jface.action.MenuManager, org.eclipse.jface.viewers.ISelectionProvider)
     */
    public void registerContextMenu(
        MenuManager menuManager,
        ISelectionProvider selectionProvider)
    {
        editorSite.registerContextMenu(menuManager, selectionProvider);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorSite#registerContextMenu(org.eclipse.jface.action.MenuManager, org.eclipse.jface.viewers.ISelectionProvider, boolean)
     */
    public void registerContextMenu(
        MenuManager menuManager,
        ISelectionProvider selectionProvider,
        boolean includeEditorInput)
    {
        // The editor-input flag is forwarded unchanged.
        editorSite.registerContextMenu(menuManager, selectionProvider, includeEditorInput);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorSite#registerContextMenu(java.lang.String, org.eclipse.jface.action.MenuManager, org.eclipse.jface.viewers.ISelectionProvider, boolean)
     */
    public void registerContextMenu(
        String menuId,
        MenuManager menuManager,
        ISelectionProvider selectionProvider,
        boolean includeEditorInput)
    {
        editorSite.registerContextMenu(menuId, menuManager, selectionProvider, includeEditorInput);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPartSite#getKeyBindingService()
     */
    public IKeyBindingService getKeyBindingService()
    {
        // Key bindings are served by the host site's service.
        return editorSite.getKeyBindingService();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPartSite#getPart()
     */
    public IWorkbenchPart getPart()
    {
        // Returns the host editor part, not the embedded editor.
        return editorSite.getPart();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchSite#getPage()
     */
    public IWorkbenchPage getPage()
    {
        return editorSite.getPage();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchSite#getSelectionProvider()
     */
    public ISelectionProvider getSelectionProvider()
    {
        // Returns only what was set on this wrapper, never the host's provider.
        return this.selectionProvider;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchSite#getShell()
     */
    public Shell getShell()
    {
        // Dialogs opened from the embedded editor are parented by the host shell.
        return editorSite.getShell();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchSite#getWorkbenchWindow()
     */
    public IWorkbenchWindow getWorkbenchWindow()
    {
        return editorSite.getWorkbenchWindow();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchSite#setSelectionProvider(org.eclipse.jface.viewers.ISelectionProvider)
     */
    public void setSelectionProvider(ISelectionProvider provider)
    {
        // Stored locally, so the host site's selection provider is left unchanged.
        this.selectionProvider = provider;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class adapter)
    {

        // Adapter lookups go to the host site.
        return editorSite.getAdapter(adapter);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.services.IServiceLocator#getService(java.lang.Class)
     */
    public Object getService(Class api)
    {
        // Service lookups resolve in the host site's context.
        return editorSite.getService(api);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.services.IServiceLocator#hasService(java.lang.Class)
     */
    public boolean hasService(Class api)
    {
        // Answers from the host site's services.
        return editorSite.hasService(api);
    }

}
