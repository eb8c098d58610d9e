package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.dranetor.sdk.occa.report.definition.IReportObject;

import java.awt.Color;

/**
 * All Report Object elements (Report Object, Report Definition)
 * are attached to the content of the report (ContentEntity).
 * ReportObjects contain a Section parent (the section).
 * <p>
 * 
 */
public interface IReportObjectElement extends IElement, ISizableElement, ConditionallyFormattable,
        IDeletableElement {

    /**
     * getReportObject  (virtual - Report Objects)
     * <p> 	
     * @return	the report object
     */
    IReportObject getReportObject();

    /**
     * getLeft (logical, incorporates border width)
     * @return	the position of this object's left-most edge on the designer screen.
     */
    int getLeft();

    /**
     * getTop (logical, incorporates border width)
     * @return	the position of this object's top-most edge on the designer screen.
     */
    int getTop();

    /**
     * getBorder
     * @return the borders around the report object, or null if no border.
     */
    BorderModel getBorder();

    /**
     * getWidth (logical, does not include the border width)
     * <p>
     * @return	the width of this object's logical area (does not include dimension of border)
     */
    int getWidthNoBorder();

    /**
     * getHeight (logical, does not include border width)
     * <p>
     * @return	the height of this object's logical area (does not include height of border)
     */
    int getHeightNoBorder();

    /**
     * getTopNoBorder (logical, no border)
     * <p>
     * @return	the position of this object's top-most edge on the designer screen, minus the border
     */
    public int getTopNoBorder();

    /**
     * getLeftNoBorder (logical, no border)
     * <p>
     * @return	the position of this object's left-most edge on the designer screen, minus the border
     */
    public int getLeftNoBorder();

    /**
     * getBackgroundColor
     * 
     * @return	the report objects background color
     */
    Color getBackgroundColor();

    /**
     * getSectionName
     * 
     * @return	the report object section name
     */
    public String getSectionName();

    /**
     * isSuppressed
     * 
     * @return	true if the report object is suppressed, that is, not displayed in the report
     */
    public boolean isSuppressed();

    /**
     * getTooltip
     * 
     * @return tooltip text
     */
    public String getTooltip();

    /**
     * getHyperlinkText
     * 
     * @return	hyperlink text
     */
    public String getHyperlinkText();

    /**
     * @return a command that modifies this report object
     */
    public ReportCommand getModifyCommand(int topLeft, int cTop, int right, int cBottom, ISectionElement targetSection);

}
