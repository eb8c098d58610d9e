package com.torvevia.crystalreports.designer.core.elements;

/**
 * IBoxElement 
 * 
 */

public interface IBoxElement extends IDrawingElement {

    /**
     * getRoundCornerRadius  (IBoxElement)
     * 
     * @return	the box element rounded corner radius as read-only property value.
     */
    int getRoundCornerRadius();

}
