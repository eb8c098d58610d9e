/*
 * Parses a 16-bit font definition field by field into private fields. On execute it hands the
 * values to the renderer's setFontEntry with index -1, and describe lists them.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class MetaFontRecord extends MetaRecord
{
   private int height;
   private int width;
   private int escapement;
   private int orientation;
   private int weight;
   private boolean italic;
   private boolean underline;
   private boolean strikeOut;
   private int charSet;
   private int outPrecision;
   private int clipPrecision;
   private int quality;
   private int pitch;
   private int family;
   private String faceName;
   /**
    * The read order is fixed: four signed 16-bit values, an unsigned 16-bit weight, seven single
    * bytes, a packed pitch/family byte, and a 32-byte ANSI face name. A short read returns false
    * and leaves the fields read so far set.
    */
   boolean parseRecord(Metafile metafile) {
      try {
         this.height = this.readInt16s();
         this.width = this.readInt16s();
         this.escapement = this.readInt16s();
         this.orientation = this.readInt16s();
         this.weight = this.readInt16u();
         // Any nonzero byte counts as true for italic, underline and strike-out.
         this.italic = this.readInt8u() != 0;
         this.underline = this.readInt8u() != 0;
         this.strikeOut = this.readInt8u() != 0;
         this.charSet = this.readInt8u();
         this.outPrecision = this.readInt8u();
         this.clipPrecision = this.readInt8u();
         this.quality = this.readInt8u();
         int pitchAndFamily = this.readInt8u();
         // The low nibble is the pitch and the high nibble is the family; the byte 34 (0x22) gives
         // pitch 2 and family 2.
         this.pitch = pitchAndFamily & 15;
         this.family = (pitchAndFamily & 240) >> 4;
         this.faceName = this.readAnsiString(32);}
      catch (IOException e) {
         return false;}
      return true;
   }
   public boolean execute(MetafileGraphicsRenderer renderer, int index) {
      renderer.setFontEntry(-1, this.faceName, this.width, this.height, this.weight, this.italic, this.underline, this.strikeOut, this.escapement, this.orientation, this.pitch, this.family, this.charSet);
      return true;
   }
   /**
    * Values after the face name appear in the same order as setFontEntry's arguments, not in parse
    * order.
    */
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("\"").append(this.faceName).append("\", ");
      buffer.append(this.width).append(", ");
      buffer.append(this.height).append(", ");
      buffer.append(this.weight).append(", ");
      buffer.append(this.italic).append(", ");
      buffer.append(this.underline).append(", ");
      buffer.append(this.strikeOut).append(", ");
      buffer.append(this.escapement).append(", ");
      buffer.append(this.orientation).append(", ");
      buffer.append(this.pitch).append(", ");
      buffer.append(this.family).append(", ");
      buffer.append(this.charSet).append(")");
      return buffer.toString();
   }
}
