package com.torvevia.crystalreports.designer.core.elements;

/**
 * 
 * IBlobFieldObject
 * 
 */

public interface IBlobFieldObjectElement extends IAbstractFieldObjectElement {

}
