package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;

/**
 * Element in chart data block.   Model for a chart fields inside a
 * chart data items (category, summary, and optional group).  It is attached to
 * the content of the chart (chart data container), and links
 * to the core definition chart sub-objects that is a field object.
 */
public interface IChartDataFieldElement extends ChartMember {

    /**
     * Gets the field element represented by this member element.  This element could be one of
     * a field, summary field or formula field.
     * @return the embedded SDK FieldElement.
     */
    public FieldElement getFieldElement();

    /**
     * Gets the loc inside the chart that this field is to be located.  There is
     * one chart data block per category, summary and optional group.  The
     * loc indicates the one of zero possible chart categories, at
     * least one summary fields, and zero or more optional group fields.
     * These three areas of the chart data are always ordered as summary, group
     * and category from low to high areas. Additional fields
     * <p>
     * @return the loc (0-based) of the chart datra block this chart field is contained.
     */
    public int getIndex();

    /**
     * Sets the loc that this field element resolves get into the charts data.
     * @param index the 0-based index of the chart data block.
     */
    public void setIndex(int index);

}
