package com.torvevia.crystalreports.designer.core.elements;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * ISelfAddable.
 * <p>
 * An IAddable element which add itself to the document (the element have the mean to add itself to
 * the document and the user do not need to define where). For example, lines, boxes and pictures
 * or most of the element who do no need a parent to be added elsewhere. 
 * this interface inherited from IAddableElement by returnning this.
 * 
 */
public interface ISelfAddableElement extends IAddableElement {

    /**
     * add (IObjectWithDropLocation extends IAddableElement)
     * 
     * @see IAddableElement
     * @throws ReportSDKException 
     */
    void add() throws ReportSDKException;
}
