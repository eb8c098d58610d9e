package com.torvevia.crystalreports.designer.core.rendering;

import java.awt.Graphics2D;

/**
 * A surface a renderer draws on through Java2D: it is sized to the clip first, then drawn on
 * through its Graphics2D.
 */
public interface IGraphics2DCanvas
{
    /**
     * Renderers call this before getGraphics2D, with the pixel size they draw.
     */
    void initialize(int clipW, int clipH);

    Graphics2D getGraphics2D();
}
