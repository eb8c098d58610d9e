/*
 * Models a single crosstab row group, or the grand total row when it has no group, as a designer
 * element. Its geometry comes from the row's group label, padded by the cell margin, and it
 * stretches to the crosstab's right edge. Group, format, add and delete changes go to the SDK
 * CrossTabObjectController at the row's index. A shared property bridge exposes the row height,
 * and setting it resizes the label.
 */
package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.DefaultFields;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.CrossTabObjectController;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.definition.ICrossTabGroupFormat;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class CrossTabRowElement extends CrossTabGridConditionElement
{
    /**
     * create
     * <p>
     * Uses the default groupable field when no field is given; returns null if there is none.
     * 
     * @param crossTab
     * @param field
     */
    public static CrossTabRowElement create(CrossTabElement crossTab, FieldElement field)
    {
        // A missing field falls back to the document's default groupable field.
        if (field == null)
        {
            field = DefaultFields.getGroupableElement(crossTab.getDocument());
        }
        // There is still no field when the document has no groupable field, so callers must handle
        // a null result.
        if (field == null)
        {
            return null;
        }
        return new CrossTabRowElement(crossTab, field);
    }

    /**
     * Constructor that wraps an existing grid model
     * 
     * @param model
     * @param parent
     */

    CrossTabRowElement(CrossTabGridModel model, CrossTabRowContainerElement parent)
    {
        super(model, parent);
    }

    /**
     * Constructor CrossTabRowElement
     * <p>
     * Create a new CrossTabRowElement for the rows of the specified crossTab.
     * 
     * @param crossTab
     * @param field
     */
    private CrossTabRowElement(CrossTabElement crossTab, FieldElement field)
    {
        // The new row is built against the crosstab's row container, which becomes its parent.
        super(crossTab.getRows(), field);
    }

    @Override
    String getInternalUniqueName()
    {
        return "Row";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement#getDisplayNameKey
     * ()
     */
    @Override
    String getDisplayNameKey()
    {
        // A null group marks the total row, which gets its own display name key.
        if (getGroup() == null)
        {
            return CoreResources.core_crosstab_total_row;
        }
        return CoreResources.core_crosstab_row;
    }

    @Override
    public boolean isSuppressed()
    {
        // The grand total row is suppressed by the crosstab's suppress-column-grand-total setting;
        // every other row defers to the superclass.
        if (isTotalGroup()) // grand total row
        {
            return getRootMember().isSuppressColumnGrandTotal();
        }

        return super.isSuppressed();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement#isTotalsOnTop()
     */
    @Override
    public boolean isTotalsOnTop()
    {
        // For rows, "totals on top" is answered by the crosstab's column-totals-on-top setting.
        return getRootMember().isColumnTotalsOnTop();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement#isIndentedLabels
     * ()
     */
    @Override
    public boolean isIndentedLabels()
    {
        // Rows follow the crosstab's indent-row-labels setting; this value also decides getLeft.
        return getRootMember().isIndentRowLabels();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getTop()
     */
    @Override
    public int getTop()
    {
        // The row box starts one cell margin above its label. A label top of 100 with a margin of
        // 5 gives 95.
        return getGroupLabel().getTop() - getCellMarginWidth();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getLeft()
     */
    @Override
    public int getLeft()
    {
        // Without indentation the row starts one margin left of its label, e.g. label left 40 with
        // margin 5 gives 35; with indented labels it starts at 0.
        if (!isIndentedLabels())
        {
            return getGroupLabel().getLeft() - getCellMarginWidth();
        }
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getWidth()
     */
    @Override
    public int getWidth()
    {
        // The row reaches the crosstab's right edge. A crosstab 500 wide with a left of 35 gives
        // 465.
        return getCrossTabObject().getWidth() - getLeft();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.IElement#getHeight()
     */
    @Override
    public int getHeight()
    {
        // The height adds one margin above and one below the label. A label 200 high with a margin
        // of 5 gives 210.
        int margin = getCellMarginWidth();
        return getGroupLabel().getHeight() + (2 * margin);
    }

    protected void setHeight(int height)
    {
        // This is the inverse of getHeight: both margins come off before the label is resized, so
        // 210 becomes a label height of 200. The group label must be a ReportObjectElement for the
        // cast to succeed.
        height -= (2 * getCellMarginWidth());
        ((ReportObjectElement) getGroupLabel()).setHeight(height);
    }

    /**
     * @param newGridCondition
     * @throws ReportSDKException
     */
    @Override
    void internalModifyGroup(IGroup newGridCondition) throws ReportSDKException
    {
        // The SDK change targets this row by getIndex, so the index must match the row's position
        // in the SDK row groups.
        CrossTabObjectController controller = getDocument().getReportDefController().getReportObjectController().getCrossTabObjectController();
        controller.changeRowGroup(getCrossTabObject(), newGridCondition, getIndex());
    }

    /**
     * @param format
     * @throws ReportSDKException
     */
    @Override
    void internalModifyFormat(ICrossTabGroupFormat format) throws ReportSDKException
    {
        CrossTabObjectController controller = getDocument().getReportDefController().getReportObjectController().getCrossTabObjectController();
        // As for groups, the format change is applied through the controller at this row's index.
        controller.changeRowFormat(getCrossTabObject(), format, getIndex());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.Element#delete()
     */
    @Override
    protected void delete() throws ReportSDKException
    {
        CrossTabObjectController crossTabController = getDocument().getReportDefController().getReportObjectController().getCrossTabObjectController();
        // The SDK row group is removed first; if that throws, the element stays in its parent's
        // children.
        crossTabController.removeRowGroup(getCrossTabObject(), getIndex());
        getParent().getChildren().remove(this);
    }

    public void add() throws ReportSDKException
    {
        CrossTabObjectController crossTabController = getDocument().getReportDefController().getReportObjectController().getCrossTabObjectController();
        // Passes the SDK group held by this element's group wrapper, so getGroup must be non-null
        // here. The position comes from getAddIndex.
        crossTabController.addRow(getCrossTabObject(), getGroup().getGroup(), getAddIndex());

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.core.elements.Element#createProperties()
     */
    @Override
    protected CorePropertyBag createProperties()
    {
        CorePropertyBag bag = super.createProperties();

        // The height property goes through the single shared bridge, with this element passed as
        // the element it acts on.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.crosstabRowHeight, heightBridge, this));

        return bag;
    }

    /**
     * propertyWrapper
     * <p>
     * 
     * Bridge used to wrap the height of the CrossTabRowElement
     * 
     * 
     */
    private static final class CrossTabRowHeightBridge extends TransactionalPropertyBridge
    {

        /**
         * Returns the full row height, margins included, boxed as an Integer.
         */
        @Override
        protected Object get()
        {
            return ((CrossTabGridConditionElement) getElement()).getHeight();
        }

        /**
         * The value must be an Integer; setHeight removes the margins before resizing the label.
         */
        @Override
        protected void set(Object value)
        {
            ((CrossTabRowElement) getElement()).setHeight(((Integer) value).intValue());
        }
    }

    /**
     * static copy of the height bridge
     */
    private static final IPropertyBridge heightBridge = new CrossTabRowHeightBridge();

}
