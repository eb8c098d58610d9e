package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.SortDirection;

/**
 * A RecordSortItem struct represents one field in the ReportDefinition
 * that is being sorted.
 * If you are sorting on field A, B descending then C descending
 * you would have three instances of RecordSortItems like:
 * - Field=A and Direction = 0
 * - Field=B and Direction = 1
 * - Field=C and Direction = 1
 */

public class RecordSortItem
{
   /**
    * These values are the only ones setDirection accepts.
    */
   public static final int ascendingOrder = 0;
   public static final int descendingOrder = 1;

   /**
    * Maps a direction enum from a ISort into a Direction
    */
   private static int getDirection(ISort value)
   {
   	assert value != null;
      // Any direction other than ascending, including any extra SortDirection values, maps to
      // descendingOrder.
      if (value.getDirection() == SortDirection.ascendingOrder)
      {
         return RecordSortItem.ascendingOrder;
      }
      else
      {
         return RecordSortItem.descendingOrder;
      }
   }

   private int direction = ascendingOrder;
   private FieldElement sortElement = null;

   /**
    * Constructs an empty RecordSortItem.
    */
   public RecordSortItem()
   {
   }


   /**
    * constructs a RecordSortItem with the information from a sort
    * @param value - the sort information to copy
    * @param document - the document used to look up the sort field element
    */
   RecordSortItem(ISort value, ReportDocument document)
   {
   	assert value != null && document != null;
      // The lookup may give null if the sort field has no matching element, so sortElement can be
      // null afterwards.
      sortElement = document.lookup(value.getSortField(), ElementLookups.fieldByIField);
      direction = getDirection(value);
   }


   /**
    * Gets the direction enum for this group.
    * @return ascendingOrder or descendingOrder
    */
   public int getDirection()
   {
      return direction;
   }


   /**
    * Gets the sorting field element for this group.
    * @return the sorting field element for this group.
    */
   public FieldElement getSortElement()
   {
      return sortElement;
   }


   /**
    * Sets the direction enum for this group.
    * @param direction ascendingOrder or descendingOrder
    */
   public void setDirection(int direction)
   {
      // Values other than 0 and 1 are rejected with IllegalArgumentException, and the direction is
      // then left unchanged.
      switch (direction)
      {
         case ascendingOrder:
         case descendingOrder:
            this.direction = direction;
            break;
         default:
            throw new IllegalArgumentException();
      }
   }


   /**
    * Sets the sorting field element for this group.
    * @param sortElement the sorting field element for this group.
    */
   public void setSortElement(FieldElement sortElement)
   {
      // Null is rejected only when assertions are enabled; otherwise it is stored as given.
      assert sortElement != null;
      this.sortElement = sortElement;
   }

}
