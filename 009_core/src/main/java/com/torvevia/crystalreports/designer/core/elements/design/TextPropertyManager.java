package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.elements.IComplexTextElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import java.awt.Color;
import java.util.Map;

/**
 * The implementation of ITextPropertyManager for IDesignTextBasedElements and IComplexTextElements.
 * Performs no synchronization, so may return or set stale values.
 */
public class TextPropertyManager implements ITextPropertyManager {
    private IDesignTextBasedElement myElement;

    /**
     * Constructor that takes a target element
     */
    public TextPropertyManager(IDesignTextBasedElement myElement) {
        this.myElement = myElement;
    }

    /**
     * @see ITextPropertyManager#addTextProperties(CorePropertyBag)
     */
    public void addTextProperties(CorePropertyBag bag) {
        // Rotation and horizontal alignment are only offered for IComplexTextElement; simpler text
        // elements get just the font properties.
        if (myElement instanceof IComplexTextElement) {
            bag.put(new BridgedPropertyValue(PropertyIdentifier.textRotation, TextBasedBridges.textRotationBridge, myElement));
            bag.put(new BridgedPropertyValue(PropertyIdentifier.horizontalAlignment, TextBasedBridges.horizontalAlignmentBridge, myElement));
        }

        bag.put(new BridgedPropertyValue(PropertyIdentifier.fontStyle, TextBasedBridges.fontStyleBridge, myElement));
        // Bold and italic use the longer constructor with two false flags, unlike the other font
        // properties.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.fontBold, TextBasedBridges.boldBridge, myElement, false, false));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.fontItalic, TextBasedBridges.italicBridge, myElement, false, false));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.fontUnderline, TextBasedBridges.underlineBridge, myElement));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.fontStrikethrough, TextBasedBridges.strikethroughBridge, myElement));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.fontFace, TextBasedBridges.fontNameBridge, myElement));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.fontSize, TextBasedBridges.fontSizeBridge, myElement));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.fontColor, TextBasedBridges.fontColorBridge, myElement));
    }

    /**
     * @see ITextPropertyManager#addTextFormulaBridges(Map)
     */
    public void addTextFormulaBridges(Map<PropertyIdentifier, IPropertyBridge> formulaBridges) {
        // Matches addTextProperties: the alignment formula is only registered where the alignment
        // property itself is registered.
        if (myElement instanceof IComplexTextElement) {
            formulaBridges.put(PropertyIdentifier.horizontalAlignment, TextBasedBridges.horizontalAlignmentFormulaBridge);
        }
        formulaBridges.put(PropertyIdentifier.fontFace, TextBasedBridges.fontNameFormulaBridge);
        formulaBridges.put(PropertyIdentifier.fontSize, TextBasedBridges.fontSizeFormulaBridge);
        formulaBridges.put(PropertyIdentifier.fontStyle, TextBasedBridges.fontStyleFormulaBridge);
        formulaBridges.put(PropertyIdentifier.fontStrikethrough, TextBasedBridges.strikethroughFormulaBridge);
        formulaBridges.put(PropertyIdentifier.fontUnderline, TextBasedBridges.underlineFormulaBridge);
        formulaBridges.put(PropertyIdentifier.fontColor, TextBasedBridges.fontColorFormulaBridge);
    }

    /**
     * Gets the font size
     */
    public float getFontSize() {
        Float val = (Float) TextBasedBridges.fontSizeBridge.get(myElement);
        // Mixed sizes give null from the bridge, which is reported as -1.
        return val == null ? -1f : val.floatValue();
    }

    /**
     * Gets the default font size, as compared to the font size. If a TextObject
     * contains different font sizes for each character, the font size method should 
     * return -1, while the default font size will return the font size of the first 
     * character. If a TextObject does not contain text, the font size method should 
     * return the default font size.
     */
    public float getDefaultFontSize() {
        // Reads only the first run, so with mixed sizes this is the first run's size; it throws if
        // the element has no runs.
        return TextBasedBridges.getFont(myElement)[0].getSize();
    }

    /**
     * Gets the font name
     * @return the name of the font of the text in this, or null if the font cannot be determined
     */
    public String getFontName() {
        return (String) TextBasedBridges.fontNameBridge.get(myElement);
    }

    /**
     * Gets the default font name, as compared to the font name. If a TextObject
     * contains different font names for each character, the font name method should 
     * return null, while the default font name will return the font name of the first 
     * character. If a TextObject does not contain text, the font name method should 
     * return the default font name.
     */
    public String getDefaultFontName() {
        return TextBasedBridges.getFont(myElement)[0].getName();
    }

    /**
     * Gets whether the text is underlined. 
     */
    public boolean getUnderline() {
        Boolean val = (Boolean) TextBasedBridges.underlineBridge.get(myElement);
        // Mixed underline across runs is reported as false, not as underlined.
        return val == null ? false : val.booleanValue();
    }

    /**
     * Gets whether the text is struckthrough.
     */
    public boolean getStrikethrough() {
        Boolean val = (Boolean) TextBasedBridges.strikethroughBridge.get(myElement);
        return val == null ? false : val.booleanValue();
    }

    /**
     * Returns horizontal alignment of the text in this.
     */
    public HorizontalAlignment getHorizontalAlignment() {
        if (myElement instanceof IComplexTextElement) {
            return (HorizontalAlignment) TextBasedBridges.horizontalAlignmentBridge.get(myElement);
        } else {
            // Elements that are not IComplexTextElement have no alignment bridge registered and
            // always report left.
            return HorizontalAlignment.left;
        }
    }

    /**
     * Returns true if the text in this is bold.
     */
    public boolean getBold() {
        // A mix of bold and non-bold runs reads as false.
        Boolean bold = (Boolean) TextBasedBridges.boldBridge.get(myElement);
        return bold == null ? false : bold.booleanValue();
    }

    /**
     * Returns true if the text in this is italic.
     */
    public boolean getItalic() {
        Boolean italic = (Boolean) TextBasedBridges.italicBridge.get(myElement);
        return italic == null ? false : italic.booleanValue();
    }

    /**
     * Returns the angle of rotation for the text object in degrees.
     * @return number of degrees to rotate
     */
    public int getTextRotation() {
        if (!(myElement instanceof IComplexTextElement)) {
            // Elements that are not IComplexTextElement have no rotation bridge and always report
            // no rotation.
            return 0;
        }

        // Assumes the bridge always yields an Integer; a null value here throws
        // NullPointerException.
        int rotationValue = ((Integer) TextBasedBridges.textRotationBridge.get(myElement)).intValue();

        // 0 is no rotation, 1 is a rotation of 90 degrees, anything else is 270 degrees
        if (rotationValue == 0) {
            return 0;
        } else if (rotationValue == 1) {
            return 90;
        } else {
            return 270;
        }
    }

    /**
     * If all of the text in this has the same font color, returns that color.
     * Otherwise, returns null. May return stale information.
     */
    public Color getFontColour() {
        return (Color) TextBasedBridges.fontColorBridge.get(myElement);
    }
}
