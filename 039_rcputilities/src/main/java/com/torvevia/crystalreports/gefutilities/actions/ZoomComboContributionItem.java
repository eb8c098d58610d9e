package com.torvevia.crystalreports.gefutilities.actions;

import org.eclipse.ui.IPartService;

/**
 * The zoom combo of the toolbar: GEF's zoom combo, following the zoom manager of the active part.
 */
public class ZoomComboContributionItem extends org.eclipse.gef.ui.actions.ZoomComboContributionItem
{
    public ZoomComboContributionItem(IPartService partService)
    {
        super(partService);
    }
}
