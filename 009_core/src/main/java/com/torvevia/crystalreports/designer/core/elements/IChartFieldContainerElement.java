package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartMember;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Element container in chart data block.  This contains a model for a chart data blocks
 * (category, summary, and group container).  It is attached to
 * the content of the chart, and links
 * to the core definition chart sub-objects that is a groupNameTemplate or chartGroup.
 * ReportObjects contain a Section parent (the content).
 */
public interface IChartFieldContainerElement extends ChartMember, IAddableElement {

    /**
     * Method returns the maximum number of children elements that can be contained with this element.
     * @return the maximum number of children elements.
     */
    public int getMaxChildren();

    /**
     * Method returns the minimum number of children elements that must be contained with this element.
     * @return the minimum number of children elements.
     */
    public int getMinChildren();

    /**
     * Method returns true or false indicating if additional children can be added
     * to this field container. This basically determines if the add action should be enabled.
     * @return true if can add the children, and false otherwise.
     */
    public boolean canAddMoreChild();

    /**
     * Method returns the hint for the field container based on the maximum
     * number of fields that can be added to the container.
     * @return the description string based on the maximum/minimum number of fields that can be added.
     */
    public String getDescription();

    /* ----------------------------------------------------------------------------------
     * Utility methods related to this chart data field container element, to be used
     * internally by chart commands.
     * ---------------------------------------------------------------------------------- */

    /**
     * Utility method to replace the old child element of this parent chart group element.
     * This is used internally by some commands to replace the child.
     * @param oldChild the old child chart field element to be replaced.
     * @param newChild the new child chart field element to replace the old child element.
     * @throws ReportSDKException if an error occurred while replacing the child object in the report model.
     */
    public void replaceChild(IElement oldChild, IElement newChild) throws ReportSDKException;

    /**
     * Utility method to remove the child element of this parent chart group element.
     * This is used internally by some commands to remove the child.
     * @param childIndex the position index of the child to be removed.
     * @throws ReportSDKException if an error occurred while removing the child object in the report model.
     */
    public void removeChildAt(int childIndex) throws ReportSDKException;

    /**
     * Utility method to add the child element of this parent chart group element.
     * This is used internally by some commands to add the child.
     * @param childIndex the position index of the child to be added.
     * @param child the chart field element (data field) to be added.
     * @throws ReportSDKException if an error occurred while adding the child object in the report model.
     */
    public void addChildAt(int childIndex, IElement child) throws ReportSDKException;

    /**
     * Utility method to indicate if this chart field container will accept
     * the indicated child chart field.  Category dimension group, for
     * example, accept only a DBField (resolving to a numeric value),
     * a Summary, or a running total.
     * @param fieldElement the FieldElement to be contained within this chart element.
     * @return true if the indicated field can be contained, false otherwise.
     */
    public boolean isValidChild(FieldElement fieldElement);

}
