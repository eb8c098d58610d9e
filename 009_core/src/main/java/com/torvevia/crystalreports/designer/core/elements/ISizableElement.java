package com.torvevia.crystalreports.designer.core.elements;

/**
 * 
 * ISizableElement
 * 
 * This interface allow to access to width and height elements
 * 
 */
public interface ISizableElement extends IElement {

    /**
     * minimum values for width and height, maximum values for width, height, left and top
     */
    public static final int MIN_WIDTH = 57;
    /**
     * Sizes are in twips (1440 per inch), so 57 is about 0.04 inch.
     */
    public static final int MIN_HEIGHT = 57;
    /**
     * 240 * 600 = 144000 twips, which is 100 inches.
     */
    public static final int maxHeightWidth = 240 * 600;
    /**
     * 240 * 1200 = 288000 twips, which is 200 inches, twice the size limit.
     */
    public static final int maxTopLeft = 240 * 1200;
    
    /**
     * @return the size (Using 1/1440 of an inch i.e. Twips) for the element
     */
    public int getMinWidth();

    public int getMinHeight();

    /**
     * @return the size (Using 1/1440 of an inch i.e. Twips) for the element
     */
    public int getWidth();

    public int getHeight();

}
