package com.torvevia.crystalreports.designer.uibase.problemrendering;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;

/**
 * Paints the problem decoration of a figure on top of it.
 */
public interface IProblemFigurePainter
{
    /**
     * The default painter restores every graphics setting it changes before it returns.
     */
    void paint(IFigure figure, Graphics graphics);
}
