package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

/**
 * Record holding two short values that are passed on to a ResultConsumer.
 */
public class ShortPairRecord extends ParameterPrompt
{
   private int offsetX;
   private int offsetY;

   /**
    * Reads two shorts in order, X then Y; a failed read leaves the sink untouched and returns
    * false.
    */
   public boolean read(TslvRecord rec, ResultConsumer sink){
      try{
         offsetX = rec.readShort();
         offsetY = rec.readShort();
      }
      catch (IOException e){
         return false;
      }
      return apply(sink);
   }

   public boolean apply(ResultConsumer sink){
      sink.setValue(offsetX);
      sink.setSecondValue(offsetY);
      return true;
   }
}
