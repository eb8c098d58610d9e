package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.dranetor.sdk.occa.report.definition.IFontColor;

/**
 * An interface for classes that implement  text based elements.
 * 
 */
public interface IDesignTextBasedElement extends ITextBasedElement
{
    /**
     * Returns the maximum font size for this element.
     * 
     * @return a float containing the maximum font size for this element
     */
    public float getMaxFontSize();
    
    /**
     * Returns an array of FontColor objects from all the different text objects.
     * 
     * @return an IFontColor[] representing the font colors for this element
     */
    public IFontColor[] getIFontColor();
}
