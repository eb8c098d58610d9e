/*
 * Reads a single 32-bit dimension and wraps it in the Extent held in the field reader. The class
 * defines no execute, so describe is the only place here that exposes the value.
 */
package com.dranetor.MetafileRenderer;

import com.dranetor.Utilities.Extent;

import java.io.IOException;

class MetaDeviceRecord extends EmfRecord
{
   Extent reader;
   boolean parseRecord(Metafile metafile) {
      try {
         this.reader = new Extent(this.readDimension32());}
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
