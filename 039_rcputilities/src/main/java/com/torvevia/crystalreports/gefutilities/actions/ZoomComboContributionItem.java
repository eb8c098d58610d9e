package com.torvevia.crystalreports.gefutilities.actions;

import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The zoom combo of the toolbar: GEF's zoom combo, following the zoom manager of the active part
 * and, told of it as a part specific action, of the active page of a multi-page editor.
 */
public class ZoomComboContributionItem extends org.eclipse.gef.ui.actions.ZoomComboContributionItem implements PartSpecificAction
{
    public ZoomComboContributionItem(IPartService partService)
    {
        super(partService);
    }

    public void partChanged(IWorkbenchPart part)
    {
        // A null part, or a part that does not adapt to ZoomManager, sets a null zoom manager on
        // the combo.
        setZoomManager(part == null ? null : part.getAdapter(ZoomManager.class));
    }
}
