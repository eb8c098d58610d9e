package com.torvevia.crystalreports.viewer.core;
import com.dranetor.MetafileRenderer.Metafile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Nested record types each read their own fields from a ValueReader in a fixed order and return
 * false when the stream fails, so later records stay aligned only if every field is consumed.
 */
public class Block extends com.torvevia.crystalreports.viewer.core.RecordContext {
   public static final int ROOT_TYPE = 0;
   
   private Vector children = new Vector();

   
   private static class B_ImageLoad extends StyledRecord {
      
      private B_ImageLoad() {
      }

      
      public boolean read(ValueReader reader, Block block) {
         // Fails without moving the payload position when the inherited read fails.
         if(!super.read(reader, block)) {
            return false;
         } else {
            // The position is set before and after the two strings.
            block.setPayloadPosition(2048);
            
            try {
               this.caption = reader.readString();
               this.description = reader.readString();
               block.setPayloadPosition(2128);
               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }
   }

   private static class I_Body extends BaseRecord {
      
      private I_Body() {
      }

      
      public boolean read(ValueReader reader, Block block) {
         // Applies whichever record is current before the index is cleared to -1.
         block.applyRecord(block.getCurrentRecord());
         block.setCurrentIndex(-1);
         return true;
      }
   }
   
   private static class EndMarkerRecord extends BaseRecord {
      
      private EndMarkerRecord() {
      }

      
      public boolean read(ValueReader reader, Block block) {
         // Consumes no bytes; only the payload position changes.
         block.setPayloadPosition(2336);
         return true;
      }
   }
   
   private static class E_CrossRef extends ObjectBoundsRecord {
      
      private E_CrossRef() {
      }

      
      public void paintContent(Graphics2D g, int x, int y, Rectangle clip) {
         if(this.getBorder() != null) {
            this.getBorder().drawBox(g, x + this.getX(), y + this.getY(), this.getWidth2(), this.getHeight(), true, true);
         }

      }
   }
   
   private static class DebugInfoRecord extends BaseRecord {
      
      private DebugInfoRecord() {
      }

      
      public boolean read(ValueReader reader, Block block) {
         block.setPayloadPosition(2144);
         
         try {
            int printJobId = reader.readCompactShort();
            int processId = reader.readCompactInt();
            String dataDateTimeStamp = reader.readString();
            int debugRecordId = reader.readInt();
            // The four values are printed to standard output and not kept. All are read so the
            // stream stays aligned.
            System.out.println("EPDebugInformation:");
            System.out.println("    printJobID = " + printJobId);
            System.out.println("    processID = " + processId);
            System.out.println("    dataDateTimeStamp = " + dataDateTimeStamp);
            System.out.println("    debugRecordID = " + debugRecordId);
            return true;
         } catch (IOException e) {
            return false;
         }
      }
   }
   
   private static class B_Page extends BaseRecord {
      private int pageIndex;

      
      private B_Page() {
         
      }

      
      public boolean read(ValueReader reader, Block block) {
         
         try {
            this.pageIndex = reader.readCompactShort();
         } catch (IOException e) {
            return false;
         }

         // The page index read here becomes the block's current index.
         block.setCurrentIndex(this.pageIndex);
         return true;
      }
   }
   
   private static class NoOpRecord extends BaseRecord {
      
      private NoOpRecord() {
         
      }

      
      public boolean read(ValueReader reader, Block block) {
         // Consumes no bytes.
         block.setPayloadPosition(2048);
         return true;
      }
   }
   
   private static class ConditionalBaseRecord extends BaseRecord {
      boolean hideLeftEdge;
      boolean hideRightEdge;
      boolean printable;
      boolean hasExtraData;
      private boolean hasChildReference;
      AlignmentRecord2 format;
      BoxBorder background;
      StyledRecord style;
      int left;
      int top;
      private int width;
      private int height;
      String name;
      String text2;
      private EndMarkerRecord child;
      SortSpec baseSection;
      SortSpec topSection;
      SortSpec bottomSection;
      private static Metafile arrowAscHover;
      private static Metafile arrowDescHover;
      private static Metafile arrowAscSelected;
      private static Metafile arrowDescSelected;
      private static Metafile arrowAscSelectedHover;
      private static Metafile arrowDescSelectedHover;
      private static Metafile arrowNoSort;
      private Rectangle arrowBounds;

      
      private ConditionalBaseRecord() {
         

      }
      

      public boolean isPrintable() {
         // An object with a format prints only when that format is filled, even with the printable
         // bit set.
         return this.printable && (this.format == null || this.format.isFilled());
      }

      public AlignmentRecord2 getFormat() {
         return this.format;
      }

      public BoxBorder getBackground() {
         return this.background;
      }

      public StyledRecord getStyle() {
         return this.style;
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

      public void setWidth(int width) {
         this.width = width;
      }

      public int getHeight() {
         return this.height;
      }

      public void setHeight(int height) {
         this.height = height;
      }

      /**
       * Half-open range: left 50 and width 100 cover x from 50 to 149.
       */
      public boolean containsPoint(int x, int y) {
         int dx = x - this.left;
         int dy = y - this.top;
         return 0 <= dx && dx < this.width && 0 <= dy && dy < this.height;
      }

      public SortSpec getSectionAt(int x, int y) {
         // The top half is checked first, and a point outside the arrow gets null.
         return this.inTopHalf(x, y)?this.topSection:(this.inBottomHalf(x, y)?this.bottomSection:null);
      }

      public boolean matchesSection(SortSpec section) {
         return com.torvevia.crystalreports.viewer.core.SortSpec.matches(section, this.baseSection);
      }

      public boolean read(ValueReader reader, Block block) {
         try {
            // Flag bits: 1 hides the left edge, 2 the right edge, 4 means explicit bounds follow,
            // 8 printable, 16 a child record follows. For example 0x0C gives explicit bounds and
            // printable.
            int flags = reader.readUnsignedByte();
            this.hideLeftEdge = (flags & 1) != 0;
            this.hideRightEdge = (flags & 2) != 0;
            boolean hasBounds = (flags & 4) != 0;
            this.printable = (flags & 8) != 0;
            this.hasChildReference = (flags & 16) != 0;
            // The three table indices must be read in this order, before any bounds.
            this.format = block.lineAt(reader.readCompactShort());
            this.background = block.imageAt(reader.readCompactShort());
            this.style = block.lastRecord().objectAt(reader.readCompactShort());
            if(hasBounds) {
               this.left = reader.readCompactInt();
               this.top = reader.readCompactInt();
               this.width = reader.readCompactInt();
               this.height = reader.readCompactInt();
            } else {
               // Without explicit bounds the referenced style supplies them, so it must not be
               // null here.
               this.left = this.style.getX();
               this.top = this.style.getY();
               this.width = this.style.getWidth2();
               this.height = this.style.getHeight();
            }
         } catch (IOException e) {
            return false;
         }

         // Registered on the page style only after a complete read; a failed read adds nothing.
         block.getPageStyle().addElement(this);
         return true;
      }

      // Skips the stored value; its size depends on the field's type.
      protected void readPayload(ValueReader reader, Block block) throws IOException {
         if(this.hasExtraData) {
            // The cast requires the style to be a FieldDefinition whenever hasExtraData is set.
            // Types 14 and unknown consume no bytes.
            switch(((FieldDefinition)this.getStyle()).getType()) {
            case 0:
               reader.readByte();
               break;
            case 1:
               reader.readUnsignedByte();
               break;
            case 2:
               reader.readShort();
               break;
            case 3:
               reader.readUnsignedShort();
               break;
            case 4:
               reader.readInt();
               break;
            case 5:
               reader.readInt();
               break;
            case 6:
            case 7:
               reader.readDouble();
               break;
            case 8:
               reader.readShort();
               break;
            case 9:
            case 10:
               reader.readInt();
               break;
            case 11:
            case 12:
            case 13:
               reader.readString();
               break;
            case 14:
            default:
               break;
            case 15:
               reader.readInt();
               reader.readInt();
            }

            // The payload position moves only when a value was actually skipped.
            block.setPayloadPosition(2048);
         }

      }

      protected boolean readHeaderExtension(ValueReader reader, Block block) throws IOException {
         if(this.hasChildReference) {
            // The next record must be an EndMarkerRecord or the cast throws. A null record fails
            // the read.
            this.child = (EndMarkerRecord)block.readNextRecord(reader);
            if(this.child == null) {
               return false;
            }

            block.setPayloadPosition(2336);
         }

         return true;
      }

      protected void createParts(int sortValue, Block block) throws IOException {
         // Sort sections exist only for a nonzero sort value and a style with body text. Otherwise
         // baseSection stays null.
         if(sortValue != 0 && this.getStyle().bodyText != null) {
            block.setPayloadPosition(3072);
            this.baseSection = new SortSpec(this.getStyle().bodyText, sortValue);
            // Top and bottom sections derive from the base one with 1 and 2, matching the arrow
            // halves used by getSectionAt.
            this.topSection = new SortSpec(this.baseSection, 1);
            this.bottomSection = new SortSpec(this.baseSection, 2);
         }

      }

      public String getName() {
         // An empty name counts as missing and falls back to the style's display name.
         return this.name != null && this.name.length() > 0?this.name:this.style.getDisplayName();
      }

      public boolean hasText() {
         return this.text2 != null && this.text2.length() != 0;
      }

      public String getText() {
         return this.text2;
      }

      public void paintContent(Graphics2D g, int x, int y, Rectangle clip) {
         if(this.background != null) {
            // An edge is drawn unless its flag hides it; showAllEdges on the format overrides the
            // hide flags.
            this.background.drawBox(g, x + this.left, y + this.top, this.width, this.height, !this.hideLeftEdge || this.format.showAllEdges, !this.hideRightEdge || this.format.showAllEdges);
         }

      }

      public void paintSortIndicator(Graphics2D g, int x, int y, SortSpec hovered, Rectangle clip) {
         Rectangle arrow = this.getArrowBounds();
         if(arrow == null) {
            return;
         }

         Metafile image = this.selectArrowImage(hovered);
         int deviceX = ScaleCalculator.toDeviceUnits(g, x + arrow.x);
         int deviceY = ScaleCalculator.toDeviceUnits(g, y + arrow.y);
         // Width and height are taken as differences of converted end points, so the far edges
         // round the same way as any shape starting there.
         int deviceWidth = ScaleCalculator.toDeviceUnits(g, x + arrow.x + arrow.width) - deviceX;
         int deviceHeight = ScaleCalculator.toDeviceUnits(g, y + arrow.y + arrow.height) - deviceY;
         image.renderAnisotropically(g, new Rectangle(deviceX, deviceY, deviceWidth, deviceHeight));
      }

      private Metafile selectArrowImage(SortSpec hovered) {
         // Reached only from paintSortIndicator after a non-null arrow, so baseSection is set
         // here. The hover variants are picked by identity with this object's own section specs.
         if(this.baseSection.isAscending()) {
            return hovered == this.bottomSection?arrowAscSelectedHover:arrowAscSelected;
         } else if(this.baseSection.isDescending()) {
            return hovered == this.topSection?arrowDescSelectedHover:arrowDescSelected;
         } else {
            return hovered == this.bottomSection?arrowDescHover:(hovered == this.topSection?arrowAscHover:arrowNoSort);
         }
      }

      private Rectangle getArrowBounds() {
         // No sort section means no arrow, and every arrow hit test then reports false.
         if(this.baseSection == null) {
            return null;
         } else {
            // Computed once on first use from the bounds at that moment. A later setWidth or
            // setHeight does not move it.
            if(this.arrowBounds == null) {
               // The arrow sits just right of the object, 225 by 345 units. It is centred
               // vertically when there is no format or alignY is 0. For a height of 1000, y moves
               // down by (1000 - 345) / 2 = 327. A height under 345 gives a negative offset, so
               // the arrow then rises above the top edge.
               this.arrowBounds = new Rectangle(this.left + this.width, this.top, 225, 345);
               if(this.format == null || this.format.getAlignY() == 0) {
                  this.arrowBounds.y += (this.height - 345) / 2;
               }
            }

            return this.arrowBounds;
         }
      }

      public boolean intersects(Graphics2D g, int x, int y, Rectangle clip) {
         if(!this.isPrintable()) {
            return false;
         } else if(this.background == null?super.intersects(g, x, y, clip):this.background.intersectsClip(g, x + this.left, y + this.top, this.width, this.height, clip)) {
            return true;
         } else {
            Rectangle arrow = this.getArrowBounds();
            if(arrow == null) {
               return false;
            } else {
               // Strict comparisons: an arrow that only touches the clip edge does not count as
               // intersecting.
               return y + arrow.y < clip.y + clip.height && y + arrow.y + arrow.height > clip.y && x + arrow.x < clip.x + clip.width && x + arrow.x + arrow.width > clip.x;
            }
         }
      }

      public boolean containsInBounds(int x, int y) {
         Rectangle arrow = this.getArrowBounds();
         if(arrow == null) {
            return false;
         } else {
            // Tests the arrow area only, not the object's own bounds.
            x -= arrow.x;
            y -= arrow.y;
            return 0 <= x && x < arrow.width && 0 <= y && y < arrow.height;
         }
      }

      public boolean inTopHalf(int x, int y) {
         Rectangle arrow = this.getArrowBounds();
         if(arrow == null) {
            return false;
         } else {
            x -= arrow.x;
            y -= arrow.y;
            // Integer halving: with height 345 the split falls at 172, so rows 0 to 171 are the
            // top half and 172 to 344 the bottom.
            return 0 <= x && x < arrow.width && 0 <= y && y < arrow.height / 2;
         }
      }

      public boolean inBottomHalf(int x, int y) {
         Rectangle arrow = this.getArrowBounds();
         if(arrow == null) {
            return false;
         } else {
            x -= arrow.x;
            y -= arrow.y;
            return 0 <= x && x < arrow.width && arrow.height / 2 <= y && y < arrow.height;
         }
      }

      public Rectangle getCellBounds(Shape shape, int x, int y) {
         return null;
      }

      public Rectangle getTextBounds(String text, int[] offsets, int x, int y) {
         return null;
      }

      public int getCharIndex(int x, int y) {
         return 0;
      }

      
      // Sort arrow images shown next to sortable objects.
      static {
         // Each image loads in its own try, so one failing read leaves only that field null.
         // Resources resolve through the loader of E_Object.
         ClassLoader loader = E_Object.class.getClassLoader();

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_ascendingSortHover.emf");
            arrowAscHover = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_descendingSortHover.emf");
            arrowDescHover = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_ascendingSortSelected.emf");
            arrowAscSelected = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_descendingSortSelected.emf");
            arrowDescSelected = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_ascendingSortSelectedHover.emf");
            arrowAscSelectedHover = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_descendingSortSelectedHover.emf");
            arrowDescSelectedHover = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_noSort.emf");
            arrowNoSort = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

      }
   }
   
   private static class LayoutElement extends LineCountRecord {
      private int left2;
      private int top2;

      
      private LayoutElement() {
      }

      
      public boolean read(ValueReader reader, Block block) {
         if(!super.read(reader, block)) {
            return false;
         } else {
            try {
               this.left2 = reader.readCompactShort();
               this.top2 = reader.readCompactShort();

               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  // The order is fixed: two offsets, name, text, count, flag byte, payload, then
                  // the optional child record.
                  block.setPayloadPosition(1793);
                  this.lineCount = reader.readCompactInt();
                  // Only bit 1 of this byte is used. It must be set before readPayload, which
                  // depends on it.
                  this.hasExtraData = (reader.readUnsignedByte() & 1) != 0;
                  this.readPayload(reader, block);
                  block.setPayloadPosition(2048);
                  if(this.readHeaderExtension(reader, block)) {
                     return true;
                  } else {
                     return false;
                  }
               } catch (IOException e) {
                  return true;
               }
            } catch (IOException e) {
               return false;
            }
         }
      }
   }
   
   private static class ChildObjectReader extends ExtraCountRecord {
      private int leftOffset;

      
      private int endOffset;

      
      private ChildObjectReader() {
      }

      
      public boolean read(ValueReader reader, Block block) {
         if(!super.read(reader, block)) {
            return false;
         } else {
            try {
               this.leftOffset = reader.readCompactShort();
               this.endOffset = reader.readCompactShort();

               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  // Same field order as LayoutElement, with the count stored as extraCount.
                  block.setPayloadPosition(1793);
                  this.extraCount = reader.readCompactInt();
                  this.hasExtraData = (reader.readUnsignedByte() & 1) != 0;
                  this.readPayload(reader, block);
                  block.setPayloadPosition(2048);
                  if(this.readHeaderExtension(reader, block)) {
                     return true;
                  } else {
                     return false;
                  }
               } catch (IOException e) {
                  return true;
               }
            } catch (IOException e) {
               return false;
            }
         }
      }

   }
   
   private static class BlankHandler extends BaseRecord {
      private BlankHandler() {
         
      }
      
      public boolean read(ValueReader reader, Block block) {
         // Clears the current page style and consumes no bytes.
         block.setPageStyle((SectionBase) null);
         return true;
      }
   }

   private static class BorderStyle extends BaseRecord {
      private int style;
      private Color color;
      public static final int MODE_NONE = 0;
      public static final int MODE_SOLID = 1;
      public static final int MODE_DASHED = 2;
      public static final int MODE_DOTTED = 3;
      public static final int MODE_DOUBLE = 4;

      
      private BorderStyle() {
      }

      public int getMode() {
         return this.style;
      }

      public Color getColor() {
         return this.color;
      }

      
      public boolean read(ValueReader reader, Block block) {
         block.setPayloadPosition(2048);

         try {
            // The mode is stored as read. The MODE constants name values 0 to 4.
            this.style = reader.readCompactShort();
            this.color = reader.readColor();
         } catch (IOException e) {
            return false;
         }

         // Added to the block only after both values were read.
         block.addBorderStyle(this);
         return true;
      }
   }

}
