/*
 * Base for a cross-tab's row or column group container in the element tree. It builds one child
 * model per grid group from the cross-tab definition, then adds a trailing total model with no
 * group, so the last child is always the total. Child elements are created from those models by
 * subclasses. Reordering only allows the non-total children and moves groups through the cross-tab
 * object controller on the same axis. Name and root lookups climb through parents that implement
 * CrossTabMember.
 */
package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.commands.ReorderChildCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ReorderableParent2;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.application.CrossTabObjectController;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.definition.ICrossTabGroupFormat;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * AbstractCrossTabRowColumnContainerElement
 */
abstract class AbstractCrossTabRowColumnContainerElement extends Element implements CrossTabMember, ReorderableParent2
{
    /**
    * @param parent CrossTabElement
    */
   AbstractCrossTabRowColumnContainerElement(CrossTabElement parent)
   {
      // parent is the owning cross-tab element. Subclasses reach its cross-tab object through
      // getRootMember.
      super(parent);
   }

   /**
    * @return Groups
    */
   abstract Groups getGroups();

   /**
    * @param index int
    * @return ICrossTabGroupFormat
    */
   abstract ICrossTabGroupFormat getGroupFormat(int index);

   /**
    * @return List
    */
   protected final List<CrossTabGridModel> getModelChildren()
   {
      // The list size is the group count plus one. For example, two groups give three models:
      // groups 0 and 1, then the total, which uses format index 2.
      Groups gridConditions = getGroups();
      List<CrossTabGridModel> kids = new ArrayList<CrossTabGridModel>(gridConditions.size() + 1);
      for (int i = 0; i < gridConditions.size(); i++)
      {
         // Format index i is paired with group i, so subclass getGroupFormat must accept every
         // index from 0 to the group count.
         kids.add(new CrossTabGridModel(gridConditions.getGroup(i), getGroupFormat(i)));
      }
      // trailing model without a group stands for the total
      kids.add(new CrossTabGridModel(null, getGroupFormat(gridConditions.size())));

      return kids;
   }

   /**
    * @param modelChild Object
    * @return CrossTabGridConditionElement
    */
   @Override
protected abstract CrossTabGridConditionElement createChild(Object modelChild);

   /*
    * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember#getTotal()
    */
   public final CrossTabGridConditionElement getTotal()
   {
      // Depends on the trailing total added in getModelChildren, so this is the last child. With
      // no children, it asks for index -1 and the list throws.
      return getItem(getChildren().size() - 1);
   }

   /*
    * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember#size()
    */
   public int size()
   {
      return getChildren().size();
   }

   public CrossTabGridConditionElement getItem(int index)
   {
      // Every child must be a CrossTabGridConditionElement, otherwise the cast throws
      // ClassCastException.
      return (CrossTabGridConditionElement)getChildren().get(index);
   }

   /*
    * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember#getRootMember()
    */
   public CrossTabElement getRootMember()
   {
      // Climbs one level at a time. The parent must implement CrossTabMember, otherwise the cast
      // throws.
      return((CrossTabMember)getParent()).getRootMember();
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.IElement#getName()
    */
   public final String getName()
   {
      // Class.toString gives the text "class " followed by the fully qualified class name, so the
      // result looks like rootName(class ...).
      return getRootMember().getName() + '(' + getClass() + ')';
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember#isOwningSummaries()
    */
   public abstract boolean isOwningSummaries();

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent2#createReorderChildCommand(com.torvevia.crystalreports.designer.core.elements.IElement, int)
    */
   public ReportCommand createReorderChildCommand(IElement child, int position)
   {
      // Returns null when the move is refused: the child is the total, or the position lies
      // outside getChildBeginIndex to getChildEndIndex. With three children, only positions 0 and
      // 1 are accepted.
      ReportCommand command = null;
      if (!((CrossTabGridConditionElement)child).isTotalGroup())
      {
         if (position >= getChildBeginIndex() && position <= getChildEndIndex())
         {
            command = new ReorderChildCommand(this, CoreResources.core_reorder_crosstab_groups, child, position);
         }
      }
      return command;
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent2#reorderChild(com.torvevia.crystalreports.designer.core.elements.IElement, int)
    */
   public void reorderChild(IElement child, int position) throws ReportSDKException
   {
      // The move is made in the report definition through the controller. This method does not
      // touch the element children list itself.
      ICrossTabObject crossTab = getRootMember().getCrossTab();
      CrossTabObjectController ctr = getDocument().getReportDefController().getReportObjectController().
                                     getCrossTabObjectController();
      // Row children move among row groups and all others among column groups, so a group never
      // changes axis here.
      boolean isRow = (child instanceof
                       CrossTabRowElement);
      // The child's current index is the source position; position is the target.
      int oldIndex = ((CrossTabGridConditionElement)child).getIndex();
      ctr.moveGroup(crossTab, isRow, oldIndex, isRow, position, false);
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent2#getChildIndex(com.torvevia.crystalreports.designer.core.elements.IElement)
    */
   public int getChildIndex(IElement child)
   {
      // Returns -1 when the element is not a child.
      return getChildren().indexOf(child);
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent2#getChildBeginIndex()
    */
   public int getChildBeginIndex()
   {
      return 0;
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent2#getChildEndIndex()
    */
   public int getChildEndIndex()
   {
      // Stops one short of the last index so the trailing total can never be a reorder target. For
      // example, three children give an end index of 1.
      return getChildren().size() - 2;
   }
}
