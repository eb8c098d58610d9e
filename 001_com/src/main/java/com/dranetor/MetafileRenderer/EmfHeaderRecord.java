/*
 * Reads the record that opens the stream. readOptional checks its type and length, then
 * parseRecord checks the signature and a fixed field. It derives a pixel frame and a scale from
 * the header sizes and stores frame, resolution and dpi on a non-null metafile. Executing the
 * record draws nothing.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

class EmfHeaderRecord extends EmfRecord {

   private Rectangle frame,
                     bounds;
   private com.dranetor.Utilities.Extent scale;


   boolean readOptional(DataInput input) throws IOException {
      try {
         this.recordType = MetafileRecordReader.readSignedInt32(input);
      } catch (EOFException e) {
         return false;
      }
      // Only a record of type 1 is accepted here
      if (this.recordType != 1) {
         return false;
      }
      // The type and size fields take 8 bytes, so the declared size minus 8 is the data length; a
      // size of 8 or less is rejected.
      this.baseOffset = 8;
      this.dataLength = MetafileRecordReader.readSignedInt32(input) - this.baseOffset;
      return this.dataLength > 0;
   }


   boolean parseRecord(Metafile metafile) {
      try {
         int dpi = 0,
         descriptionLength = 0,
         descriptionOffset = 0,
         rectWidth = 0,
         rectHeight = 0;
         double rectX = 0.0,
                rectY = 0.0,
                scaleX = 0.0,
                scaleY = 0.0;
         byte[] signature = null;
         Rectangle rect = null;
         Dimension deviceSize = null,
                   millimeterSize = null;
         this.frame = this.readRectangle32Flagged(true);
         rect = this.readRectangle32();
         signature = new byte[4];
         this.readFully(signature);
         // The signature must read " EMF"
         if (!(signature[0] == 32 && signature[1] == 69 && signature[2] == 77 && signature[3] == 70)) {
            return false;
         }
         if (this.readInt32s() != 65536) {
            return false;
         }
         this.readInt32s();
         this.readInt32s();
         dpi = this.readInt16u();
         this.readInt16u();
         descriptionLength = this.readInt32s();
         descriptionOffset = this.readOffset();
         this.readInt32s();
         deviceSize = this.readDimension32();
         millimeterSize = this.readDimension32();
         // Device size over millimetre size, times 25.4: a width of 1920 over 508 gives scaleX
         // 96.0.
         scaleX = (double)deviceSize.width * 25.4 / (double)millimeterSize.width;
         scaleY = (double)deviceSize.height * 25.4 / (double)millimeterSize.height;
         rectX = rect.x;
         rectY = rect.y;
         rectWidth = rect.width;
         rectHeight = rect.height;
         // Each bound is divided by 2540, multiplied by the scale and rounded: with scaleX 96.0,
         // an x of 2540 becomes 96 and a width of 5000 becomes round(188.98) = 189.
         this.bounds = new Rectangle((int)Math.round(rectX / 2540.0 * scaleX), (int)Math.round(rectY / 2540.0 * scaleY),
                                          (int)Math.round((double)rectWidth / 2540.0 * scaleX), (int)Math.round((double)rectHeight / 2540.0 * scaleY));
         // If the frame reaches past the rounded right edge, the width grows by one so the frame
         // still fits; the height follows the same rule.
         if (this.frame.x + this.frame.width > this.bounds.x + this.bounds.width) {
            this.bounds.width++;
         }
         if (this.frame.y + this.frame.height > this.bounds.y + this.bounds.height) {
            ++this.bounds.height;
         }
         // Recomputed from the rounded size so it matches the stored bounds: 2540 * 189 / 5000 =
         // 96.012. A zero size gives infinity or NaN here, not an exception.
         scaleX = 2540.0 * (double)this.bounds.width / (double)rectWidth;
         scaleY = 2540.0 * (double)this.bounds.height / (double)rectHeight;
         this.scale = new com.dranetor.Utilities.Extent(scaleX, scaleY);
         if (metafile != null) {
            metafile.setFrame(this.bounds);
            metafile.setResolution(this.scale);
            metafile.setDpi(dpi);
         }
         // The trailing header fields may be missing
         try {
            // An IOException here is swallowed, so a header that ends early still parses, with
            // frame, resolution and dpi already stored.
            this.readInt32s();
            this.readOffset();
            int flag = this.readInt32s() != 0 ? 1 : 0;
         } catch (IOException ignored) {}
         if (descriptionLength > 0) {
            // The second string starts after the first plus one 2-byte terminator: with length 10
            // and a first string of 3 chars, it starts 8 bytes on and asks for 6 chars.
            this.seek(descriptionOffset);
            String firstPart = this.readCharString(descriptionLength);
            this.seek(descriptionOffset + (firstPart.length() + 1) * 2);
            this.readCharString(descriptionLength - firstPart.length() - 1);
         }
         return true;
      } catch (IOException e) {
         return false;
      }
   }


   public boolean execute(MetafileGraphicsRenderer renderer, int flags) {
      return true;
   }


   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.bounds).append(", ");
      buffer.append(this.scale);
      return buffer.toString();
   }
}
