package com.torvevia.crystalreports.designer.reportviewlib.figures;

import org.eclipse.draw2d.IFigure;

/**
 * A figure that holds its children's figures in an inner figure rather than in itself.
 */
public interface IContentDelegateFigure
{
	/**
	 * @return the figure the children's figures are added to.
	 */
	IFigure getContentFigure();
}
