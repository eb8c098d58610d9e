package com.torvevia.crystalreports.rcputilities;

import org.eclipse.ui.ISources;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.services.IEvaluationService;

/**
 * A multi-page editor whose pages can change the handlers and actions they contribute while
 * active, and then have the workbench take up the change.
 */
public abstract class NiceMultiPageEditor extends MultiPageEditorPart {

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
}
