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
public interface IComplexTextElement extends ITextBasedElement {

    /** default maximal font size with an empty text */
    public static final float DEFAULT_MAX_FONT_SIZE = 1092f * 1.5f;

}
