/*
 * Splits one 32-bit word into a flag and a value and passes both to the renderer's selectEntry.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class FlaggedIntRecord extends EmfRecord {

   private int value;
   private boolean flag;


   boolean parseRecord(Metafile metafile) {
      try {
         this.value = this.readInt32s();
         // The top bit is the flag, the remaining bits are the value
         this.flag = (this.value & -2147483648) != 0;
         // Clearing the top bit keeps the value non-negative: 0x80000005 gives flag true and value
         // 5, while 0x00000005 gives flag false and value 5.
         this.value &= 2147483647;
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.selectEntry(this.flag, this.value);
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.flag).append(", ");
      buffer.append(this.value);
      return buffer.toString();
   }
}
