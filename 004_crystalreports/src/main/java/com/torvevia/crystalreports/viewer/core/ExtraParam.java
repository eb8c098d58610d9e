/*
 * Tests whether a key starts with "gf", ignoring case; the class holds no instance state.
 */
package com.torvevia.crystalreports.viewer.core;

public class ExtraParam extends ReportObject
{

   private static final String prefix = "gf";

   public ExtraParam()
   {
   }

   public static boolean isExtraKey(String key)
   {
      return key.toLowerCase().indexOf("gf") == 0;
   }
}
