package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;

/**
 * Mediator/adapter interface/role for embedded elements inside the crosstab
 * element.  Implemented by engine (model) classes that are always embedded
 * inside a crosstabs.  An embedded element may or may not have a logical
 * parent crosstab (layout) cell.
 */
public interface EmbeddedCrossTabElement extends CrossTabMember, IReportObjectElement {

    /**
     * Enumeration of the possible kinds of embedded elements.
     */
    public enum EmbeddedType {

        /**
         * undefined is the fallback for an element that does not fall into any of the four
         * embedded roles.
         */
        undefined, summaryLabel, summaryCell, groupLabel, subTotalLabel;
    }

    /**
     * Method returns the embedded type of this element as defined by the
     * enumeration EmbeddedType.
     * 
     * @return the EmbeddedType of this element.
     */
    public EmbeddedType getEmbeddedType();

}
