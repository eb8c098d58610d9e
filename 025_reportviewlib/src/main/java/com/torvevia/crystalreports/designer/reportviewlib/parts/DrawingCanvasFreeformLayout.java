package com.torvevia.crystalreports.designer.reportviewlib.parts;

import java.util.ListIterator;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

/**
 * Freeform layout that syncs the children's constraints with their edit parts' element bounds.
 */
public class DrawingCanvasFreeformLayout extends FreeformLayout
{

    /** The *unique!* viewer used by the main layout pane. */
    private final EditPartViewer viewer;
    
    /** scratch rectangle - cut down on Rectangle alloc. */
    protected final static Rectangle TEMP = new Rectangle();

    /**
     * Constructor.
     * 
     * @param viewer
     *            The embedding viewer.
     */
    public DrawingCanvasFreeformLayout ( final EditPartViewer viewer )
    {
        this.viewer = viewer;
        assert this.viewer != null;
    }

    /**
     * Returns the viewer.
     * 
     * @return The viewer.
     */
    protected EditPartViewer getViewer ()
    {
        return this.viewer;
    }

    // /////////////// OVERRIDES /////////////////
    /**
     * Overriden to resync constraints before calculating the preferred size.
     * 
     * @param c
     *            A container.
     * @param wHint
     *            Ignored.
     * @param hHint
     *            Ignored.
     * @return The preferred size.
     */
    @Override
    protected Dimension calculatePreferredSize ( IFigure c, int wHint, int hHint )
    {
        // freeform layout of the embedded layered pane is using constraints
        // that do not correspond to model's.
        // => Update the constraints, otherwise this layout will always consider
        // the figure's bounds as preferred size.

        ListIterator children = c.getChildren().listIterator();
        while ( children.hasNext() )
        {
            IFigure f = (IFigure) children.next();
            // Children added without a rectangle constraint are skipped and keep whatever bounds
            // they already have.
            Rectangle r = (Rectangle) getConstraint(f);
            if ( r == null )
            {
                continue;
            }
            // Rewrites the stored constraint object in place, so the base preferred-size pass
            // below reads the element bounds instead of stale ones.
            updateConstraint(f, r);
        }
        // Must run after the loop; the base class sizes the canvas from the constraints just
        // refreshed.
        return super.calculatePreferredSize(c, wHint, hHint);
    }
    
    /**
     * Update the constraints of the given figure. The constraint will be synced with
     * the figure's EditPart if possible.
     * 
     * @param f       The figure.
     * @param r       out param - the given constraint updated.
     */
    private void updateConstraint ( IFigure f, Rectangle r )
    {
        // Relies on every constrained child having a registered edit part in this viewer's visual
        // part map.
        EditPart part = (EditPart) this.getViewer().getVisualPartMap().get(f); 
        assert ( part != null );
        
        if ( part instanceof BasicCanvasElementPart )
        {
            updateConstraint((BasicCanvasElementPart)part, r);
        }
        // Bounds are set even when the part is not a BasicCanvasElementPart, so the figure matches
        // its constraint right away.
        f.setBounds(r); // needed anyway until the update occurs.
    }
    
    protected void updateConstraint ( BasicCanvasElementPart part, Rectangle r )
    {
        // Subclasses may override this to derive the constraint differently; r is written in
        // place, not replaced.
        r.setBounds(part.getElementBounds());
    }

}
