package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.LineStyle;

/**
 * A value that represents line-styles for border edges
 *
 */
public enum BorderLineStyle
{

    // in general, all values for a given line-style should have a unique breadth
    // and the first values should have the smallest breadth.

    noLine( 0, LineStyle.noLine ),
    /**
     * Breadths use the same units as DROP_BREADTH in BorderModel: 20 for a single line, 60 for a
     * double line.
     */
    singleLine( 20, LineStyle.singleLine ),
    doubleLine( 60, LineStyle.doubleLine ),
    dashedLine( 20, LineStyle.dashedLine ),
    dottedLine( 20, LineStyle.dottedLine ),

    // single lines
    singleHairline( 1, LineStyle.singleLine ),
    single10( 10, LineStyle.singleLine ),
    single30( 30, LineStyle.singleLine ),
    single40( 40, LineStyle.singleLine ),
    single50( 50, LineStyle.singleLine ),
    single60( 60, LineStyle.singleLine ),
    single70( 70, LineStyle.singleLine ),

    // dashed and dotted hairline
    dashedHairline( 1, LineStyle.dashedLine ),
    dottedHairline( 1, LineStyle.dottedLine );

    // single line-styles indexed by breadth / 10.
    private static final BorderLineStyle[] singles =
    {
      singleHairline,
      single10,
      singleLine,
      single30,
      single40,
      single50,
      single60,
      single70
    };

    /**
     * The thickness of this line-style (or at least, the nominal thickness, so the hacked up design surface can render
     * multiple nominal equal looking lines styles in an accurate relative line-thickness).
     */
    private final int breadth;
    private final LineStyle style;
    private final String display;

    /**
     * Construct with the specified breadth.
     *
     * @param breadth_
     *            how wide this line-style is (try to make these as unique as possible).
     * @param style_
     *            the line-style. These are displayed so undefined styles should have a breadth of 0.
     */
    BorderLineStyle( final int breadth_, final LineStyle style_ )
    {
        assert breadth_ >= 0;
        breadth = breadth_;
        style = style_;
        // The display text depends only on the line style, so entries sharing a style, such as
        // single10 and single70, show the same label.
        display = getDisplayString( style );
    }

    // super.toString is not i18n'ed, in general.
    private static String getDisplayString( final LineStyle lineStyle )
    {
        assert lineStyle != null;
        // Unrecognised style codes fall back to the "none" label, the same as noLine.
        switch ( lineStyle.value() )
        {
            case 1:
                return CoreResources.core_property_value_single;

            case 2:
                return CoreResources.core_property_value_double;

            case 3:
                return CoreResources.core_property_value_dashed;

            case 4:
                return CoreResources.core_property_value_dotted;

            default:
                return CoreResources.core_property_value_none;
        }
    }

    /**
     * What's the breadth?
     *
     * @return it.
     */
    public int getBreadth()
    {
        return breadth;
    }

    /**
     * Accessor for the style.
     *
     * @return the style
     */
    public LineStyle getStyle()
    {
        return style;
    }

    /**
     * Translate into something that the designer would want to see.
     */
    public String toString()
    {
        return display;
    }

    /**
     * Get the designer's best guess as to how this is supposed to look. We'll just guess on the breadth for now.
     *
     * @param style
     *            the OCCA style code.
     */
    static public BorderLineStyle fromEROM( final LineStyle style )
    {
        // returns a default breadth.
        switch ( style.value() )
        {
            case 1:
                return singleLine;

            case 2:
                return doubleLine;

            case 3:
                return dashedLine;

            case 4:
                return dottedLine;

            default:
                return noLine;
        }
    }

    /**
     * Fill in the breadth values we know about as well as we can.
     */
    public static BorderLineStyle fromEROM( final LineStyle style, final int breadth )
    {
        // A single line with breadth 0 to 79 snaps down to a tenth. For example, 35 becomes index
        // 3 (single30) and 5 becomes singleHairline. Larger or negative breadths fall through to
        // the default.
        if ( ( breadth >= 0 ) && ( style == LineStyle.singleLine ) )
        {
            // get the approximately closest match
            final int index = breadth / 10;
            if ( ( index >= 0 ) && ( index < singles.length ) )
            {
                return singles[index];
            }
        }
        else if ( breadth == 0 )
        {
            if ( style == LineStyle.dashedLine )
            {
                return dashedHairline;
            }
            if ( style == LineStyle.dottedLine )
            {
                return dottedHairline;
            }
        }

        // give up...
        return fromEROM( style );
    }

    /**
     * Get the designer's best guess as to how this is supposed to look. We'll just guess on the breadth for now.
     *
     * @param style
     *            the common code.
     */
    static public BorderLineStyle fromCommon( final com.crystalreports.sdk.enums.LineStyle style )
    {
        // returns a default breadth.
        switch ( style )
        {
            case singleLine:
                return singleLine;
            case dashLine:
                return dashedLine;
            case dotLine:
                return dottedLine;
            case doubleLine:
                return doubleLine;
            default:
                return noLine;
        }
    }

    /**
     * Fill in the breadth values we know about as well as we can.
     */
    static public BorderLineStyle fromCommon( final com.crystalreports.sdk.enums.LineStyle style, final int breadth )
    {
        if ( com.crystalreports.sdk.enums.LineStyle.singleLine == style )
        {
            // Single lines are routed through fromEROM so both sources share the same breadth
            // table.
            return BorderLineStyle.fromEROM( LineStyle.singleLine, breadth );
        }
        else if ( breadth == 0 )
        {
            if ( com.crystalreports.sdk.enums.LineStyle.dashLine == style )
            {
                return dashedHairline;
            }
            if ( com.crystalreports.sdk.enums.LineStyle.dotLine == style )
            {
                return dottedHairline;
            }
        }
        // give up...
        return BorderLineStyle.fromCommon( style );
    }
}
