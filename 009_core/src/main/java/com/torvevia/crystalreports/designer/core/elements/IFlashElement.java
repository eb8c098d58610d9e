package com.torvevia.crystalreports.designer.core.elements;

/**
 *
 * IFlashElement
 */
public interface IFlashElement extends IReportObjectElement {

    /**
     * @return the address of the url.
     */
    public String getFlashURL();

}
