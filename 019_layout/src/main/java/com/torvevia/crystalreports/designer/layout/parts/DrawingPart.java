/*
 * Base for drawing parts, such as boxes, that show no border ticks.
 */
package com.torvevia.crystalreports.designer.layout.parts;

abstract class DrawingPart extends ReportObjectPart
{
	@Override
	protected boolean showBorderTicks()
	{
		return false;
	}
}
