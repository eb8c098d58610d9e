package com.torvevia.crystalreports.designer.uibase;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Provides a hook to dispose a page-scoped action bar contributor's
 * local/page references.
 * 
 */
public interface ICrystalActionBarContributor
{
    /**
     * clients should dispose themselves properly, such as setting all/some of
     * their references to null so they can be gc-ed. NOTE: make sure you set
     * the page reference to null at the very least!
     */
    void dispose();

    /**
     * See <code>IEditorActionBarContributor.contributeToActionBars()</code>.
     * 
     * @param bars
     * @param page
     */
    void contributeToActionBars(IActionBars bars, IWorkbenchPage page);
}
