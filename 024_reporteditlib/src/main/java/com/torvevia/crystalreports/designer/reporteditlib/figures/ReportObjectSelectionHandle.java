/*
 * A move handle that follows the owner's figure through a MoveHandleLocator, takes the given
 * border, and sends drags on it to a ReportObjectDragTracker built for the same owner.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.designer.reporteditlib.parts.ReportObjectDragTracker;

import org.eclipse.draw2d.Border;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.MoveHandle;
import org.eclipse.gef.handles.MoveHandleLocator;

public class ReportObjectSelectionHandle extends MoveHandle
{

    public ReportObjectSelectionHandle(GraphicalEditPart owner, Border border)
    {
        super(owner, new MoveHandleLocator(owner.getFigure()));
        setBorder(border);
        setDragTracker(new ReportObjectDragTracker(owner));
    }

}
