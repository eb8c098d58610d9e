package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class ReadableRecord extends FieldValueBase
{

   private int shortValue;

   /**
    * Returns false if the short cannot be read; otherwise the result comes from process.
    */
   public boolean read(ValueReader reader, ObjectContext context)
   {
      try
      {
         shortValue = reader.readShort();
      }
      catch(IOException e)
      {
         return false;
      }
      return process(context);
   }

   /**
    * The base version accepts every record; subclasses override it to act on the value.
    */
   public boolean process(ObjectContext context)
   {
      return true;
   }
}
