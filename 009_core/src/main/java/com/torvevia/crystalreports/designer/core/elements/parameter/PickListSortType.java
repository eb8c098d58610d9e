/*
 * Lists the pick-list sort orders. Each constant carries a localized resource text that toString()
 * returns for display.
 */
package com.torvevia.crystalreports.designer.core.elements.parameter;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;

public enum PickListSortType
{
   noSort(CoreResources.core_pick_list_sort_type_none),
   ascendingByValue(CoreResources.core_pick_list_sort_type_ascending_by_value),
   descendingByValue(CoreResources.core_pick_list_sort_type_descending_by_value),
   ascendingByDescription(CoreResources.core_pick_list_sort_type_ascending_by_description),
   descendingByDescription(CoreResources.core_pick_list_sort_type_descending_by_description);

   private final String description;

   PickListSortType(String description)
   {
      this.description = description;
   }

   public String toString()
   {
      return description;
   }

   /**
    * @return 0 if this is either unsorted or sorted by value, 1 if sorted by description
    */
   public int getSortIndex()
   {
      // Direction does not matter here; only the sort key is reported.
      switch (this)
      {
      case noSort:
      case descendingByValue:
      case ascendingByValue:
         return 0;
      case ascendingByDescription:
      case descendingByDescription:
         return 1;
      // No current constant reaches this branch. The assert flags a constant added without a case
      // here, and in that case the method falls back to 0.
      default:
         assert (false);
         return 0;
      }
   }
}
