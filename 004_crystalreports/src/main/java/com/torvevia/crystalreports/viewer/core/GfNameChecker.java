package com.torvevia.crystalreports.viewer.core;

public class GfNameChecker extends FieldValueBase
{

   private static final String prefix = "gf";

   public GfNameChecker()
   {
   }

   /**
    * Compares without case, so "GFoo" counts; null input throws.
    */
   public static boolean startsWithGf(String s)
   {
      String s1 = s.toLowerCase();
      return s1.indexOf("gf") == 0;
   }
}
