package com.dranetor.MetafileRenderer;

import com.dranetor.Utilities.Extent;

import java.io.IOException;

class MetaDeviceRecord extends EnhancedRecord
{
   Extent reader;
   boolean parse(Metafile metafile) {
      try {
         this.reader = new Extent(this.readSize());}
      catch (IOException e) {
         return false;}
      return true;
   }
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.reader);
      return buffer.toString();
   }
}
