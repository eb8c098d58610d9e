/*
 * Holds one int, 1 unless set, that read fills from a TslvRecord and apply hands to the sink; a
 * failed read returns false and never reaches the sink.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class IntRecord extends ParameterPrompt
{
   private int value = 1;

   public IntRecord(){
   }

   public IntRecord(int value){
      this.value = value;
   }

   public boolean read(TslvRecord rec, ResultConsumer sink){
      try{
         value = rec.readValue();
      }
      catch (IOException e){
         return false;
      }
      return apply(sink);
   }

   public boolean apply(ResultConsumer sink){
      sink.setValue(value);
      return true;
   }
}
