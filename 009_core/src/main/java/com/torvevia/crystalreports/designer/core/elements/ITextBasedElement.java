package com.torvevia.crystalreports.designer.core.elements;

/**
 * Generic methods used to get and set the text property and text
 * formatting properties associated with a text-based label on the reports
 * designer. Text-based labels can have font attributes (bold, italic, 
 * underline, strikethrough, font-size, font-name, font-color) ,
 * justification attributes (left alignment, top alignment, 
 * right alignment, bottom alignment, w/r, h/r), and vertical/horizontal
 * text rotation.
 * <p>
 */
public interface ITextBasedElement extends IElement {

    /**
     * A interface to the object that holds property information for
     * a text-based element.  The property information for elements
     * on a report can be based on a text-based element (like Text,
     * Hyperlink, and Field elements) - or it can be the model property
     * of another model element (like the Chart element, which is
     * based solely on a container).
     * <p>
     * @return the property manager for this element.
     */
    public ITextPropertyManager getTextPropertyManager();

    /**
     * Method returns the text (or name) for this element.  It
     * will return the "text" of the model if that exists, or it 
     * might return the name (display name) or if neither exists, it
     * will return an empty string.  It will never return a null for
     * the string.
     * <p>
     * @return the string that represents the text or name of this element.
     */
    public String getText();

    /**
     * @return the default horizontal alignment for the element (based on type of object and kind object).
     */
    public ITextPropertyManager.HorizontalAlignment getDefaultHorizontalAlignment();

}
