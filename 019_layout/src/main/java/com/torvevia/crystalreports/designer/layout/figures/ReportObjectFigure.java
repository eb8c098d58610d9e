package com.torvevia.crystalreports.designer.layout.figures;

import com.torvevia.crystalreports.designer.reportviewlib.figures.IContentDelegateFigure;
import com.torvevia.crystalreports.designer.reportviewlib.figures.SimpleLayoutLayeredFigure;
import com.torvevia.crystalreports.designer.uibase.borders.ReportObjectBorder;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.text.MessageFormat;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This class contains the methods for all Report Object Figures. At the
 * moment it handles the painting of the border.
 */
public abstract class ReportObjectFigure extends SimpleLayoutLayeredFigure implements IContentDelegateFigure {

    String debugName;

    /**
     * Constructor.
     * 
     * @param debugName debugging name used by this figure's paint method when an
     *        error occurs in paint().
     */
    public ReportObjectFigure(String debugName) {
        setBorder(new ReportObjectBorder());
        this.debugName = debugName;
    }

    /**
     * Constructor.
     */
    public ReportObjectFigure() {
        this(null);
    }

    /**
     * @return cast super's border
     */
    public ReportObjectBorder getBorder() {
        return (ReportObjectBorder) super.getBorder();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.draw2d.Figure#paint(org.eclipse.draw2d.Graphics)
     */
    public void paint(Graphics g) {
        try {
            super.paint(g);
        } catch (RuntimeException rex) {
            Exception bad = new RuntimeException(
                    MessageFormat.format(UIBaseResources.editor_error_paint_object, debugName), rex);
            ErrorService.handleErrorDiscreet(bad);
        }
    }

    /**
     * Fill the bounds with the figure's background. If the border has an outer
     * border, the bounds are first cropped by that outer border's insets.
     */
    protected void paintFigure(Graphics g) {
        // Transparent figures fill nothing.
        if (!isOpaque()) {
            return;
        }
        Rectangle fillRect = getBounds();
        Border cropBorder = getBorder().getOuterBorder();
        if (cropBorder != null) {
            // Only the outer border's insets are removed, so the fill reaches under the inner
            // border.
            fillRect = fillRect.getCropped(cropBorder.getInsets(this));
        }

        g.fillRectangle(fillRect);
    }
}
