package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.core.elements.data.DataContainerElement;
import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemEnabledFigure;
import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemFigurePainter;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.widgets.Control;

/**
 * The DataContainerPart is the top part of the data page.
 * The {@link DataContainerElement} that this part edits contains the tables of the report.
 * The available tables are displayed on the Table Layer.
 */
class DataContainerPart extends BaseDataPart
{

    /**
     * The layer figure of this part. It paints the problem decoration of the part
     * along with its border.
     */
    private class DataLayerFigure extends FreeformLayer implements IProblemEnabledFigure
    {

        private IProblemFigurePainter problemPainter = null;

        /**
         * The 16-pixel icon sits 2 pixels in from the corner, past the problem border.
         */
        private static final int PROBLEM_BORDER_THICKNESS = 2;
        private static final int PROBLEM_ICON_SIZE = 16;

        /**
         * Adds an empty child figure occupying the area of the problem icon.
         */
        DataLayerFigure()
        {
            // The empty child reserves the icon area, e.g. a 16x16 box at (2,2), so the layer
            // bounds always include it.
            Figure f = new Figure();
            f.setBounds(new Rectangle(PROBLEM_BORDER_THICKNESS, PROBLEM_BORDER_THICKNESS, PROBLEM_ICON_SIZE, PROBLEM_ICON_SIZE));
            add(f);
        }

        public final void paintBorder(Graphics graphics)
        {
            // The problem decoration is painted after the border so that it draws on top.
            super.paintBorder(graphics);
            if (problemPainter != null)
            {
                problemPainter.paint(this, graphics);
            }
        }

        public final void setProblemPainter(IProblemFigurePainter painter)
        {
            // Setting the same painter again does nothing and skips the repaint.
            if (problemPainter == painter)
            {
                return;
            }
            problemPainter = painter;
            repaint();
        }
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#createFigure()
     */
    protected IFigure createFigure()
    {
        Figure f = new DataLayerFigure();
        // A transparent layer lets the canvas background show through.
        f.setOpaque(false);
        // TableXYLayout receives this part, presumably to position tables from their models.
        f.setLayoutManager(new TableXYLayout(this));
        return f;
    }

    /**
     * Validates the viewport after adding a child.
     * @param child EditPart
     * @param index int
     */
    protected void addChild(EditPart child, int index)
    {
        super.addChild(child, index);
        Control control = getViewer().getControl();
        // Only a FigureCanvas has a viewport to validate; other controls skip this step.
        if (control instanceof FigureCanvas)
        {
            ((FigureCanvas)control).getViewport().validate();
        }
    }

    /**
     * Installs the layout edit policy for the tables.
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    protected void createEditPolicies()
    {
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new DataContainerXYLayoutEditPolicy());
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
     */
    protected List getModelChildren()
    {
        assert getModel() instanceof DataContainerElement;
        DataContainerElement model = (DataContainerElement)getModel();
        return model.getTables();
    }

    /**
     * Also refreshes the visuals of the table parts and of this part.
     * 
     * @see org.eclipse.gef.editparts.AbstractEditPart#refreshChildren()
     */
    public void refreshChildren()
    {
        // The table visuals are refreshed after the children are synced, so new tables get
        // positioned too.
        super.refreshChildren();

        for (Iterator it = getChildren().iterator(); it.hasNext();)
        {
            TablePart tablePart = (TablePart)it.next();
            tablePart.refreshVisuals();
        }

        // This part's own visuals are refreshed last, after the tables are in place.
        refreshVisuals();

    }
}
