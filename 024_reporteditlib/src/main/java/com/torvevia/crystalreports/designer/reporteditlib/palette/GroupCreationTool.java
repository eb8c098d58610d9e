/*
 * Group creation tool that clears the create request's size after every target update, so groups
 * are created without a dragged size.
 */
package com.torvevia.crystalreports.designer.reporteditlib.palette;

import org.eclipse.gef.tools.CreationTool;

/**
 * Group creation tool.
 */
public class GroupCreationTool extends CreationTool
{
    /**
     * @see org.eclipse.gef.tools.CreationTool#updateTargetRequest
     */
    @Override
	protected void updateTargetRequest()
    {
        super.updateTargetRequest();
        getCreateRequest().setSize(null);
    }
}
