package com.torvevia.crystalreports.designer.uibase.problemrendering;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Paints the error icon in the top left corner of a figure and, when asked, a red frame around
 * it.
 */
public class DefaultProblemFigurePainter implements IProblemFigurePainter
{
    /** Width of the problem icon; figures leave this much room on their left for it. */
    public static final int ICON_WIDTH = 16;

    private static final int BORDER_THICKNESS = 2;

    private static final DefaultProblemFigurePainter WITH_BORDER = new DefaultProblemFigurePainter(true);
    private static final DefaultProblemFigurePainter WITHOUT_BORDER = new DefaultProblemFigurePainter(false);

    private final boolean paintBorder;

    private DefaultProblemFigurePainter(boolean paintBorder)
    {
        this.paintBorder = paintBorder;
    }

    /**
     * @param paintBorder whether a red frame is drawn around the figure besides the icon
     */
    public static DefaultProblemFigurePainter getInstance(boolean paintBorder)
    {
        return paintBorder ? WITH_BORDER : WITHOUT_BORDER;
    }

    public void paint(IFigure figure, Graphics graphics)
    {
        Rectangle bounds = figure.getBounds();
        // Saving the state here and restoring it at the end keeps the colour and line width from
        // leaking to whatever paints next.
        graphics.pushState();
        if (paintBorder)
        {
            graphics.setForegroundColor(ColorConstants.red);
            graphics.setLineWidth(BORDER_THICKNESS);
            // The frame is inset by 1 and shrunk by its thickness so the 2-pixel line stays inside
            // the bounds. For example, bounds 0,0,100,40 draw the rectangle 1,1,98,38.
            graphics.drawRectangle(bounds.x + 1, bounds.y + 1, bounds.width - BORDER_THICKNESS, bounds.height - BORDER_THICKNESS);
        }
        // Outside a running workbench there is no shared image, so only the frame, if any, is
        // painted.
        Image icon = PlatformUI.isWorkbenchRunning()
                ? PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK) : null;
        if (icon != null)
        {
            // When a frame is painted, the icon moves inside it so the two do not overlap.
            int offset = paintBorder ? BORDER_THICKNESS : 0;
            graphics.drawImage(icon, bounds.x + offset, bounds.y + offset);
        }
        graphics.popState();
    }
}
