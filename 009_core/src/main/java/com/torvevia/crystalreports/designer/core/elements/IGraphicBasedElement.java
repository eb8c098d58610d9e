package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.rendering.IGraphics2DRenderer;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Generic methods used to get the bytes of a picture on a element
 * 
 */
public interface IGraphicBasedElement extends IElement {

    /**
     * Return the Image as bytes
     * @return Returns the bytes of this image
     */
    public byte[] getBytes() throws ReportSDKException;

    /**
     * Return the Image ID
     * @return Object
     */
    public Object getImageId();

    /**
     * ReRenderOnChange
     */
    public boolean reRenderOnChange();

    /**
     * Retrieves the Renderer which will render the model
     *   
     */
    public IGraphics2DRenderer getRenderer() throws Exception;
}
