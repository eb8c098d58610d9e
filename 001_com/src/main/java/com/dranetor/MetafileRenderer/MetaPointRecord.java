package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

class MetaPointRecord extends MetaRecord
{
   Point point;
   boolean parse(Metafile metafile) {
      try {
         this.point = this.readPoint();}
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
