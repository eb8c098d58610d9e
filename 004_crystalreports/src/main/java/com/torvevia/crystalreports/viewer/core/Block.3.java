package com.torvevia.crystalreports.viewer.core;
import com.dranetor.Utilities.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.util.Vector;

// Nested record types that read report content from a ValueReader and paint it.
public class Block extends com.torvevia.crystalreports.viewer.core.RecordContext {
   public static final int ROOT_TYPE = 0;
   public static final int KIND_TEXT = 2;
   public static final int STATE_DONE = 3;
   public static final int FLAG_FIVE = 5;
   public static final int FLAG_SIX = 6;
   private boolean dirty;
   private Vector boxList = new Vector();
   private Vector boxes = new Vector();
   private Vector blocks2 = new Vector();
   private Vector children = new Vector();
   private FontRecord currentFont;
   private boolean dirty2;

   private static class ClearFlagsRecord extends BaseRecord {
      private ClearFlagsRecord() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         // The record carries no data; it only moves the payload position.
         parent.setPayloadPosition(2128);
         return true;
      }


   }

   private static class NoOpRecord extends BaseRecord {
      private NoOpRecord() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         parent.setPayloadPosition(2048);
         return true;
      }


   }

   private static class ImageLoadRecord extends StyledRecord {
      private ImageLoadRecord() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            parent.setPayloadPosition(2048);

            try {
               this.caption = reader.readString();
               this.description = reader.readString();
               parent.setPayloadPosition(2128);
               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }


   }

   private static class BoxRecord extends BaseRecord {
      private int firstValue;
      private int copyCount;
      private int extent;

      private BoxRecord() {
      }

      public int getFirstValue() {
         return this.firstValue;
      }

      public int getCopyCount() {
         return this.copyCount;
      }

      public int getExtent() {
         return this.extent;
      }

      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         try {
            this.firstValue = reader.readCompactInt();
            this.copyCount = reader.readCompactInt();
            this.extent = reader.readCompactInt();

            // A full int, when present, replaces the compact first value just read. The payload
            // position moves only if that read succeeds. Otherwise the compact value stays.
            try {
               this.firstValue = reader.readInt();
               parent.setPayloadPosition(2128);
            } catch (IOException e) {
               // the extended value is optional
            }
         } catch (IOException e) {
            return false;
         }

         // The margin goes onto the most recently read box, so this record must follow the box it
         // belongs to.
         FlagsRecord box = parent.lastBox();
         box.setMargin(this);
         return true;
      }


   }

   private static class MarginBlock extends BaseRecord {
      private MarginBlock() {
      }
   }

   private static class SimpleRecord extends ColorBaseRecord {
      private SimpleRecord() {
      }
   }

   private static class NamedRecord2 extends BaseRecord {
      private NamedRecord2() {
      }
   }

   private static class EmptyRecord extends BaseRecord {
      private EmptyRecord() {
      }
   }

   private abstract static class AbstractStyleRecord extends AsyncImageLoader {
      Image image;
       int width;
       int height;

      private AbstractStyleRecord() {
      }


      public void draw(Graphics2D g2d, int x, int y, int w, int h) {
         if(this.image != null) {
            int xx1 = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x);
            int yy1 = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y);
            // Device width is the converted right edge minus the converted left edge rather than a
            // converted w, so objects sharing an edge in logical units also share it in pixels
            // after rounding.
            int deviceWidth = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x + w) - xx1;
            int deviceHeight = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y + h) - yy1;
            // The current hint is saved so it can be put back after the image is drawn. A null
            // hint becomes the default value, so the restore below never passes null.
            Object hint = g2d.getRenderingHint(RenderingHints.KEY_RENDERING);
            if(hint == null) {
               hint = RenderingHints.VALUE_RENDER_DEFAULT;
            }

            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.drawImage(this.image, xx1, yy1, deviceWidth, deviceHeight, this);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, hint);
         }

      }
   }

   private abstract static class AsyncImageLoader extends BaseRecord implements ImageObserver {
       Block owner;
      private ColorBaseRecord container;
       int imageId;

      private AsyncImageLoader() {
      }


      public int getImageId() {
         return this.imageId;
      }

      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         this.owner = parent;
         this.container = parent.getCurrentRecord();

         try {
            this.imageId = reader.readCompactShort();
         } catch (IOException e) {
            return false;
         }

         if(!this.readBody(reader, parent)) {
            return false;
         } else {
            this.container.addBorder(this);
            // Only the loader that addBorder kept under this id notifies the owner. If another
            // loader already holds the id, this one is stored but triggers no repaint.
            if(this.container.getBorder(this.imageId) == this) {
               parent.imageLoaded();
            }

            return true;
         }
      }

      abstract boolean readBody(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent);

      public abstract void draw(Graphics2D g2d, int x, int y, int w, int h);

      /**
       * This always returns true, so AWT keeps sending updates even after ALLBITS. The owner may
       * be told about the same image more than once.
       */
      public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
         // ImageObserver.ALLBITS: the image has been fully loaded
         if((infoflags & 32) != 0) {
            this.owner.imageLoaded();
         }

         return true;
      }


   }

   private static class BorderRecord2 extends BaseRecord {
      private BorderRecord2() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         // The current record is applied first and the index then reset to -1, so later records do
         // not attach to it.
         parent.applyRecord(parent.getCurrentRecord());
         parent.setCurrentIndex(-1);
         return true;
      }


   }

   private static class PageIndexHandler extends BaseRecord {
      private int pageIndex;

      private PageIndexHandler() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         try {
            this.pageIndex = reader.readCompactShort();
         } catch (IOException e) {
            return false;
         }

         // The page index read here becomes the current index for the records that follow.
         parent.setCurrentIndex(this.pageIndex);
         return true;
      }


   }

   private static class BorderedBoxRecord extends ObjectBoundsRecord {
      private boolean flagA;
      private boolean flagB;

      private BorderedBoxRecord() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            try {
               // Bit 0 and bit 1 are passed to drawRounded as its two corner flags.
               int flags = reader.readUnsignedByte();
               this.flagA = (flags & 1) != 0;
               this.flagB = (flags & 2) != 0;
               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }

      public void paintContent(Graphics2D g2d, int x, int y, Rectangle bounds) {
         if(this.getBorder() != null) {
            this.getBorder().drawRounded(g2d, x + this.getX(), y + this.getY(), this.getWidth2(), this.getHeight(), this.flagA, this.flagB);
         }

      }
   }

   private static class BoxRecord4 extends ObjectBoundsRecord {
      private BoxRecord4() {
      }


      public void paintContent(Graphics2D g2d, int xOffset, int yOffset, Rectangle visibleRegion) {
         if(this.getBorder() != null) {
            // Both flags are passed as true, so this box always gets the full rounded form.
            this.getBorder().drawRounded(g2d, xOffset + this.getX(), yOffset + this.getY(), this.getWidth2(), this.getHeight(), true, true);
         }

      }
   }

   private static class ObjectBoundsRecord extends BaseRecord {
      private int left;
      private int top;
      private int width;
      private int height;
      private StyledRecord fontRef;
      private AlignmentRecord2 format;
      private BoxBorder border;

      private ObjectBoundsRecord() {
      }


      public int getX() {
         return this.left;
      }

      public int getY() {
         return this.top;
      }

      public int getWidth2() {
         return this.width;
      }

      public int getHeight() {
         return this.height;
      }

      public StyledRecord getFontRef() {
         return this.fontRef;
      }

      public AlignmentRecord2 getFormat() {
         return this.format;
      }

      public BoxBorder getBorder() {
         return this.border;
      }

      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         try {
            this.left = reader.readCompactInt();
            this.top = reader.readCompactInt();
            // The third and fourth values are right and bottom coordinates turned into a size. For
            // example, left 100 and right 350 give width 250. A right edge left of the left edge
            // gives a negative width.
            this.width = reader.readCompactInt() - this.left;
            this.height = reader.readCompactInt() - this.top;
            // Each of these indexes points into tables filled by earlier records, so those records
            // must come first in the stream.
            int ref = reader.readCompactShort();
            this.fontRef = parent.lastRecord().getTextObject(ref);
            ref = reader.readCompactShort();
            this.format = parent.lineAt(ref);
            ref = reader.readCompactShort();
            this.border = parent.imageAt(ref);
         } catch (IOException e) {
            return false;
         }

         // The object joins the section read last. It belongs to the section whose records came
         // just before it.
         SectionContainer section = parent.lastShape();
         section.addObject(this);
         return true;
      }


   }

   private static class FrameRecord extends FieldBaseRecord {
      private TextRun textBox;
      private FrameGeometry fontRecord;
      private int fontIndex;

      private FrameRecord() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            parent.setPayloadPosition(1792);

            try {
               // textRef was set by super.read, so this must come after the base read succeeds.
               this.textBox = new TextRun(reader.readString(), this.textRef);
               this.textValue = reader.readString();

               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  parent.setPayloadPosition(1793);
                  if(!this.readHeaderExtension(reader, parent)) {
                     return false;
                  }
               } catch (IOException e) {
                  // the extended header is optional
               }
            } catch (IOException e) {
               return false;
            }

            // A pending FontRecord holds the layout for this frame. It is taken over here and then
            // cleared, so it applies to exactly one following frame.
            FontRecord pageHeader = parent.getPageHeader();
            if(pageHeader != null) {
               this.fontRecord = pageHeader.getFontList();
               this.fontIndex = pageHeader.getFontSize();
               parent.applyFormat((FontRecord)null);
               parent.setPageBounds((FrameGeometry)null);
            }

            return true;
         }
      }

      public void paintContent(Graphics2D g2d, int xOffset, int yOffset, Rectangle visibleRegion) {
         super.paintContent(g2d, xOffset, yOffset, visibleRegion);
         int xx1 = xOffset + this.getX();
         int yy1 = yOffset + this.getY();
         if(this.fontRecord != null) {
            // Lines are drawn from index 0 up to Integer.MAX_VALUE, which means all lines.
            this.fontRecord.drawLines(g2d, 0, 2147483647, this.fontIndex, xx1, yy1, this.getWidth2(), this.getHeight(), 0);
         } else {
            FontMetrics metrics = g2d.getFontMetrics(this.textRef.getFont(g2d));
            int w = this.textBox.measureWidth(g2d);
            // Alignment codes 0 and 2 centre the text, 3 right-aligns it, and any other code
            // leaves it at the left edge. For example, box width 500 and text width 200 give a
            // centring offset of 150. Text wider than the box gets a negative offset.
            switch(this.getFormat().getAlignX()) {
            case 0:
            case 2:
               xx1 += (this.getWidth2() - w) / 2;
               break;
            case 3:
               xx1 += this.getWidth2() - w;
               break;
            default:
               break;
            }

            // The y passed is the baseline, one font height below the top. The height is in device
            // pixels, so it is converted back to logical units first.
            this.textBox.drawText(g2d, xx1, yy1 + com.torvevia.crystalreports.viewer.core.ScaleCalculator.toLogicalUnits(g2d, metrics.getHeight()));
         }

      }

      /**
       * counter[0] is how many matches remain to be skipped. Each match decrements it, and the
       * match found when it is 0 returns its bounds. The array is shared, so the count carries
       * across objects searched in turn.
       */
      public Rectangle getTextBounds(String text, int[] counter, int offsetX, int offsetY) {
         int xx1 = offsetX + this.getX();
         int yy1 = offsetY + this.getY();
         if(this.fontRecord != null) {
            return this.fontRecord.findText(text, counter, xx1, yy1, this.getWidth2(), this.getHeight());
         } else {
            // Non-breaking spaces are replaced before the case-insensitive search, so a query
            // typed with plain spaces still matches.
            if(StringUtil.indexOfIgnoreCase(StringUtil.replaceNonBreakingSpaces(this.textBox.getText()), text) >= 0) {
               if(counter[0] == 0) {
                  return new Rectangle(xx1, yy1, this.getWidth2(), this.getHeight());
               }

               --counter[0];
            }

            return null;
         }
      }

      public int getCharIndex(int xx, int yy) {
         // Returns 6 on a hit and 0 on a miss.
         return this.containsPoint(xx, yy)?6:0;
      }
   }

   private static class FontRecord extends BaseRecord {
      private StyledRecord font;
      private FrameGeometry fontList = new FrameGeometry();
      private int fontSize;

      private FontRecord() {
      }


      public StyledRecord getFont() {
         return this.font;
      }

      public FrameGeometry getFontList() {
         return this.fontList;
      }

      public int getFontSize() {
         return this.fontSize;
      }

      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         // The payload position is set before any read, so it changes even when this record then
         // fails.
         parent.setPayloadPosition(2304);

         try {
            this.font = parent.lastRecord().getTextObject(reader.readCompactShort());

            try {
               this.fontSize = reader.readCompactInt();
            } catch (IOException e) {
               // the font size is optional
            }
         } catch (IOException e) {
            return false;
         }

         // This record becomes the pending header and layout for the next FrameRecord, which reads
         // it and clears both.
         parent.applyFormat(this);
         parent.setPageBounds(this.fontList);
         return true;
      }


   }

   private static class FieldFrameRecord extends FieldBaseRecord {
      private Monitor fieldInfo;
      private int fieldIndex;

      private FieldFrameRecord() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            this.fieldInfo = parent.getMonitor();

            try {
               this.fieldIndex = reader.readCompactShort();

               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  this.textValue = reader.readString();
                  parent.setPayloadPosition(1793);
                  if(!this.readHeaderExtension(reader, parent)) {
                     return false;
                  }
               } catch (IOException e) {
                  // the extended header is optional
               }

               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }

      public void paintContent(Graphics2D g2d, int x, int y, Rectangle bounds) {
         int x1 = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x + this.getX());
         int y1 = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y + this.getY());
         int width = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x + this.getX() + this.getWidth2()) - x1;
         int height = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y + this.getY() + this.getHeight()) - y1;
         // r is in logical units: the visible region cut down to this object. The clip below uses
         // device units.
         Rectangle r = bounds.intersection(new Rectangle(x + this.getX(), y + this.getY(), this.getWidth2(), this.getHeight()));
         // The section for this field sits at fieldIndex + 1. The bounds check keeps shapeAt in
         // range.
         if(this.fieldIndex + 1 < this.parentCanvas.shapeCount()) {
            IndexedSection section = (IndexedSection)this.parentCanvas.shapeAt(this.fieldIndex + 1);
            // If the section is present and reports isSuppressed, its content is painted inside
            // this field's box. In every other case a placeholder is drawn.
            if(section != null && section.isSuppressed()) {
               super.paintContent(g2d, x, y, r);
               // The clip is saved and restored so the section's painting cannot spill outside
               // this box, and later objects are not clipped.
               Shape clip = g2d.getClip();
               g2d.clipRect(x1, y1, width, height);
               section.paintContent(g2d, x + this.getX(), y + this.getY(), r);
               g2d.setClip(clip);
               return;
            }
         }

         g2d.setColor(Color.lightGray);
         g2d.drawRect(x1, y1, width, height);
         // Style 2 is Font.ITALIC.
         g2d.setFont(new Font("Dialog", 2, 10));
         g2d.drawString(this.fieldInfo.loadingText, x1 + 5, y1 + 15);
      }

      public Rectangle getTextBounds(String text, int[] charsLeft, int offsetX, int offsetY) {
         // Text search follows the same section rule as painting. Without a matching section, the
         // field never matches.
         if(this.fieldIndex + 1 < this.parentCanvas.shapeCount()) {
            IndexedSection section = (IndexedSection)this.parentCanvas.shapeAt(this.fieldIndex + 1);
            if(section != null && section.isSuppressed()) {
               return section.findText(text, charsLeft, offsetX + this.getX(), offsetY + this.getY());
            }
         }

         return null;
      }

      public int getCharIndex(int x, int y) {
         return this.containsPoint(x, y)?5:0;
      }
   }

   private static class FieldBaseRecord extends ConditionalBaseRecord {
      private int stateCount;
      Block parentCanvas;
       FontRecord3 textRef;
       String textValue;

      private FieldBaseRecord() {
      }


      public FontRecord3 getTextRef() {
         return this.textRef;
      }

      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         this.parentCanvas = parent;
         if(!super.read(reader, parent)) {
            return false;
         } else {
            // The counter is taken before textRef is read, so it is consumed even if that read
            // fails.
            this.stateCount = parent.nextCounter();

            try {
               this.textRef = parent.textAt(reader.readCompactShort());
               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }

      public int getCharIndex(int x, int y) {
         return this.containsPoint(x, y)?5:0;
      }

      public int getStateCount() {
         return this.stateCount;
      }

      public String getText2() {
         // An empty or null textValue falls back to the style's title. The style must be a
         // TitledRecord here, or the cast throws.
         return this.textValue != null && this.textValue.length() > 0?this.textValue:((TitledRecord)this.style).getTitle();
      }
   }

   private static class ShortSkipRecord extends FieldRecord {
      private ShortSkipRecord() {
      }


      void readHeader(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) throws IOException {
         // The short is read and discarded. It only keeps the stream aligned for the header
         // extension that follows.
         reader.readShort();
      }
   }

   private static class TypedRecordA extends FieldRecord {
      private TypedRecordA() {
      }

   }

   private static class TypedRecordB extends FieldRecord {
      private TypedRecordB() {
      }

   }

   private static class ConditionalRecord2 extends FieldRecord {
      private ConditionalRecord2() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            parent.setPayloadPosition(1792);
            return true;
         }
      }

      public int getCharIndex(int xx, int yy) {
         int alignment = ((AlignedRecord)this.getStyle()).getAlignment();
         // A hit counts only when the style's alignment is 1. Otherwise 0 is returned, as for a
         // miss.
         return this.containsPoint(xx, yy) && alignment == 1?4:0;
      }
   }

   private static class JustifyRecord extends FieldRecord {
      private JustifyRecord() {
      }


      public int getCharIndex(int xx, int yy) {
         int flags = ((BorderedRecord)this.getStyle()).getBorderFlags();
         // A hit counts only when the border flags equal exactly 1.
         return this.containsPoint(xx, yy) && flags == 1?3:0;
      }
   }

   private static class FieldRecord extends ConditionalBaseRecord {
      private Monitor fieldInfo;
      private int index;
      private SectionContainer sectionRef;
      private ColorBaseRecord frameRef;

      private FieldRecord() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            this.fieldInfo = parent.getMonitor();

            try {
               this.index = reader.readCompactShort();

               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  parent.setPayloadPosition(1793);
                  // This is a hook for subclasses that carry extra header fields. It must run
                  // before readHeaderExtension so the fields are read in stream order.
                  this.readHeader(reader, parent);
                  if(!this.readHeaderExtension(reader, parent)) {
                     return false;
                  }
               } catch (IOException e) {
                  // the extended header is optional
               }

               // Both references are taken at read time from the latest section and record.
               // Painting later uses these, not whatever is latest then.
               this.sectionRef = parent.lastShape();
               this.frameRef = parent.lastRecord();
               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }

      void readHeader(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) throws IOException {
      }

      public void paintContent(Graphics2D g2d, int x, int y, Rectangle bounds) {
         // The index is checked against the border count, and a null loader also falls through.
         // Either way a grey placeholder is drawn in place of the image.
         if(this.index < this.frameRef.getBorderCount()) {
            AsyncImageLoader loader = this.frameRef.getBorder(this.index);
            if(loader != null) {
               super.paintContent(g2d, x, y, bounds);
               loader.draw(g2d, x + this.getX(), y + this.getY(), this.getWidth2(), this.getHeight());
               return;
            }
         }

         int x1 = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x + this.getX());
         int y1 = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y + this.getY());
         g2d.setColor(Color.lightGray);
         g2d.drawRect(x1, y1, com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x + this.getX() + this.getWidth2()) - x1, com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y + this.getY() + this.getHeight()) - y1);
         g2d.setFont(new Font("Dialog", 2, 10));
         // The placeholder says the image is missing when the section is keep-together, and that
         // it is loading otherwise.
         g2d.drawString(this.sectionRef.isKeepTogether()?this.fieldInfo.missingImageText:this.fieldInfo.loadingText, x1 + 5, y1 + 15);
      }
   }

   private static class ChildListRecord extends ConditionalBaseRecord {
      private ChildListRecord() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            try {
               this.name = reader.readString();
               this.text2 = reader.readString();
               parent.setPayloadPosition(1793);
               if(!this.readHeaderExtension(reader, parent)) {
                  return false;
               }
            } catch (IOException e) {
               // the extended header is optional
            }

            return true;
         }
      }
   }

   private static class ChildObjectReader extends BorderRecord4 {
      private int leftOffset;
      private int endOffset;

      private ChildObjectReader() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            try {
               this.leftOffset = reader.readCompactShort();
               this.endOffset = reader.readCompactShort();

               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  parent.setPayloadPosition(1793);
                  // These fields are read strictly in this order: size, extra-data bit, payload,
                  // then header extension. A failure after any step keeps the fields already read.
                  this.sizeValue = reader.readCompactInt();
                  this.hasExtraData = (reader.readUnsignedByte() & 1) != 0;
                  this.readPayload(reader, parent);
                  parent.setPayloadPosition(2048);
                  if(!this.readHeaderExtension(reader, parent)) {
                     return false;
                  }
               } catch (IOException e) {
                  // the extended header is optional
               }

               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }
   }

   private static class TypedRecordC extends ClearCurrentBlock {
      private TypedRecordC() {
      }

   }

   private static class ExtendedObjectReader extends LayoutElement {
      private int left2;
      private int top2;

      private ExtendedObjectReader() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            try {
               this.left2 = reader.readCompactShort();
               this.top2 = reader.readCompactShort();

               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  parent.setPayloadPosition(1793);
                  // Same order as in ChildObjectReader, with a line count in place of the size
                  // value.
                  this.lineCount = reader.readCompactInt();
                  this.hasExtraData = (reader.readUnsignedByte() & 1) != 0;
                  this.readPayload(reader, parent);
                  parent.setPayloadPosition(2048);
                  if(!this.readHeaderExtension(reader, parent)) {
                     return false;
                  }
               } catch (IOException e) {
                  // the extended header is optional
               }

               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }
   }

   private static class RangeRecord extends ConditionalRecord {
      private int offsetX;
      private int height2;

      private RangeRecord() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            try {
               this.offsetX = reader.readCompactShort();
               this.height2 = reader.readCompactShort();

               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  parent.setPayloadPosition(1793);
                  this.readPayload(reader, parent);
                  if(!this.readHeaderExtension(reader, parent)) {
                     return false;
                  }
               } catch (IOException e) {
                  // the extended header is optional
               }

               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }
   }

   private static class EmptyRecord4 extends BaseRecord {
      private EmptyRecord4() {
      }
   }

   private static class BorderRecord extends BorderedBox {
      private int lineLeft;
      private int lineRight;
      private int lineTop;
      private int lineBottom;
      private boolean leftEdge;
      private boolean rightEdge;
      private boolean noTopEdge;

      private BorderRecord() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            try {
               this.lineLeft = reader.readCompactShort();
               this.lineRight = reader.readCompactShort();
               this.lineTop = reader.readCompactShort();
               this.lineBottom = reader.readCompactShort();

               try {
                  // Bit 0 marks a left edge, bit 1 a right edge, and bit 2 suppresses the closing
                  // line. The payload position moves only when the flags byte is present.
                  int flags = reader.readUnsignedByte();
                  this.leftEdge = (flags & 1) != 0;
                  this.rightEdge = (flags & 2) != 0;
                  this.noTopEdge = (flags & 4) != 0;
                  parent.setPayloadPosition(1792);
               } catch (IOException e) {
                  // the edge flags are optional
               }

               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }

      public void drawFill(Graphics2D g2d, int x, int y) {
         // With neither edge flag the normal fill is used. The left-edge flag takes precedence
         // over the right-edge flag.
         if(!this.leftEdge && !this.rightEdge) {
            super.drawFill(g2d, x, y);
         } else {
            int x1 = x + this.getX();
            int x1a = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x1);
            int x2a = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x1 + this.getWidth2());
            int y1 = y + this.getY();
            int y1a = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y1);
            int y2a = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y1 + this.getHeight());
            g2d.setColor(Color.black);
            // Left-edge form: top and bottom lines, plus the left side unless bit 2 was set.
            if(this.leftEdge) {
               g2d.drawLine(x1a, y1a, x2a, y1a);
               g2d.drawLine(x1a, y2a, x2a, y2a);
               if(!this.noTopEdge) {
                  g2d.drawLine(x1a, y1a, x1a, y2a);
               }
            } else {
               // Right-edge form: both side lines, plus the top unless bit 2 was set.
               g2d.drawLine(x1a, y1a, x1a, y2a);
               g2d.drawLine(x2a, y1a, x2a, y2a);
               if(!this.noTopEdge) {
                  g2d.drawLine(x1a, y1a, x2a, y1a);
               }
            }

         }
      }
   }

   private static class RectangleReader extends BorderedBox {
      private int lineWidth;

      private RectangleReader() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            try {
               this.lineWidth = reader.readCompactShort();

               try {
                  // Only bit 0 of this byte is used, and it sets shading. The payload position
                  // moves only if the byte was read.
                  this.shaded = (reader.readUnsignedByte() & 1) != 0;
                  parent.setPayloadPosition(1793);
               } catch (IOException e) {
                  // the shading flag is optional
               }

               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }


   }

   private static class FillRectangleReader extends BorderedBox {
      private int fillOffset;

      private FillRectangleReader() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            try {
               this.fillOffset = reader.readCompactShort();

               try {
                  this.shaded = (reader.readUnsignedByte() & 1) != 0;
                  parent.setPayloadPosition(1793);
               } catch (IOException e) {
                  // the shading flag is optional
               }

               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }


   }

}
