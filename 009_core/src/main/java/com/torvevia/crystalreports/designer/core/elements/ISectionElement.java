package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.dranetor.sdk.occa.report.definition.ISection;

import java.awt.Color;

/**
 * ISectionElement
 * 
 * This interface describe a section element
 * 
 */
public interface ISectionElement extends IElement, ISizableElement, ConditionallyFormattable,
        ReorderableParent {

    /**
     * getSectionObject
     * 
     * @return	the model section associated with this designer object
     */
    ISection getSection();

    /**
     * canAddReportObject
     * @param reportObjectChildElement
     * @return
     */
    boolean canAddReportObject(IReportObjectElement reportObjectChildElement);

    /**
     * getBackgroundColor
     * 
     * @return	the background color for this section
     */
    Color getBackgroundColor();

    /**
     * getIndex
     * 
     * @return	the index of this section, as defined in the SDK model
     */
    public int getIndex();

    /**
     * getEnableSuppress
     * @return true if this section is suppressed
     */
    public boolean getEnableSuppress();

    /**
     * Get top
     * 
     * @return	top position of section
     */
    public int getTop();

    /**
     * Get left
     * 
     * @return	left position of section
     */
    public int getLeft();
}
