package com.torvevia.crystalreports.designer.core.elements;

/**
 * 
 * IHeadingObject
 * 
 */
public interface IFieldHeadingElement extends ITextElement {

    /**
     * getFieldObjectName (IHeadingObject)
     * @return the name of the field associated with this heading
     */
    public String getFieldObjectName();

}
