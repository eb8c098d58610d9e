package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryBaseElement;

/**
 * This interface describes the behavior that is common to all crosstab
 * summary elements.  This does not include summary container elements
 * like the crosstab row and column elements.
 * 
 */
public interface ICrossTabSummaryElement extends CrossTabMember, ISelfAddableElement,
        IDeletableElement {

    /**
     * @return the SummaryBaseElement associated with this CrossTabSummaryElement.
     */
    public SummaryBaseElement getFieldElement();

}
