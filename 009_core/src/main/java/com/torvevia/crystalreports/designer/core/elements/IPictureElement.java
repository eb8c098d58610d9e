package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;

/**
 * 
 * IPictureElement
 * 
 */
public interface IPictureElement extends IReportObjectElement {

    /**
     * getPictureSourceProperty  (virtual - IPictureElement)
     * @return	the property that was used to specify this picture object's source.  The picture source
     * is specified in the Picture Properties dialog, or through a formula when using the shift-click to set the
     * picture's source.
     */
    IPropertyValue getPictureSourceProperty();
}
