/*
 * Listens for part activation on one workbench page and passes each newly active part to
 * styleListener. That listener follows the part's style service, and updateContext turns "a styled
 * object is selected" into activating or deactivating the context through the workbench context
 * service. Nothing happens until init is given a page, and dispose stops listening and leaves the
 * context inactive.
 */
package com.torvevia.crystalreports.designer.uibase.styles;

import com.torvevia.crystalreports.gefutilities.editor.DefaultPartListener;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

/**
 * Keeps the style context ({@value #STYLE_CONTEXT}) active while the active part of a workbench
 * page has a styled object selected, so the style commands' key bindings apply only then.
 */
public class StyleContextManager
{
    public static final String STYLE_CONTEXT = "com.torvevia.crystalreports.designer.styleScope"; //$NON-NLS-1$

    private IWorkbenchPage page = null;

    /**
     * Non-null exactly while the context is active, so the context is activated at most once and
     * deactivated only when it was activated.
     */
    private IContextActivation activation = null;

    private final StyleServiceEditorChangedListener styleListener = new StyleServiceEditorChangedListener()
    {
        public void styledObjectChanged()
        {
            updateContext(getStyleService().getCurrentStyledObject() != null);
        }
    };

    private final IPartListener2 partListener = new DefaultPartListener()
    {
        public void partActivated(IWorkbenchPartReference partRef)
        {
            styleListener.updatePart(partRef.getPart(false));
        }
    };

    /**
     * Starts following the active part of the page.
     */
    public void init(IWorkbenchPage newPage)
    {
        // Detaches from any earlier page first, so calling init twice does not leave two part
        // listeners registered.
        dispose();
        page = newPage;
        if (page != null)
        {
            page.addPartListener(partListener);
            IWorkbenchPart part = page.getActivePart();
            // Checks the part that is already active, because the part listener only fires on
            // later activations.
            styleListener.updatePart(part);
        }
    }

    public void dispose()
    {
        if (page != null)
        {
            page.removePartListener(partListener);
            page = null;
        }
        styleListener.dispose();
        // Deactivates the context even when no page was set, so it is never left active after
        // dispose.
        updateContext(false);
    }

    private void updateContext(boolean active)
    {
        IContextService contextService = PlatformUI.getWorkbench().getAdapter(IContextService.class);
        if (contextService == null)
        {
            return;
        }
        if (active && activation == null)
        {
            activation = contextService.activateContext(STYLE_CONTEXT);
        }
        else if (!active && activation != null)
        {
            contextService.deactivateContext(activation);
            activation = null;
        }
    }
}
