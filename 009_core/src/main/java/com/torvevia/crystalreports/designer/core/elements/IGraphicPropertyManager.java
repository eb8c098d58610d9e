package com.torvevia.crystalreports.designer.core.elements;

/**
 * 
 * IGraphicPropertyManager
 * <p>
 * Interface for a graphic point property manager. It's used by IGraphicWithPropertiesElement
 *
 */
public interface IGraphicPropertyManager {

    /**
     * Get scaling X
     * 
     * @return X scaling
     */
    public double getXscaling();

    /**
     * Get scaling Y
     * 
     * @return Y scaling
     */
    public double getYscaling();

    /**
     * Get left cropping
     * 
     * @return left cropping
     */
    public int getLeftCropping();

    /**
     * Get right cropping
     * 
     * @return right cropping
     */
    public int getRightCropping();

    /**
     * Get top cropping
     * 
     * @return top cropping
     */
    public int getTopCropping();

    /**
     * Get bottom cropping
     * 
     * @return bottom cropping
     */
    public int getBottomCropping();

}
