package com.torvevia.crystalreports.designer.core.elements;

/**
 * 
 * ILineElement
 * 
 */
public interface ILineElement extends IDrawingElement {

    /**
     * isHorizontal
     * @return true if this line element is horizontal, and false otherwise.
     */
    public boolean isHorizontal();
}
