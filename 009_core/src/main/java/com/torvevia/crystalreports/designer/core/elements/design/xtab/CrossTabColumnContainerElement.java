/*
 * Column side of a cross-tab. Its groups and formats are read from the root cross-tab's column
 * groups and column formats, and each model becomes a CrossTabColumnElement. It owns the summaries
 * when summarized fields run horizontally. When the root reports row totals on the left, previous
 * and next navigation swap direction.
 */
package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.definition.ICrossTabGroupFormat;
import com.dranetor.sdk.occa.report.definition.SummarizedFieldDirection;

public class CrossTabColumnContainerElement extends AbstractCrossTabRowColumnContainerElement
{
   /**
    * @param parent CrossTabElement
    */
   CrossTabColumnContainerElement(CrossTabElement parent)
   {
      super(parent);
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.AbstractCrossTabRowColumnContainerElement#getGroups()
    */
   Groups getGroups()
   {
      // Each call reads the column groups again from the root cross-tab definition.
      return getRootMember().getCrossTab().getCrossTabDefinition().getColumnGroups();
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.AbstractCrossTabRowColumnContainerElement#getGroupFormat(int)
    */
   ICrossTabGroupFormat getGroupFormat(int index)
   {
      // Called with indexes up to the group count, where the last index is the total column's
      // format.
      return getRootMember().getCrossTab().getCrossTabFormat().getColumnFormat(index);
   }

   /**
    * @see AbstractCrossTabRowColumnContainerElement#createChild(Object)
    */
   @Override
   protected CrossTabColumnElement createChild(Object modelChild)
   {
      // The assertion is checked only when assertions are enabled; otherwise a wrong type fails at
      // the cast.
      assert modelChild instanceof CrossTabGridModel;
      return new CrossTabColumnElement((CrossTabGridModel)modelChild, this);
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.IElement#getDisplayName()
    */
   @Override
public String getDisplayName()
   {
      return CoreResources.core_crosstab_columns;
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.design.xtab.AbstractCrossTabRowColumnContainerElement#isOwningSummaries()
    */
   @Override
public boolean isOwningSummaries()
   {
      // Returns true only when the style's summarized field direction is horizontal; any other
      // direction leaves the summaries to the other container.
      return(getRootMember().getCrossTab().getCrossTabFormat().getCrossTabStyle().
             getSummarizedFieldDirection() == SummarizedFieldDirection.horizontal);
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent2#getPreviousChildIndex(com.torvevia.crystalreports.designer.core.elements.IElement)
    */
   public int getPreviousChildIndex(IElement child)
   {
      // When the root reports isRowTotalsOnLeft, "previous" means the next higher index. For
      // example, for the child at index 1, previous is 2 in that layout and 0 otherwise. Neither
      // result is checked against the list bounds.
      if (getRootMember().isRowTotalsOnLeft())
      {
         return getChildIndex(child) + 1;
      }
      else
      {
         return getChildIndex(child) - 1;
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.crystalreports.designer.core.elements.ReorderableParent2#getNextChildIndex(com.torvevia.crystalreports.designer.core.elements.IElement)
    */
   public int getNextChildIndex(IElement child)
   {
      // The mirror image of getPreviousChildIndex: for the child at index 1, next is 0 when totals
      // are on the left and 2 otherwise.
      if (getRootMember().isRowTotalsOnLeft())
      {
         return getChildIndex(child) - 1;
      }
      else
      {
         return getChildIndex(child) + 1;
      }
   }

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.elements.IElement#getImageID()
	 */
	public ElementImageID getImageID() {
		return ElementImageID.crosstabColumn;
	}
} // class CrossTabColumnContainerElement
