/*
 * Describes one export format with a sort position, an internal name, a display title and a
 * visibility flag. All four are set only in the constructor and are exposed through getters with
 * no setters.
 */
package com.torvevia.crystalreports.viewer.core;

public class ExportFormat
{

   private int sortIndex;
   private String name;
   private String title;
   private boolean visible;

   public ExportFormat(int sortIndex, String name, String title, boolean visible)
   {
      this.sortIndex = sortIndex;
      this.name = name;
      this.title = title;
      this.visible = visible;
   }

   public int getSortIndex()
   {
      return sortIndex;
   }

   public String getName()
   {
      return name;
   }

   public String getTitle()
   {
      return title;
   }

   public boolean isVisible()
   {
      return visible;
   }
}
