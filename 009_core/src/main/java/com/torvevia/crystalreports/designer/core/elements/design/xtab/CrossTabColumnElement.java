/*
 * Represents one column group of a cross-tab, or the grand-total column when it has no group. Its
 * position and size come from its group label, widened by the cell margin on both sides. Group,
 * format, delete and add changes go through the cross-tab object controller at this column's
 * index. Its width is exposed as a bridged property whose set path narrows the width again before
 * writing it to the label.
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

/**
 * CrossTabColumnElement
 */
public class CrossTabColumnElement extends CrossTabGridConditionElement
{
    /**
    * @param crossTab CrossTabElement
    * @param field FieldElement
    * @return CrossTabColumnElement
    */
   public static CrossTabColumnElement create(CrossTabElement crossTab, FieldElement field)
   {
      // A null field falls back to a default groupable field from the document.
      if (field == null)
      {
         field = DefaultFields.getGroupableElement(crossTab.getDocument());
      }
      // Callers must handle null, which is returned when the document has no groupable field
      // either.
      if (field == null)
      {
         // no groupable field found, return
         return null;
      }
      return new CrossTabColumnElement(crossTab, field);
   }

   /**
    * @param model CrossTabGridModel
    * @param parent CrossTabColumnContainerElement
    */
   CrossTabColumnElement(CrossTabGridModel model, CrossTabColumnContainerElement parent)
   {
      super(model, parent);
   }

   /**
    * @param crossTab CrossTabElement
    * @param field FieldElement
    */
   private CrossTabColumnElement(CrossTabElement crossTab, FieldElement field)
   {
      // Attaches the new column to the cross-tab's column container.
      super(crossTab.getColumns(), field);
   }

   /**
    * @return String
    * @see #getName()
    */
   @Override
String getInternalUniqueName()
   {
      return "Column";
   }

   @Override
String getDisplayNameKey()
   {
      // A missing group marks the trailing total column, which gets the total-column label key.
      return getGroup() == null ? CoreResources.core_crosstab_total_column :
             CoreResources.core_crosstab_column;
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement#isSuppressed()
    */
   @Override
public boolean isSuppressed()
   {
      // The total column follows the root's isSuppressRowGrandTotal flag; ordinary columns use the
      // inherited rule.
      if (isTotalGroup())
      {
         return getRootMember().isSuppressRowGrandTotal();
      }
      else
      {
         return super.isSuppressed();
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement#isTotalsOnTop()
    */
   @Override
public boolean isTotalsOnTop()
   {
      // Columns place totals first when the root reports isRowTotalsOnLeft.
      return getRootMember().isRowTotalsOnLeft();
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement#isIndentedLabels()
    */
   @Override
public boolean isIndentedLabels()
   {
      return getRootMember().isIndentColumnLabels();
   }

   /**
    * @return int
    */
   @Override
public int getTop()
   {
      // With indented labels the column starts at the cross-tab's top, 0; otherwise it starts one
      // margin above its label.
      return isIndentedLabels() ? 0 : (getGroupLabel().getTop() - getCellMarginWidth());
   }

   /**
    * @return int
    */
   @Override
public int getLeft()
   {
      return getGroupLabel().getLeft() - getCellMarginWidth();
   }

   /**
    * @return int
    */
   @Override
public int getWidth()
   {
      int margin = getCellMarginWidth();
      // The margin is added on both sides. For example, a 100-wide label with a margin of 5 gives
      // 110.
      return getGroupLabel().getWidth() + 2 * margin;
   }

   /**
    * @param width int
    */
   protected void setWidth(int width)
   {
      // The inverse of getWidth: 110 minus twice the margin of 5 writes 100 to the label. The
      // label must be a ReportObjectElement for the cast to succeed.
      width -= 2 * getCellMarginWidth();
      ((ReportObjectElement)getGroupLabel()).setWidth(width);
   }

   /**
    * @return int
    */
   @Override
public int getHeight()
   {
      // The column runs from its top to the bottom of the cross-tab object.
      return getCrossTabObject().getHeight() - getTop();
   }

   /**
    * @param newGridCondition IGroup
    */
   @Override
void internalModifyGroup(IGroup newGridCondition) throws ReportSDKException
   {
      CrossTabObjectController controller = getDocument().getReportDefController().
                                            getReportObjectController().
                                            getCrossTabObjectController();
      // Replaces the column group at this element's index; getIndex must match the position in the
      // report definition.
      controller.changeColumnGroup(getCrossTabObject(), newGridCondition, getIndex());
   }

   @Override
void internalModifyFormat(ICrossTabGroupFormat format) throws ReportSDKException
   {
      CrossTabObjectController controller = getDocument().getReportDefController().
                                            getReportObjectController().
                                            getCrossTabObjectController();
      // Writes the format at the same index that getGroupFormat reads for this column.
      controller.changeColumnFormat(getCrossTabObject(), format, getIndex());
   }

   @Override
protected void delete() throws ReportSDKException
   {
      CrossTabObjectController crossTabController = getDocument().getReportDefController().
                                            getReportObjectController().
                                            getCrossTabObjectController();
      // The group is removed from the report first. If that call throws, the element stays in its
      // parent's children list.
      crossTabController.removeColumnGroup(getCrossTabObject(), getIndex());
      getParent().getChildren().remove(this);
   }

   public void add() throws ReportSDKException
   {
      CrossTabObjectController crossTabController = getDocument().getReportDefController().
                                            getReportObjectController().
                                            getCrossTabObjectController();
      // Inserts this column's group at getAddIndex through the controller.
      crossTabController.addCol(getCrossTabObject(), getGroup().getGroup(), getAddIndex());
   }

   /**
    * @see com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement#createProperties()
    */
   @Override
protected CorePropertyBag createProperties()
   {
      // Adds the column width on top of the inherited properties, read and written through the
      // shared width bridge.
      CorePropertyBag bag = super.createProperties();
      bag.put(new BridgedPropertyValue(PropertyIdentifier.crosstabColumnWidth,
                                       widthBridge, this));
      return bag;
   }

   /**
    * get boxes the element's width. set requires a non-null Integer, which is unboxed and passed
    * to setWidth, where the margins are removed.
    */
   private static final class CrossTabColumnWidthBridge extends TransactionalPropertyBridge
   {
      @Override
    protected Object get()
      {
         return Integer.valueOf(((CrossTabGridConditionElement)getElement()).getWidth());
      }

      @Override
    protected void set(Object value)
      {
         ((CrossTabColumnElement)getElement()).setWidth((Integer)value);
      }
   }

   /**
    * A single stateless instance shared by every column element; each access uses the element that
    * the bridge's getElement returns.
    */
   private static final IPropertyBridge widthBridge =
            new CrossTabColumnWidthBridge();

} // class CrossTabColumnElement
