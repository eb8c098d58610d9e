/*
 * Parses a batch of text runs sharing an alignment and two float scales, and draws each run with
 * drawText; subclasses decide how the run count and texts are read. Parsing reads every run entry
 * first, then seeks to each run's text, then checks the flags and marks the metafile when a run
 * cannot be drawn.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

abstract class PolyTextRecord extends EmfRecord {

   private int count,
               alignment;
   private Point[] positions;
   private int[] flags;
   private String[] texts;
   private Rectangle[] rects;
   private float scaleX,
                 scaleY;


   abstract int readCount() throws IOException;


   abstract String readText(int length) throws IOException;


   boolean parseRecord(Metafile metafile) {
      try {
         this.readRectangle32Flagged(true);
         this.alignment = this.readInt32s();
         this.scaleX = this.readFloat();
         this.scaleY = this.readFloat();
         this.count = this.readCount();
         // Each run entry takes well over 4 bytes, so a count above dataLength / 4 cannot fit;
         // resetting count to 0 makes execute and describe loop over nothing.
         if (this.count > this.dataLength / 4) {
            this.count = 0;
            return false;
         }
         // A zero or negative count leaves the arrays null; every later loop runs while i < count,
         // so none of them touches the arrays.
         if (this.count > 0) {
            this.texts = new String[this.count];
            this.positions = new Point[this.count];
            this.flags = new int[this.count];
            this.rects = new Rectangle[this.count];
            int[] lengths = new int[this.count];
            int[] offsets = new int[this.count];
            int[] extraOffsets = new int[this.count];
            int i;
            for (i = 0; i < this.count; ++i) {
               this.positions[i] = this.readPoint32();
               lengths[i] = this.readInt32s();
               offsets[i] = this.readOffset();
               this.flags[i] = this.readInt32s();
               this.rects[i] = this.readRectangle32Flagged(true);
               // The extra offset is read only to move past it.
               extraOffsets[i] = this.readOffset();
            }
            // Texts are read in a second pass, seeking to each run's offset, because the entry
            // table must be read straight through first.
            for (i = 0; i < this.count; ++i) {
               this.seek(offsets[i]);
               this.texts[i] = this.readText(lengths[i]);
            }
         }
      } catch (IOException e) {
         return false;
      }
      for (int i = 0; i < this.count; ++i) {
         // Flag bit 16 with a one-character text is cleared and the text emptied, so flags 17
         // becomes 1; a longer text with this bit marks the metafile finished and unrenderable.
         if ((this.flags[i] & 16) != 0 && this.texts[i].length() > 0) {
            if (this.texts[i].length() == 1) {
               this.texts[i] = "";
               this.flags[i] ^= 16;
            } else {
               metafile.markFinished();
               metafile.markUnrenderable();
            }
         }
      }
      // One run carrying this flag is enough; the loop stops after the first mark.
      int unrenderableFlag = 8192;
      for (int i = 0; i < this.count; ++i) {
         if ((this.flags[i] & unrenderableFlag) != 0) {
            metafile.markUnrenderable();
            break;
         }
      }
      return true;
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      for (int i = 0; i < this.count; ++i) {
         renderer.drawText(this.texts[i], this.positions[i], this.flags[i], this.rects[i], this.alignment, this.scaleX,
                                         this.scaleY);
      }
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("{");
      for (int i = 0; i < this.count; ++i) {
         if (i > 0) {
            buffer.append(", ");
         }
         buffer.append("{");
         buffer.append("\"").append(this.texts[i]).append("\", ");
         buffer.append(this.positions[i]).append(", ");
         buffer.append(this.flags[i]).append(", ");
         buffer.append(this.rects[i]);
         buffer.append("}");
      }
      buffer.append("}, ");
      buffer.append(this.alignment).append(", ");
      buffer.append(this.scaleX).append(", ");
      buffer.append(this.scaleY);
      return buffer.toString();
   }
}
