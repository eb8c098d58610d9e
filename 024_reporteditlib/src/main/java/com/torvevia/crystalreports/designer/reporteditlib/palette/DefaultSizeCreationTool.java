package com.torvevia.crystalreports.designer.reporteditlib.palette;

/**
 * Default size tool. Disables the drag in progress feature for
 * newly created report objects to create a default size.
 * @see org.eclipse.gef.tools.CreationTool#isDragInProgress()
 */
public class DefaultSizeCreationTool extends ReportObjectCreationTool
{
    /**
     * @see org.eclipse.gef.tools.CreationTool#isDragInProgress()
     */
    @Override
	protected boolean isDragInProgress()
    {
        // Reporting no drag makes the creation request carry no size even after a mouse drag, so
        // the new object always gets its default size.
        return false;
    }
}
