package com.torvevia.crystalreports.designer.uibase.borders;

import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.util.Unit;

/**
 * A SideBorder whose separation, tag length and line breadths are converted to pixels; dash
 * patterns are left unscaled.
 */
class PixelSideBorder extends SideBorder
{
	public PixelSideBorder( boolean showTags )
	{
		super( showTags );
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.borders.SideBorder#getDoubleLineSeparation()
	 */
	protected int getDoubleLineSeparation()
	{
		// Converting here keeps the second line of a double border spaced in the same pixel units
		// as the line widths.
		return Unit.realToPixels( super.getDoubleLineSeparation() );
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.borders.SideBorder#getTagLength()
	 */
	protected int getTagLength()
	{
		return Unit.realToPixels( super.getTagLength() );
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.borders.SideBorder#getStyleBreadth(BorderLineStyle)
	 */
	protected int getStyleBreadth( BorderLineStyle style )
	{
		// adjust published line widths to pixel values
		return Unit.realToPixels( super.getStyleBreadth( style ) );
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.borders.SideBorder#zoomDashSize(int[])
	 */
	protected int[] zoomDashSize( int[] twips )
	{
		// dash sizes are used unscaled in pixel mode
		return twips;
	}
}
