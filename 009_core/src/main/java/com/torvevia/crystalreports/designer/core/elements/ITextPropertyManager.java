/*
 * Read-only view of a text element's formatting: font size, name, colour, style flags, horizontal
 * alignment and rotation, each with default values where given. Two nested enums translate between
 * the designer's style and alignment values and the SDK's FontStyle and Alignment, in both
 * directions. Each enum value carries a localized display string, which its toString returns, so
 * the value can be shown directly in property lists.
 */
package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.definition.FontStyle;

import java.awt.Color;

/**
 * Gets and sets the text property and text
 * formatting properties associated with a text-based label on the report
 * definition. Text-based labels can have font attributes (bold, italic, 
 * underline, strikethrough, font-size, font-name, font-color) ,
 * justification attributes (left alignment, top alignment, 
 * right alignment, bottom alignment, w/r, h/r), and vertical/horizontal
 * text rotation.
 * <p>

 */
public interface ITextPropertyManager {

    /**
     * Folds the separate bold and italic flags into one of four values; the constructor argument
     * is the resource text used for display.
     */
    public enum TextStyle {
        regular(CoreResources.core_property_value_regular),
        bold(CoreResources.core_property_value_bold),
        italic(CoreResources.core_property_value_italic),
        boldItalic(CoreResources.core_property_value_bold_italic);

        private TextStyle(String string) {
            this.string = string;
        }

        public String toString() {
            return string;
        }

        /**
         * Chooses the value from the two flags, e.g. bold=true, italic=false gives bold, and both
         * false gives regular.
         */
        public static TextStyle getTextStyle(boolean bold, boolean italic) {
            if (bold) {
                if (italic) {
                    return boldItalic;
                } else {
                    return TextStyle.bold;
                }
            } else {
                if (italic) {
                    return TextStyle.italic;
                } else {
                    return TextStyle.regular;
                }
            }
        }

        /**
         * A null style yields null. A style matched by none of the four checks trips the assertion
         * when assertions are enabled, and otherwise also returns null, so callers must handle
         * null.
         */
        public static TextStyle getTextStyle(FontStyle fontStyle) {
            if (fontStyle == null) {
                return null;
            }
            if (fontStyle.equals(FontStyle.Normal)) {
                return regular;
            }
            if (fontStyle.equals(FontStyle.Bold)) {
                return bold;
            }
            if (fontStyle.equals(FontStyle.Italic)) {
                return italic;
            }
            if (fontStyle.equals(FontStyle.BoldItalic)) {
                return boldItalic;
            }

            assert (false);
            return null;
        }

        /**
         * Inverse of getTextStyle(FontStyle); the result starts at Normal, so it is never null.
         */
        public FontStyle toFontStyle() {
            FontStyle result = FontStyle.Normal;

            switch (this) {
                case regular:
                    result = FontStyle.Normal;
                    break;
                case bold:
                    result = FontStyle.Bold;
                    break;
                case italic:
                    result = FontStyle.Italic;
                    break;
                case boldItalic:
                    result = FontStyle.BoldItalic;
                    break;
            }

            return result;
        }

        private String string;
    }

    /**
     * indeterminate has an empty display string and no SDK Alignment of its own.
     */
    public enum HorizontalAlignment {
        useDefault(CoreResources.core_property_value_default),
        left(CoreResources.core_property_value_left),
        center(CoreResources.core_property_value_centered),
        right(CoreResources.core_property_value_right),
        justified(CoreResources.core_property_value_justified),
        indeterminate(StringUtil.EMPTY_STRING);

        private HorizontalAlignment(String string) {
            this.string = string;
        }

        public String toString() {
            return string;
        }

        /**
         * A null alignment yields null, but an unmatched one yields indeterminate after the
         * assertion, unlike TextStyle, which returns null. Round trip example: horizontalCenter
         * maps to center, and center.toAlignment() gives horizontalCenter back.
         */
        public static HorizontalAlignment getAlignment(Alignment alignment) {
            if (alignment == null) {
                return null;
            }
            if (alignment.equals(Alignment.useDefault)) {
                return HorizontalAlignment.useDefault;
            }
            if (alignment.equals(Alignment.left)) {
                return HorizontalAlignment.left;
            }
            if (alignment.equals(Alignment.horizontalCenter)) {
                return HorizontalAlignment.center;
            }
            if (alignment.equals(Alignment.right)) {
                return HorizontalAlignment.right;
            }
            if (alignment.equals(Alignment.justified)) {
                return HorizontalAlignment.justified;
            }

            assert (false);
            return indeterminate;
        }

        /**
         * The switch covers only the four alignments that have an SDK counterpart; any other value
         * keeps the initial result.
         */
        public Alignment toAlignment() {
            // useDefault and indeterminate map to the default alignment
            Alignment result = Alignment.useDefault;
            switch (this) {
                case left:
                    result = Alignment.left;
                    break;
                case center:
                    result = Alignment.horizontalCenter;
                    break;
                case right:
                    result = Alignment.right;
                    break;
                case justified:
                    result = Alignment.justified;
                    break;
            }
            return result;
        }

        private String string;
    }

    /**
     * Paired with getDefaultFontSize, as getFontName is with getDefaultFontName, so callers can
     * compare the element's actual value against its default.
     */
    public float getFontSize();

    public float getDefaultFontSize();

    public String getFontName();

    public String getDefaultFontName();

    public Color getFontColour();

    public boolean getUnderline();

    public boolean getStrikethrough();

    public boolean getItalic();

    public boolean getBold();

    /**
     * Returns the designer enum rather than the SDK Alignment; use toAlignment to get the SDK
     * value.
     */
    public HorizontalAlignment getHorizontalAlignment();

    /**
     * @return text rotation, zero for strait, 90 clockwise, -90 counter-clockwise
     */
    public int getTextRotation();
}
