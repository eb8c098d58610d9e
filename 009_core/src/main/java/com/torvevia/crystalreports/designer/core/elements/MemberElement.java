package com.torvevia.crystalreports.designer.core.elements;

/**
 * Defines the interface common to all member type elements. A member element
 * is simply an adapter which adds a context (in addition to the model) to element.
 * <p>
 * 
 * 
 * 
 * @param <M> the model type = the nested member element type (interface)
 */
public interface MemberElement<M extends IReportObjectElement> extends IElement {

    /**
     * @return the root (top level) parent of this member element hierarchy.  This
     * is usually a crosstab or chart, or any of their member elements.
     */
    public M getRootMember();

}
