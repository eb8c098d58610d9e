/*
 * Shared static property bridges that read and write text formatting on report elements: rotation,
 * horizontal alignment, font style, bold, italic, underline, strikethrough, font name, size and
 * color, plus a condition-formula bridge for most of these. Font attribute bridges go through
 * getFont, which takes one IFont from each IFontColor of an IDesignTextBasedElement. Their getters
 * return a value only when every font agrees and return null when the fonts differ, while their
 * setters apply one value to every font. Formula bridges read and write a formula slot keyed by a
 * condition-formula type, either in the object format or in the font-color formulas. The bound
 * element is obtained from the bridge base classes through getElement or getReportObject.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.text.TextValidators;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.definition.FieldObject;
import com.dranetor.sdk.occa.report.definition.FontColorConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.FontColorConditionFormulas;
import com.dranetor.sdk.occa.report.definition.FontStyle;
import com.dranetor.sdk.occa.report.definition.IConditionFormula;
import com.dranetor.sdk.occa.report.definition.IFont;
import com.dranetor.sdk.occa.report.definition.IFontColor;
import com.dranetor.sdk.occa.report.definition.ISubreportObject;
import com.dranetor.sdk.occa.report.definition.ObjectFormatConditionFormulaType;
import com.dranetor.sdk.occa.report.definition.TextRotationAngle;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only static members and is used through its static bridge fields.
 */
class TextBasedBridges {

    /**
     * Throwing here also stops instances from being made by reflection, and not just from outside
     * the class.
     */
    private TextBasedBridges() {
        throw new IllegalArgumentException();
    }

    /**
     * Extracts font from IDesignTextBasedElement in whatever standard order that entails
     */
    static IFont[] getFont(IDesignTextBasedElement element) {
        // Index i of the result pairs with index i of the element's IFontColor array, so both
        // arrays have the same length and order. An element with no font colors gives an empty
        // array, but the bridge getters below read index 0 and so need at least one entry.
        IFontColor[] fontColors = element.getIFontColor();
        IFont[] ret = new IFont[fontColors.length];
        for (int i = 0; i < fontColors.length; i++) {
            ret[i] = fontColors[i].getIFont();
        }
        return ret;
    }

    /**
     * Sets font on IDesignTextBasedElement in whatever standard order that entails
     */
    static void setFont(IDesignTextBasedElement element, IFont[] font) {
        // Writes font[i] back into the i-th IFontColor. The loop runs over the element's font
        // colors, so font must be at least that long, and any extra entries are ignored.
        IFontColor[] fontColor = element.getIFontColor();
        for (int i = 0; i < fontColor.length; i++) {
            fontColor[i].setIFont(font[i]);
        }
    }

    /**
     * Base for the formula bridges that are keyed by FontColorConditionFormulaType; subclasses
     * only choose which formula slot to get or set.
     */
    private static abstract class FontFormulaPropertyBridge extends ReportObjectElement.ReportObjectPropertyBridge {
        /**
         * Gets the formulas for the bridged element.
         * 
         * Assumes that the element is a FieldObject or SubReportObject, so if it's not in a release
         * build, a NullPointerException will be thrown.
         */
        protected FontColorConditionFormulas getFormulas() {
            // FieldObject is tested before ISubreportObject, so an object that matches both takes
            // the FieldObject path.
            if (getReportObject() instanceof FieldObject) {
                FieldObject fieldObject = (FieldObject) getReportObject();
                return fieldObject.getFontColor().getConditionFormulas();
            } else if (getReportObject() instanceof ISubreportObject) {
                ISubreportObject subreport = (ISubreportObject) getReportObject();
                return subreport.getFontColor().getConditionFormulas();
            }
            // When assertions are off, null is returned and the caller's following getFormula or
            // setFormula call fails on it.
            assert false;
            return null;
        }
    }

    /**
     * PropertyBridge for the text rotation property
     */
    static final IPropertyBridge textRotationBridge = new ReportObjectElement.ReportObjectPropertyBridge() {
        protected Object get() {
            // The SDK enum is stored as its int value, and set turns it back with from_int, so the
            // property value is a plain Integer in both directions.
            TextRotationAngle angle = getReportObject().getFormat().getTextRotationAngle();
            return angle.value();
        }

        protected void set(Object value) {
            // The value must be an Integer. Any other type fails here with a ClassCastException
            // before the format is touched.
            TextRotationAngle newValue = TextRotationAngle.from_int(((Integer) value).intValue());
            getReportObject().getFormat().setTextRotationAngle(newValue);
        }
    };

    /**
     * PropertyBridge for the horizontal alignment property
     */
    static final IPropertyBridge horizontalAlignmentBridge = new ReportObjectElement.ReportObjectPropertyBridge() {
        protected void set(Object val) {
            // Maps the designer's alignment enum to the SDK Alignment; get does the reverse with
            // getAlignment.
            Alignment newAlignment = ((ITextPropertyManager.HorizontalAlignment) val).toAlignment();
            getReportObject().getFormat().setHorizontalAlignment(newAlignment);
        }

        public Object get() {
            Alignment alignment = getReportObject().getFormat().getHorizontalAlignment();
            return ITextPropertyManager.HorizontalAlignment.getAlignment(alignment);
        }

        public List getValidValues(IElement element) {
            // Five choices in a fixed order, with useDefault first. They are built fresh on each
            // call.
            return Arrays.asList(new ITextPropertyManager.HorizontalAlignment[] {ITextPropertyManager.HorizontalAlignment.useDefault,
                    ITextPropertyManager.HorizontalAlignment.left, ITextPropertyManager.HorizontalAlignment.center,
                    ITextPropertyManager.HorizontalAlignment.right, ITextPropertyManager.HorizontalAlignment.justified});
        }
    };

    /**
     * PropertyBridge for the horizontal alignment formula property
     */
    static final IPropertyBridge horizontalAlignmentFormulaBridge = new ReportObjectElement.ReportObjectPropertyBridge() {
        protected Object get() {
            // Reads the horizontalAlignment slot of the object format's condition formulas rather
            // than the font-color formulas, so this bridge extends ReportObjectPropertyBridge
            // directly.
            return getReportObject().getFormat().getConditionFormulas().getFormula(
                    ObjectFormatConditionFormulaType.horizontalAlignment);
        }

        protected void set(Object formula) {
            // A null formula passes the assertion and is handed to setFormula unchanged.
            assert null == formula || formula instanceof IConditionFormula;
            getReportObject().getFormat().getConditionFormulas().setFormula(ObjectFormatConditionFormulaType.horizontalAlignment,
                    (IConditionFormula) formula);
        }
    };

    /**
     * PropertyBridge for the bold property
     */
    static final IPropertyBridge boldBridge = new TransactionalPropertyBridge() {
        protected Object get() {
            // The bound element must be an IDesignTextBasedElement, or this cast throws
            // ClassCastException.
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;

            IFont[] fonts = TextBasedBridges.getFont(element);

            // The first font sets the reference value, and every later font is compared against
            // it.
            FontStyle base = fonts[0].getFontStyle();
            boolean bold = isFontStyleBold(base);
            for (int i = 1; i < fonts.length; i++) {
                // The result has three states. For example, fonts styled Bold and Normal give true
                // and then false, so the loop returns null for a mixed selection. Fonts that are
                // all Bold give true.
                if (isFontStyleBold(fonts[i].getFontStyle()) != bold) {
                    return null;
                }
            }
            return bold;
        }

        protected void set(Object value) {
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;
            assert value instanceof Boolean;

            boolean val = ((Boolean) value).booleanValue();

            IFont[] fonts = TextBasedBridges.getFont(element);
            for (int i = 0; i < fonts.length; i++) {
                // Only the bold part of each font's own style changes, so an italic font stays
                // italic. For example, Italic with bold set becomes BoldItalic.
                FontStyle style = setFontStyleBold(fonts[i].getFontStyle(), val);
                fonts[i].setFontStyle(style);
            }
        }
    };

    private static final boolean isFontStyleBold(FontStyle style) {
        // A null style counts as not bold, so a null first style compares as false rather than
        // throwing.
        return style != null && (style.equals(FontStyle.Bold) || style.equals(FontStyle.BoldItalic));
    }

    /**
     * Switches the bold part of a four-state style. For example, setting bold on Bold, or clearing
     * it on Italic, matches no branch and returns the style unchanged.
     */
    private static final FontStyle setFontStyleBold(FontStyle style, boolean bold) {
        if (bold) {
            if (style.equals(FontStyle.Normal)) {
                return FontStyle.Bold;
            } else if (style.equals(FontStyle.Italic)) {
                return FontStyle.BoldItalic;
            }
        } else {
            if (style.equals(FontStyle.Bold)) {
                return FontStyle.Normal;
            } else if (style.equals(FontStyle.BoldItalic)) {
                return FontStyle.Italic;
            }
        }
        return style;
    }

    /**
     * PropertyBridge for the italic property
     */
    static final IPropertyBridge italicBridge = new TransactionalPropertyBridge() {
        protected Object get() {
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;

            IFont[] fonts = TextBasedBridges.getFont(element);

            // Same tri-state scheme as boldBridge, with italic as the compared attribute.
            FontStyle base = fonts[0].getFontStyle();
            boolean italic = isFontStyleItalic(base);

            for (int i = 1; i < fonts.length; i++) {
                if (isFontStyleItalic(fonts[i].getFontStyle()) != italic) {
                    return null;
                }
            }
            return italic;
        }

        protected void set(Object value) {
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;
            assert value instanceof Boolean;

            boolean val = ((Boolean) value).booleanValue();

            IFont[] fonts = TextBasedBridges.getFont(element);

            for (int i = 0; i < fonts.length; i++) {
                // Keeps each font's bold part and changes only its italic part, so a mixed
                // selection stays mixed in weight.
                FontStyle style = setFontStyleItalic(fonts[i].getFontStyle(), val);
                fonts[i].setFontStyle(style);
            }
        }
    };

    private static final boolean isFontStyleItalic(FontStyle style) {
        // A null style counts as not italic.
        return style != null && (style.equals(FontStyle.Italic) || style.equals(FontStyle.BoldItalic));
    }

    /**
     * Mirrors setFontStyleBold. For example, Bold with italic set becomes BoldItalic, and
     * BoldItalic with italic cleared becomes Bold.
     */
    private static final FontStyle setFontStyleItalic(FontStyle style, boolean italic) {
        if (italic) {
            if (style.equals(FontStyle.Normal)) {
                return FontStyle.Italic;
            } else if (style.equals(FontStyle.Bold)) {
                return FontStyle.BoldItalic;
            }
        } else {
            if (style.equals(FontStyle.Italic)) {
                return FontStyle.Normal;
            } else if (style.equals(FontStyle.BoldItalic)) {
                return FontStyle.Bold;
            }
        }
        return style;
    }

    /**
     * PropertyBridge for the font style property
     */
    static final IPropertyBridge fontStyleBridge = new TransactionalPropertyBridge() {
        protected Object get() {
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;

            IFont[] fonts = TextBasedBridges.getFont(element);

            // Compares whole styles rather than one attribute. For example, Bold and BoldItalic
            // give null here, while boldBridge would report true for the same fonts.
            FontStyle style = fonts[0].getFontStyle();
            for (int i = 1; i < fonts.length; i++) {
                FontStyle nextStyle = fonts[i].getFontStyle();
                if (!nextStyle.equals(style)) {
                    return null;
                }
            }
            // Converts the shared SDK FontStyle into the designer's TextStyle enum.
            return ITextPropertyManager.TextStyle.getTextStyle(style);
        }

        protected void set(Object value) {
            assert value instanceof ITextPropertyManager.TextStyle;
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;

            IFont[] fonts = TextBasedBridges.getFont(element);

            // Unlike the bold and italic setters, this replaces every font's full style with the
            // same value, so earlier per-font differences are lost.
            FontStyle newStyle = ((ITextPropertyManager.TextStyle) value).toFontStyle();
            for (int i = 0; i < fonts.length; i++) {
                fonts[i].setFontStyle(newStyle);
            }
            // Writes the changed fonts back into the element's font colors, index by index.
            TextBasedBridges.setFont(element, fonts);
        }

        public List getValidValues(IElement element) {
            // Four choices, one for each combination of bold and italic.
            return Arrays.asList(new ITextPropertyManager.TextStyle[] {ITextPropertyManager.TextStyle.regular, ITextPropertyManager.TextStyle.bold,
                    ITextPropertyManager.TextStyle.italic, ITextPropertyManager.TextStyle.boldItalic});
        }
    };

    /**
     * PropertyBridge for the font style formula property
     */
    static final IPropertyBridge fontStyleFormulaBridge = new FontFormulaPropertyBridge() {
        protected Object get() {
            // Reads the style slot of the font-color formulas found by getFormulas.
            return getFormulas().getFormula(FontColorConditionFormulaType.style);
        }

        protected void set(Object formula) {
            assert null == formula || formula instanceof IConditionFormula;
            // A null formula passes the assertion and goes through to setFormula unchanged.
            getFormulas().setFormula(FontColorConditionFormulaType.style, (IConditionFormula) formula);
        }
    };

    /**
     * PropertyBridge for the underline property
     */
    static final IPropertyBridge underlineBridge = new TransactionalPropertyBridge() {
        protected Object get() {
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;

            IFont[] fonts = TextBasedBridges.getFont(element);

            // Compares primitive booleans, so each font is either equal to the first or makes the
            // result null.
            boolean ret = fonts[0].getUnderline();
            for (int i = 1; i < fonts.length; i++) {
                if (fonts[i].getUnderline() != ret) {
                    return null;
                }
            }
            return ret;
        }

        protected void set(Object value) {
            assert (value instanceof Boolean);
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;

            IFont[] fonts = TextBasedBridges.getFont(element);
            for (int i = 0; i < fonts.length; i++) {
                // The same flag goes to every font, and setFont then writes the fonts back into
                // the font colors.
                fonts[i].setUnderline(((Boolean) value).booleanValue());
            }
            TextBasedBridges.setFont(element, fonts);
        }
    };

    /**
     * PropertyBridge for the underline formula property
     */
    static final IPropertyBridge underlineFormulaBridge = new FontFormulaPropertyBridge() {
        protected Object get() {
            // Reads the underline slot of the font-color formulas.
            return getFormulas().getFormula(FontColorConditionFormulaType.underline);
        }

        protected void set(Object formula) {
            assert null == formula || formula instanceof IConditionFormula;
            getFormulas().setFormula(FontColorConditionFormulaType.underline, (IConditionFormula) formula);
        }
    };

    /**
     * PropertyBridge for the strikethrough property
     */
    static final IPropertyBridge strikethroughBridge = new TransactionalPropertyBridge() {
        protected Object get() {
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;

            IFont[] fonts = TextBasedBridges.getFont(element);

            // Same scheme as underline: a single shared value, or null when the fonts disagree.
            boolean ret = fonts[0].getStrikethrough();
            for (int i = 1; i < fonts.length; i++) {
                if (fonts[i].getStrikethrough() != ret) {
                    return null;
                }
            }
            return ret;
        }

        protected void set(Object value) {
            assert (value instanceof Boolean);
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;

            IFont[] fonts = TextBasedBridges.getFont(element);
            for (int i = 0; i < fonts.length; i++) {
                fonts[i].setStrikethrough(((Boolean) value).booleanValue());
            }
            TextBasedBridges.setFont(element, fonts);
        }
    };

    /**
     * PropertyBridge for the strikethrough formula property
     */
    static final IPropertyBridge strikethroughFormulaBridge = new FontFormulaPropertyBridge() {
        protected Object get() {
            // The strikethrough property uses the strikeout slot of FontColorConditionFormulaType.
            return getFormulas().getFormula(FontColorConditionFormulaType.strikeout);
        }

        protected void set(Object formula) {
            assert null == formula || formula instanceof IConditionFormula;
            getFormulas().setFormula(FontColorConditionFormulaType.strikeout, (IConditionFormula) formula);
        }
    };

    /**
     * PropertyBridge for the font name property
     */
    static final IPropertyBridge fontNameBridge = new TransactionalPropertyBridge() {
        protected Object get() {
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;

            IFont[] fonts = TextBasedBridges.getFont(element);

            // Names are compared with equals, so names that differ only in letter case count as
            // different and give null.
            String ret = fonts[0].getName();
            for (int i = 1; i < fonts.length; i++) {
                if (!fonts[i].getName().equals(ret)) {
                    return null;
                }
            }
            return ret;
        }

        protected void set(Object value) {
            assert (value instanceof String);
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;

            IFont[] fonts = TextBasedBridges.getFont(element);
            for (int i = 0; i < fonts.length; i++) {
                // The same String is given to every font.
                fonts[i].setName((String) value);
            }
            TextBasedBridges.setFont(element, fonts);
        }
    };

    /**
     * PropertyBridge for the font name formula property
     */
    static final IPropertyBridge fontNameFormulaBridge = new FontFormulaPropertyBridge() {
        protected Object get() {
            // Reads the name slot of the font-color formulas.
            return getFormulas().getFormula(FontColorConditionFormulaType.name);
        }

        protected void set(Object formula) {
            assert null == formula || formula instanceof IConditionFormula;
            getFormulas().setFormula(FontColorConditionFormulaType.name, (IConditionFormula) formula);
        }
    };

    /**
     * PropertyBridge for the font size property
     */
    static final IPropertyBridge fontSizeBridge = new TransactionalPropertyBridge() {
        protected Object get() {
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;

            IFont[] fonts = TextBasedBridges.getFont(element);

            // Sizes are compared as exact floats. For example, fonts of 10.0 and 10.5 give null,
            // and fonts of 10.0 and 10.0 give 10.0.
            float ret = fonts[0].getSize();
            for (int i = 1; i < fonts.length; i++) {
                if (fonts[i].getSize() != ret) {
                    return null;
                }
            }
            return new Float(ret);
        }

        protected void set(Object value) {
            assert value instanceof Float;
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            assert element != null;

            IFont[] fonts = TextBasedBridges.getFont(element);
            for (int i = 0; i < fonts.length; i++) {
                // The value must be a Float. An Integer fails this cast even though it would pass
                // as a number elsewhere.
                fonts[i].setSize(((Float) value).floatValue());
            }
            TextBasedBridges.setFont(element, fonts);
        }

        public ResourceMessage isValid(Object value) {
            // Builds the validator from the bound element's maximum font size on each call, so the
            // allowed range follows the element.
            return TextValidators.getFontSizeValidator(((IDesignTextBasedElement) getElement()).getMaxFontSize()).isValid(value);
        }
    };

    /**
     * PropertyBridge for the font size formula property
     */
    static final IPropertyBridge fontSizeFormulaBridge = new FontFormulaPropertyBridge() {
        protected Object get() {
            // Reads the size slot of the font-color formulas.
            return getFormulas().getFormula(FontColorConditionFormulaType.size);
        }

        protected void set(Object formula) {
            assert null == formula || formula instanceof IConditionFormula;
            getFormulas().setFormula(FontColorConditionFormulaType.size, (IConditionFormula) formula);
        }
    };

    /**
     * PropertyBridge for the font color property
     */
    static final IPropertyBridge fontColorBridge = new TransactionalPropertyBridge() {
        protected Object get() {
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            // Color is held on each IFontColor itself, so this getter reads it directly rather
            // than going through getFont.
            IFontColor[] fontColor = element.getIFontColor();
            Color ret = fontColor[0].getColor();
            for (int i = 1; i < fontColor.length; i++) {
                // Compares with Color.equals, which covers the alpha value as well as red, green
                // and blue.
                if (!ret.equals(fontColor[i].getColor())) {
                    return null;
                }
            }
            return ret;
        }

        protected void set(Object value) {
            assert (value instanceof Color);
            IDesignTextBasedElement element = (IDesignTextBasedElement) getElement();
            IFontColor[] fontColor = element.getIFontColor();
            for (int i = 0; i < fontColor.length; i++) {
                // Every font color gets the same Color instance. No setFont is needed because no
                // IFont is changed.
                fontColor[i].setColor((Color) value);
            }
        }
    };

    /**
     * PropertyBridge for the font color formula property
     */
    static final IPropertyBridge fontColorFormulaBridge = new FontFormulaPropertyBridge() {
        protected Object get() {
            // Reads the color slot of the font-color formulas.
            return getFormulas().getFormula(FontColorConditionFormulaType.color);
        }

        protected void set(Object formula) {
            assert null == formula || formula instanceof IConditionFormula;
            getFormulas().setFormula(FontColorConditionFormulaType.color, (IConditionFormula) formula);
        }
    };
}
