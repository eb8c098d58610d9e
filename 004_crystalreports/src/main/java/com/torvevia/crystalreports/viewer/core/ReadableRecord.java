/*
 * Record that reads one big-endian short from a ValueReader into shortValue, returns false if that
 * read fails, and otherwise returns writeTo's result, which is always true here.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ReadableRecord extends ReportObject
{

   private int shortValue;

   public boolean readFrom(ValueReader reader, TotallerBase context)
   {
      try
      {
         shortValue = reader.readShort();
      }
      catch(IOException e)
      {
         return false;
      }
      return writeTo(context);
   }

   public boolean writeTo(TotallerBase context)
   {
      return true;
   }
}
