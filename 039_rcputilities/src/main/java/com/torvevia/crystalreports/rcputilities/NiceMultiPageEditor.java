package com.torvevia.crystalreports.rcputilities;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISources;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.services.IEvaluationService;

/**
 * A multi-page editor whose pages can change the handlers and actions they contribute while
 * active, and then have the workbench take up the change. Asked for a page's class, it hands
 * out that page, whether or not it is the active one.
 */
public abstract class NiceMultiPageEditor extends MultiPageEditorPart {

    /**
     * Set for good once disposal starts; property changes are dropped from then on.
     */
    private boolean disposing = false;

    public <T> T getAdapter(Class<T> adapter) {
        // Only concrete classes below IEditorPart are looked for among the pages, and the first
        // matching page wins; interfaces such as IEditorPart itself go to the default lookup.
        for (int i = 0; !adapter.isInterface() && IEditorPart.class.isAssignableFrom(adapter) && i < getPageCount(); i++) {
            IEditorPart page = getEditor(i);
            if (adapter.isInstance(page)) {
                return adapter.cast(page);
            }
        }
        return super.getAdapter(adapter);
    }

    /**
     * Makes the workbench evaluate again everything that depends on the active part (handler
     * enablement, visibility), e.g. after a page swapped its actions.
     */
    public void forcePartSourceUpdate() {
        IEvaluationService service = getSite().getService(IEvaluationService.class);
        if (service != null) {
            service.requestEvaluation(ISources.ACTIVE_PART_NAME);
        }
    }

    /**
     * While the pages are disposed, their last property changes (a page clearing its input) are not
     * passed on: the workbench has already let go of this part's site.
     */
    public void dispose() {
        // Set before super.dispose, which disposes the pages and so sets off their last property
        // changes.
        disposing = true;
        super.dispose();
    }

    protected void handlePropertyChange(int propertyId) {
        if (!disposing) {
            super.handlePropertyChange(propertyId);
        }
    }
}
