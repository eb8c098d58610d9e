package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.dranetor.sdk.occa.report.definition.IArea;

/**
 * Interface for areas.
 * <p>
 * 
 * 
 * 
 */
public interface IAreaElement extends IElement, ConditionallyFormattable, ReorderableParent {

    /**
     * getArea
     * 
     * @return the underlying SDK element
     */
    IArea getArea();

    /**
     * isFooter
     * 
     * @return	true if this is a footer section
     */
    boolean isFooter();

    /**
     * getGroupLevel
     * 
     * @return	the level as in IArea.getGroupLevel(), or -1 if this area is not a group.
     */
    int getGroupLevel();

    /**
     * isdetails
     * 
     * @return	true if this section is a details area, false otherwise.
     */
    boolean isDetails();

    /**
     * Returns the parent group
     * 
     * @return Returns the parent group if this area is part of one.
     */
    AreaGroupElement getGroup();

    /**
     * isGroupHeader
     * 
     * @return true if this area is a group header.
     */
    boolean isGroupHeader();

    /**
     * isGroupFooter
     * 
     * @return	true, if this area is a group footer, false otherwise.
     */
    boolean isGroupFooter();

    /**
     * getEnableHideForDrillDown - return the Suppress (Drill-Down) value
     * @return true if this area is to be suppressed during Drill-Down
     */
    boolean getEnableHideForDrillDown();

    /**
     * getEnableSuppress - return the Suppress value
     * @return true if this area is to be suppressed
     */
    boolean getEnableSuppress();

    /**
     * getHeight
     * @return the model height (in Twips)
     */
    int getHeight();

    /**
     * Defines a kind based ID for sections.
     * @return a KindBasedID for sections
     */
    String getSectionKindBasedID();
}
