/*
 * Reads one 16-bit point stored y before x and keeps it in point. The class defines no execute of
 * its own, and describe prints the point.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

class MetaPointRecord extends MetaRecord
{
   Point point;
   boolean parseRecord(Metafile metafile) {
      try {
         this.point = this.readPointYX16();}
      catch (IOException e) {
         return false;}
      return true;
   }
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.point);
      return buffer.toString();
   }
}
