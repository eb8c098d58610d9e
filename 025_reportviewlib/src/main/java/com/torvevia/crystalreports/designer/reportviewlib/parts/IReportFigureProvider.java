package com.torvevia.crystalreports.designer.reportviewlib.parts;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;

/**
 * An interface that highlights the fact that a part is responsible for providing the report figure
 * for an edit part. It needs to extend {@link GraphicalEditPart} since this is required for some
 * operations (such as navigating across edit parts in groups or refreshing connections).
 */
public interface IReportFigureProvider extends GraphicalEditPart {

    /**
     * Returns the edit figure on which to add the groups.
     * 
     * @return The groups edit figure - must not be <code>null</code>.
     */
    public IFigure getReportFigure();
}
