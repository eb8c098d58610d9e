package com.torvevia.crystalreports.designer.core.elements;

/**
 * 
 * IGraphicWithPropertiesElement
 * <p>
 *  This interface is used by graphic elements that have associated
 * properties such as : scaling, cropping,
 * 
 */
public interface IGraphicWithPropertiesElement extends IGraphicBasedElement {

    /**
     * Get the graphic point property manager of this image
     */
    public IGraphicPropertyManager getGraphicPropertyManager();

}
