package com.dranetor.MetafileRenderer;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Base reader for metafile records: it reads the first header and each later record, and maps each
 * record type to the subclass that parses it.
 */
class MetaRecord extends MetafileRecordReader
{
   /**
    * This is a tag of this reader, not a value read from the file: readHeader assigns it to any
    * first record that isn't APM. It can't collide with the 16-bit types set by
    * readExtendedHeader.
    */
   public static final int META_HEADER = 0xFFFF0000;
   /**
    * Matched against (second word << 16) + first word of the stream.
    */
   public static final int APM_HEADER = 0x9AC6CDD7;
   /**
    * From here on, types are compared with the unsigned 16-bit value that readExtendedHeader
    * reads.
    */
   public static final int META_EOF = 0x0000;
   public static final int META_SET_BK_COLOR = 0x0201;
   public static final int META_SET_BK_MODE = 0x0102;
   public static final int META_SET_MAP_MODE = 0x0103;
   public static final int META_SET_ROP2 = 0x0104;
   public static final int META_SET_REL_ABS = 0x0105;
   public static final int META_SET_POLY_FILL_MODE = 0x0106;
   public static final int META_SET_STRETCH_BLT_MODE = 0x0107;
   public static final int META_SET_TEXT_CHAR_EXTRA = 0x0108;
   public static final int META_SET_TEXT_COLOR = 0x0209;
   public static final int META_SET_TEXT_JUSTIFICATION = 0x020A;
   public static final int META_SET_WINDOW_ORG = 0x020B;
   public static final int META_SET_WINDOW_EXT = 0x020C;
   public static final int META_SET_VIEWPORT_ORG = 0x020D;
   public static final int META_SET_VIEWPORT_EXT = 0x020E;
   public static final int META_OFFSET_WINDOW_ORG = 0x020F;
   public static final int META_SCALE_WINDOW_EXT = 0x0410;
   public static final int META_OFFSET_VIEWPORT_ORG = 0x0211;
   public static final int META_SCALE_VIEWPORT_EXT = 0x0412;
   public static final int META_LINE_TO = 0x0213;
   public static final int META_MOVE_TO = 0x0214;
   public static final int META_EXCLUDE_CLIP_RECT = 0x0415;
   public static final int META_INTERSECT_CLIP_RECT = 0x0416;
   public static final int META_ARC = 0x0817;
   public static final int META_ELLIPSE = 0x0418;
   public static final int META_FLOOD_FILL = 0x0419;
   public static final int META_PIE = 0x081A;
   public static final int META_RECTANGLE = 0x041B;
   public static final int META_ROUND_RECT = 0x061C;
   public static final int META_PAT_BLT = 0x061D;
   public static final int META_SAVE_DC = 0x001E;
   public static final int META_SET_PIXEL = 0x041F;
   public static final int META_OFFSET_CLIP_RGN = 0x0220;
   public static final int META_TEXT_OUT = 0x0521;
   public static final int META_BIT_BLT = 0x0922;
   public static final int META_STRETCH_BLT = 0x0B23;
   public static final int META_POLYGON = 0x0324;
   public static final int META_POLYLINE = 0x0325;
   public static final int META_ESCAPE = 0x0626;
   public static final int META_RESTORE_DC = 0x0127;
   public static final int META_FILL_REGION = 0x0228;
   public static final int META_FRAME_REGION = 0x0429;
   public static final int META_INVERT_REGION = 0x012A;
   public static final int META_PAINT_REGION = 0x012B;
   public static final int META_SELECT_CLIP_REGION = 0x012C;
   public static final int META_SELECT_OBJECT = 0x012D;
   public static final int META_SET_TEXT_ALIGN = 0x012E;
   public static final int META_DRAW_TEXT = 0x062F;
   public static final int META_CHORD = 0x0830;
   public static final int META_SET_MAPPER_FLAGS = 0x0231;
   public static final int META_EXT_TEXT_OUT = 0x0A32;
   public static final int META_SET_DIB_TO_DEV = 0x0D33;
   public static final int META_SELECT_PALETTE = 0x0234;
   public static final int META_REALIZE_PALETTE = 0x0035;
   public static final int META_ANIMATE_PALETTE = 0x0436;
   public static final int META_SET_PALETTE_ENTRIES = 0x0037;
   public static final int META_POLY_POLYGON = 0x0538;
   public static final int META_RESIZE_PALETTE = 0x0139;
   public static final int META_DIB_BIT_BLT = 0x0940;
   public static final int META_DIB_STRETCH_BLT = 0x0B41;
   public static final int META_DIB_CREATE_PATTERN_BRUSH = 0x0142;
   public static final int META_STRETCH_DIB = 0x0F43;
   public static final int META_EXT_FLOOD_FILL = 0x0548;
   public static final int META_SET_LAYOUT = 0x0149;
   public static final int META_RESET_DC = 0x014C;
   public static final int META_START_DOC = 0x014D;
   public static final int META_START_PAGE = 0x004F;
   public static final int META_END_PAGE = 0x0050;
   public static final int META_ABORT_DOC = 0x0052;
   public static final int META_END_DOC = 0x005E;
   public static final int META_DELETE_OBJECT = 0x01F0;
   public static final int META_CREATE_PALETTE = 0x00F7;
   public static final int META_CREATE_BRUSH = 0x00F8;
   public static final int META_CREATE_PATTERN_BRUSH = 0x01F9;
   public static final int META_CREATE_PEN_INDIRECT = 0x02FA;
   public static final int META_CREATE_FONT_INDIRECT = 0x02FB;
   public static final int META_CREATE_BRUSH_INDIRECT = 0x02FC;
   public static final int META_CREATE_BITMAP_INDIRECT = 0x02FD;
   public static final int META_CREATE_BITMAP = 0x06FE;
   public static final int META_CREATE_REGION = 0x06FF;
   /**
    * True when the bytes from offset start with an APM or metafile header that parses. Any record
    * bytes after that header are never examined.
    */
   public static boolean parseBytes(byte[] data, int offset, int length) {
      DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data, offset, length));
      return isValidRecord(stream);
   }
   /**
    * Reads from input while checking, so the stream is left after the header, or wherever a
    * failure stopped it.
    */
   public static boolean isValidRecord(DataInput input) {
      MetaHeaderRecord header = readRecordFromStream(input);
      return header != null;
   }
   // Stream is advanced past the first record if it's an APM header.
   private static MetaHeaderRecord readRecordFromStream(DataInput input) {
      try {
         MetaRecord reader = new MetaRecord();
         reader.readHeader(input);
         // The copy is what gets parsed and returned, never reader itself.
         MetaRecord record = (MetaRecord)reader.createCopy();
         if (!record.parseRecord((Metafile)null)) {
            return null;}
         // The raw bytes are released once parsed; from here on, only the parsed fields are
         // available.
         record.setData((byte[])null);
         // An APM header is skipped by recursion, so the metafile header after it is what gets
         // returned. Each extra APM header costs one more stack frame.
         if (record.getRecordType() == APM_HEADER) {
            return readRecordFromStream(input);
         }
         if (record.getRecordType() != META_HEADER) {
            // Not a valid metafile
            return null;}
         return (MetaHeaderRecord)record;}
      catch (IOException e) {
         // Short or malformed input, including EOFException from readFully, is reported as invalid
         // instead of thrown.
         return null;}
   }
   /**
    * Adds records in file order until a META_EOF record, which is itself added before returning
    * true. Returns false as soon as readRecord gives null.
    */
   public static boolean readAllRecords(DataInput input, Metafile metafile) throws IOException {
      // Stays false after an APM header, so the next record is read as a header again, and
      // readExtendedHeader starts only after the metafile header.
      boolean headerRead = false;
      while (true) {
         // A null here means the stream ended at a size field, or a record failed to parse.
         MetaRecord record = readRecord(input, metafile, headerRead);
         if (record == null) {
            return false;
         }
         if (record.getRecordType() == META_HEADER) {
            headerRead = true;}
         metafile.addRecord(record);
         if (record.getRecordType() == META_EOF) {
            return true;}}
   }
   /**
    * Returns null on EOF at the size field or on a parse failure. Any other IOException, including
    * EOF later in the record, propagates.
    */
   public static MetaRecord readRecord(DataInput input, Metafile metafile, boolean headerRead) throws IOException {
      try {
         MetaRecord reader = new MetaRecord();
         // Only the first record lacks the size-and-type prefix, and readHeader reads its whole
         // body itself, so readData is called on this branch alone.
         if (headerRead) {
            if (!reader.readExtendedHeader(input)) {
               return null;
            }
            reader.readData(input);}
         else {
            reader.readHeader(input);}
         MetaRecord record = (MetaRecord)reader.createCopy();
         if (!record.parseRecord(metafile)) {
            return null;
         }
         // The raw bytes are dropped after parsing, as in readRecordFromStream.
         record.setData((byte[])null);
         return record;}

      catch (IOException e) {
         throw e;}
   }
   /**
    * The first record has no size-and-type prefix; its first two 16-bit words alone decide whether
    * it is APM or a metafile header.
    */
   void readHeader(DataInput input) throws IOException {
      int lowWord = MetafileRecordReader.readUnsignedInt16(input);
      int highWord = MetafileRecordReader.readUnsignedInt16(input);
      this.recordType = (highWord << 16) + lowWord == APM_HEADER ? APM_HEADER : META_HEADER;
      // An APM header has a fixed length; a metafile header gives its length in words.
      this.dataLength = this.recordType == META_HEADER ? highWord * 2 : 22;
      // An APM length of 22, or words 1 and 9 giving 18 bytes, both count from offset 0 of the
      // buffer.
      this.baseOffset = 0;
      // Fewer than 4 bytes could not hold the two words already read; this rejects a second word
      // of 0 or 1.
      if (this.dataLength < 4) {
         throw new IOException("MetaHeader record is too short: " + this.dataLength + " bytes.");
      }
      else {
         byte[] data = new byte[this.dataLength];
         // The two words already consumed are put back at the start of the buffer, low byte first,
         // so parsing sees the whole record from offset 0.
         data[0] = (byte) (lowWord & 0xFF);
         data[1] = (byte) (lowWord >> 8);
         data[2] = (byte) (highWord & 0xFF);
         data[3] = (byte) (highWord >> 8);
         // The rest of the record is filled in; a shorter stream throws EOFException.
         input.readFully(data, 4, this.dataLength - 4);
         this.setData(data);}
   }
   /**
    * Each later record starts with a 32-bit size in 16-bit words, counting its own 6-byte prefix,
    * followed by a 16-bit type.
    */
   boolean readExtendedHeader(DataInput input) throws IOException {
      try {
         this.baseOffset = 6;
         // A size of 5 words is 10 bytes, leaving a dataLength of 4 after the prefix. Sizes under
         // 3 words give a negative dataLength.
         this.dataLength = MetafileRecordReader.readSignedInt32(input) * 2 - this.baseOffset;}
      catch (EOFException e) {
         return false;}
      this.recordType = MetafileRecordReader.readUnsignedInt16(input);
      return true;
   }
   /**
    * A display name for each known type; null for any type not listed.
    */
   String typeName() {
      switch (this.recordType) {
         case APM_HEADER:
            return "APMHeader";
         case META_HEADER:
            return "MetaHeader";
         case META_EOF:
            return "MetaEOF";
         case META_SET_BK_COLOR:
            return "MetaSetBackColour";
         case META_SET_BK_MODE:
            return "MetaSetBackMode";
         case META_SET_MAP_MODE:
            return "MetaSetMapMode";
         case META_SET_ROP2:
            return "MetaSetROP2";
         case META_SET_REL_ABS:
            return "MetaSetRelAbs";
         case META_SET_POLY_FILL_MODE:
            return "MetaSetPolyFillMode";
         case META_SET_STRETCH_BLT_MODE:
            return "MetaSetStretchBlitMode";
         case META_SET_TEXT_CHAR_EXTRA:
            return "MetaSetTextCharExtra";
         case META_SET_TEXT_COLOR:
            return "MetaSetTextColour";
         case META_SET_TEXT_JUSTIFICATION:
            return "MetaSetTextJustification";
         case META_SET_WINDOW_ORG:
            return "MetaSetWindowOrigin";
         case META_SET_WINDOW_EXT:
            return "MetaSetWindowExtent";
         case META_SET_VIEWPORT_ORG:
            return "MetaSetViewportOrigin";
         case META_SET_VIEWPORT_EXT:
            return "MetaSetViewportExtent";
         case META_OFFSET_WINDOW_ORG:
            return "MetaOffsetWindowOrigin";
         case META_SCALE_WINDOW_EXT:
            return "MetaScaleWindowExtent";
         case META_OFFSET_VIEWPORT_ORG:
            return "MetaOffsetViewportOrigin";
         case META_SCALE_VIEWPORT_EXT:
            return "MetaScaleViewportExtent";
         case META_LINE_TO:
            return "MetaLineTo";
         case META_MOVE_TO:
            return "MetaMoveTo";
         case META_EXCLUDE_CLIP_RECT:
            return "MetaExcludeClipRect";
         case META_INTERSECT_CLIP_RECT:
            return "MetaIntersectClipRect";
         case META_ARC:
            return "MetaArc";
         case META_ELLIPSE:
            return "MetaEllipse";
         case META_FLOOD_FILL:
            return "MetaFloodFill";
         case META_PIE:
            return "MetaPie";
         case META_RECTANGLE:
            return "MetaRectangle";
         case META_ROUND_RECT:
            return "MetaRoundRect";
         case META_PAT_BLT:
            return "MetaPatBlit";
         case META_SAVE_DC:
            return "MetaSaveDC";
         case META_SET_PIXEL:
            return "MetaSetPixel";
         case META_OFFSET_CLIP_RGN:
            return "MetaOffsetClipRegion";
         case META_TEXT_OUT:
            return "MetaTextOut";
         case META_BIT_BLT:
            return "MetaBitBlit";
         case META_STRETCH_BLT:
            return "MetaStretchBlit";
         case META_POLYGON:
            return "MetaPolygon";
         case META_POLYLINE:
            return "MetaPolyLine";
         case META_ESCAPE:
            return "MetaEscape";
         case META_RESTORE_DC:
            return "MetaRestoreDC";
         case META_FILL_REGION:
            return "MetaFillRegion";
         case META_FRAME_REGION:
            return "MetaFrameRegion";
         case META_INVERT_REGION:
            return "MetaInvertRegion";
         case META_PAINT_REGION:
            return "MetaPaintRegion";
         case META_SELECT_CLIP_REGION:
            return "MetaSelectClipRegion";
         case META_SELECT_OBJECT:
            return "MetaSelectObject";
         case META_SET_TEXT_ALIGN:
            return "MetaSetTextAlign";
         case META_DRAW_TEXT:
            return "MetaDrawText";
         case META_CHORD:
            return "MetaChord";
         case META_SET_MAPPER_FLAGS:
            return "MetaSetMapperFlags";
         case META_EXT_TEXT_OUT:
            return "MetaExtTextOut";
         case META_SET_DIB_TO_DEV:
            return "MetaSetDIBToDev";
         case META_SELECT_PALETTE:
            return "MetaSelectPalette";
         case META_REALIZE_PALETTE:
            return "MetaRealizePalette";
         case META_ANIMATE_PALETTE:
            return "MetaAnimatePalette";
         case META_SET_PALETTE_ENTRIES:
            return "MetaSetPaletteEntries";
         case META_POLY_POLYGON:
            return "MetaPolyPolygon";
         case META_RESIZE_PALETTE:
            return "MetaResizePalette";
         case META_DIB_BIT_BLT:
            return "MetaDIBBitBlit";
         case META_DIB_STRETCH_BLT:
            return "MetaDIBStretchBlit";
         case META_DIB_CREATE_PATTERN_BRUSH:
            return "MetaDIBCreatePatternBrush";
         case META_STRETCH_DIB:
            return "MetaStretchDIB";
         case META_EXT_FLOOD_FILL:
            return "MetaExtFloodFill";
         case META_SET_LAYOUT:
            return "MetaSetLayout";
         case META_RESET_DC:
            return "MetaResetDC";
         case META_START_DOC:
            return "MetaStartDoc";
         case META_START_PAGE:
            return "MetaStartPage";
         case META_END_PAGE:
            return "MetaEndPage";
         case META_ABORT_DOC:
            return "MetaAbortDoc";
         case META_END_DOC:
            return "MetaEndDoc";
         case META_DELETE_OBJECT:
            return "MetaDeleteObject";
         case META_CREATE_PALETTE:
            return "MetaCreatePalette";
         case META_CREATE_BRUSH:
            return "MetaCreateBrush";
         case META_CREATE_PATTERN_BRUSH:
            return "MetaCreatePatternBrush";
         case META_CREATE_PEN_INDIRECT:
            return "MetaCreatePenIndirect";
         case META_CREATE_FONT_INDIRECT:
            return "MetaCreateFontIndirect";
         case META_CREATE_BRUSH_INDIRECT:
            return "MetaCreateBrushIndirect";
         case META_CREATE_BITMAP_INDIRECT:
            return "MetaCreateBitmapIndirect";
         case META_CREATE_BITMAP:
            return "MetaCreateBitmap";
         case META_CREATE_REGION:
            return "MetaCreateRegion";}
      return null;
   }
   /**
    * Picks the subclass that parses each type. Several types share one subclass: TEXT_OUT uses
    * MetaPolyRecord and DELETE_OBJECT uses MetaIntRecord.
    */
   MetafileRecordReader newInstance() {
      switch (this.recordType) {
         case APM_HEADER:
            return new ApmHeaderRecord();
         case META_HEADER:
            return new MetaHeaderRecord();
         case META_EOF:
            return new MetaEofRecord();
         case META_SET_BK_COLOR:
            return new MetaSetBackColourRecord();
         case META_SET_BK_MODE:
            return null; // no class MetaSetBackModeRecord in any part: read by the base reader
         case META_SET_MAP_MODE:
            return new MetaSetMapModeRecord();
         case META_SET_ROP2:
            return new MetaModeRecord();
         case META_SET_REL_ABS:
            return null; // no class MetaSetRelAbsRecord in any part: read by the base reader
         case META_SET_POLY_FILL_MODE:
            return null; // no class MetaSetPolyFillModeRecord in any part: read by the base reader
         case META_SET_STRETCH_BLT_MODE:
            return null; // no class MetaSetStretchBlitModeRecord in any part: read by the base reader
         case META_SET_TEXT_CHAR_EXTRA:
            return null; // no class MetaSetTextCharExtraRecord in any part: read by the base reader
         case META_SET_TEXT_COLOR:
            return new MetaSetTextColourRecord();
         case META_SET_TEXT_JUSTIFICATION:
            return null; // no class MetaSetTextJustificationRecord in any part: read by the base reader
         case META_SET_WINDOW_ORG:
            return new MetaSetWindowOriginRecord();
         case META_SET_WINDOW_EXT:
            return new MetaSetWindowExtentRecord();
         case META_SET_VIEWPORT_ORG:
            return new MetaSetViewportOriginRecord();
         case META_SET_VIEWPORT_EXT:
            return new MetaSetViewportExtentRecord();
         case META_OFFSET_WINDOW_ORG:
            return new MetaOffsetWindowOriginRecord();
         case META_SCALE_WINDOW_EXT:
            return new MetaScaleViewportRecord();
         case META_OFFSET_VIEWPORT_ORG:
            return new MetaOffsetViewportOriginRecord();
         case META_SCALE_VIEWPORT_EXT:
            return new MetaScaleWindowRecord();
         case META_LINE_TO:
            return new MetaLineToRecord();
         case META_MOVE_TO:
            return new MetaMoveToRecord();
         case META_EXCLUDE_CLIP_RECT:
            return new MetaExcludeClipRectRecord();
         case META_INTERSECT_CLIP_RECT:
            return new MetaIntersectClipRectRecord();
         case META_ARC:
            return new MetaArcRecord();
         case META_ELLIPSE:
            return new MetaEllipseRecord();
         case META_FLOOD_FILL:
            return null; // no class MetaFloodFillRecord in any part: read by the base reader
         case META_PIE:
            return null; // no class MetaPieRecord in any part: read by the base reader
         case META_RECTANGLE:
            return new MetaRectangleRecord();
         case META_ROUND_RECT:
            return new MetaRoundRectRecord();
         case META_PAT_BLT:
            return null; // no class MetaPatBlitRecord in any part: read by the base reader
         case META_SAVE_DC:
            return new MetaSaveDCRecord();
         case META_SET_PIXEL:
            return new MetaSetPixelRecord();
         case META_OFFSET_CLIP_RGN:
            return null; // no class MetaOffsetClipRegionRecord in any part: read by the base reader
         case META_TEXT_OUT:
            return new MetaPolyRecord();
         case META_BIT_BLT:
            return null; // no class MetaBitBlitRecord in any part: read by the base reader
         case META_STRETCH_BLT:
            return null; // no class MetaStretchBlitRecord in any part: read by the base reader
         case META_POLYGON:
            return new MetaPolygonRecord();
         case META_POLYLINE:
            return new MetaPolyLineRecord();
         case META_ESCAPE:
            return null; // no class MetaEscapeRecord in any part: read by the base reader
         case META_RESTORE_DC:
            return new MetaRestoreDCRecord();
         case META_FILL_REGION:
            return null; // no class MetaFillRegionRecord in any part: read by the base reader
         case META_FRAME_REGION:
            return null; // no class MetaFrameRegionRecord in any part: read by the base reader
         case META_INVERT_REGION:
            return null; // no class MetaInvertRegionRecord in any part: read by the base reader
         case META_PAINT_REGION:
            return null; // no class MetaPaintRegionRecord in any part: read by the base reader
         case META_SELECT_CLIP_REGION:
            return new MetaSelectClipRegionRecord();
         case META_SELECT_OBJECT:
            return new MetaSelectObjectRecord();
         case META_SET_TEXT_ALIGN:
            return null; // no class MetaSetTextAlignRecord in any part: read by the base reader
         case META_DRAW_TEXT:
            return null; // no class MetaDrawTextRecord in any part: read by the base reader
         case META_CHORD:
            return null; // no class MetaChordRecord in any part: read by the base reader
         case META_SET_MAPPER_FLAGS:
            return null; // no class MetaSetMapperFlagsRecord in any part: read by the base reader
         case META_EXT_TEXT_OUT:
            return new MetaExtTextOutRecord();
         case META_SET_DIB_TO_DEV:
            return null; // no class MetaSetDIBToDevRecord in any part: read by the base reader
         case META_SELECT_PALETTE:
            return new MetaSelectPaletteRecord();
         case META_REALIZE_PALETTE:
            return new MetaRealizePaletteRecord();
         case META_ANIMATE_PALETTE:
            return null; // no class MetaAnimatePaletteRecord in any part: read by the base reader
         case META_SET_PALETTE_ENTRIES:
            return null; // no class MetaSetPaletteEntriesRecord in any part: read by the base reader
         case META_POLY_POLYGON:
            return new MetaPolyPolygonRecord();
         case META_RESIZE_PALETTE:
            return null; // no class MetaResizePaletteRecord in any part: read by the base reader
         case META_DIB_BIT_BLT:
            return new MetaDIBBitBlitRecord();
         case META_DIB_STRETCH_BLT:
            return null; // MetaWindowRecord left out: its base BitmapBlitRecord is in no part: read by the base reader
         case META_DIB_CREATE_PATTERN_BRUSH:
            return new MetaDIBCreatePatternBrushRecord();
         case META_STRETCH_DIB:
            return new MetaStretchDIBRecord();
         case META_EXT_FLOOD_FILL:
            return null; // no class MetaExtFloodFillRecord in any part: read by the base reader
         case META_SET_LAYOUT:
            return null; // no class MetaSetLayoutRecord in any part: read by the base reader
         case META_RESET_DC:
            return null; // no class MetaResetDCRecord in any part: read by the base reader
         case META_START_DOC:
            return null; // no class MetaStartDocRecord in any part: read by the base reader
         case META_START_PAGE:
            return null; // no class MetaStartPageRecord in any part: read by the base reader
         case META_END_PAGE:
            return null; // no class MetaEndPageRecord in any part: read by the base reader
         case META_ABORT_DOC:
            return null; // no class MetaAbortDocRecord in any part: read by the base reader
         case META_END_DOC:
            return null; // no class MetaEndDocRecord in any part: read by the base reader
         case META_DELETE_OBJECT:
            return new MetaIntRecord();
         case META_CREATE_PALETTE:
            return new MetaCreatePaletteRecord();
         case META_CREATE_BRUSH:
            return null; // no class MetaCreateBrushRecord in any part: read by the base reader
         case META_CREATE_PATTERN_BRUSH:
            return null; // no class MetaCreatePatternBrushRecord in any part: read by the base reader
         case META_CREATE_PEN_INDIRECT:
            return new MetaCreatePenIndirectRecord();
         case META_CREATE_FONT_INDIRECT:
            return new MetaFontRecord();
         case META_CREATE_BRUSH_INDIRECT:
            return new MetaCreateBrushIndirectRecord();
         case META_CREATE_BITMAP_INDIRECT:
            return null; // no class MetaCreateBitmapIndirectRecord in any part: read by the base reader
         case META_CREATE_BITMAP:
            return null; // no class MetaCreateBitmapRecord in any part: read by the base reader
         case META_CREATE_REGION:
            return new MetaCreateRegionRecord();}
      return null;
   }
}
