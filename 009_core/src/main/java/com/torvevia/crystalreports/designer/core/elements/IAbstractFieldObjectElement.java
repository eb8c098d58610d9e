package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;

/**
 * 
 * IAbstractFieldObjectElement
 * 
 */
public interface IAbstractFieldObjectElement extends IReportObjectElement {

    /**
     * getFieldElement (extends IReportObjectElement)
     * 
     * @return	
     */
    FieldElement getFieldElement();

    /**
     * getDataSourceName (extends IReportObjectElement)
     * 
     * @return	
     */
    String getDataSourceName();

    /**
     * getDataSourcePropertyId 
     * 
     * @return
     */
    IPropertyIdentifier getDataSourcePropertyId();

    /**
     * isGroupNameField (extends IReportObjectElement)
     * 
     * @return	
     */
    boolean isGroupNameField();

    /**
     * isSummaryField (extends IReportObjectElement)
     * 
     * @return	
     */
    boolean isSummaryField();
}
