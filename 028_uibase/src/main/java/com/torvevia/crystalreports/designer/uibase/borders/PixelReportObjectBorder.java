/*
 * Converts the base border's real-unit sizes to pixels: the drop-shadow thickness, the side-border
 * widths through PixelSideBorder, and the four margin insets each pass through Unit.realToPixels
 * before the base class builds or updates its parts.
 */
package com.torvevia.crystalreports.designer.uibase.borders;

import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.swtutilities.draw2d.DropShadowBorder;
import com.torvevia.crystalreports.swtutilities.draw2d.MutableMarginBorder;

import org.eclipse.draw2d.geometry.Insets;

public class PixelReportObjectBorder extends ReportObjectBorder
{
    protected DropShadowBorder createDropShadowBorder( int thickness )
    {
        return new DropShadowBorder( Unit.realToPixels( thickness ) );
    }

    protected SideBorder createSideBorder( boolean showTicks )
    {
        return new PixelSideBorder( showTicks );
    }

    protected MutableMarginBorder updateMargins( MutableMarginBorder marginBorder,
                                                 Insets insets )
    {
        // Empty insets drop the inner margin border. Super repeats this check after conversion, so
        // insets that convert to all zeros also give null.
        if ( insets.isEmpty() )
        {
            return null;
        }

        // Converts a copy so the caller's real-unit insets stay unchanged.
        insets = new Insets( insets );
        insets.left = Unit.realToPixels( insets.left );
        insets.right = Unit.realToPixels( insets.right );
        insets.top = Unit.realToPixels( insets.top );
        insets.bottom = Unit.realToPixels( insets.bottom );

        return super.updateMargins( marginBorder, insets );
    }
}
