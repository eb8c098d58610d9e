package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;

/**
 * This interface is implemented by all drawing elements (box, line).
 * 
 */
public interface IDrawingElement extends IReportObjectElement {

    /**
     * @return the section element representing the end section of this graphic drawing.
     */
    public SectionElement lookupEndSection();

    /**
     * This method returns the end section name associated with this
     * graphic object (box or line).  It can be used to assocaite the
     * end section of the sketching object with the original section,
     * package, and report; or the user-perspecive of the report.
     * <p>
     * @return the section identifier of the last (end) section covered by this graphic.
     */
    public String getEndSectionName();

}
