package com.torvevia.crystalreports.gefutilities.tools;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;

/**
 * A direct edit manager that reports an error raised while the edit is applied to the error
 * service, and takes the cell editor down, instead of letting it escape into the event loop.
 */
public abstract class DirectEditManagerWithErrorHandler extends DirectEditManager
{
    public DirectEditManagerWithErrorHandler(GraphicalEditPart source, Class editorType, CellEditorLocator locator)
    {
        super(source, editorType, locator);
    }

    protected void commit()
    {
        try
        {
            super.commit();
        }
        catch (RuntimeException e)
        {
            // Only runtime exceptions are caught; errors still propagate.
            ErrorService.handleError(e);
            // Taken down so the cell editor does not stay open on a value that failed to apply.
            bringDown();
        }
    }
}
