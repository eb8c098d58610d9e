package com.dranetor.MetafileRenderer;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/* Reads the records of an enhanced metafile and creates the matching
 * record object for each record type.
 */
class EmfRecord extends MetafileRecordReader
{
	/* These are the record type values found in EMF record headers. */
	public static final int TYPE_HEADER = 1;
	public static final int TYPE_POLY_BEZIER = 2;
	public static final int TYPE_POLYGON = 3;
	public static final int TYPE_POLYLINE = 4;
	public static final int TYPE_POLY_BEZIER_TO = 5;
	public static final int TYPE_POLYLINE_TO = 6;
	public static final int TYPE_POLY_POLYLINE = 7;
	public static final int TYPE_POLY_POLYGON = 8;
	public static final int TYPE_SET_WINDOW_EXTENT = 9;
	public static final int TYPE_SET_WINDOW_ORIGIN = 10;
	public static final int TYPE_SET_VIEWPORT_EXTENT = 11;
	public static final int TYPE_SET_VIEWPORT_ORIGIN = 12;
	public static final int TYPE_SET_BRUSH_ORIGIN = 13;
	public static final int TYPE_EOF = 14;
	public static final int TYPE_SET_PIXEL_V = 15;
	public static final int TYPE_SET_MAPPER_FLAGS = 16;
	public static final int TYPE_SET_MAP_MODE = 17;
	public static final int TYPE_SET_BK_MODE = 18;
	public static final int TYPE_SET_POLY_FILL_MODE = 19;
	public static final int TYPE_SET_ROP2 = 20;
	public static final int TYPE_SET_STRETCH_BLT_MODE = 21;
	public static final int TYPE_SET_TEXT_ALIGN = 22;
	public static final int TYPE_SET_COLOUR_ADJUSTMENT = 23;
	public static final int TYPE_SET_TEXT_COLOUR = 24;
	public static final int TYPE_SET_BK_COLOUR = 25;
	public static final int TYPE_OFFSET_CLIP_REGION = 26;
	public static final int TYPE_MOVE_TO = 27;
	public static final int TYPE_SET_META_REGION = 28;
	public static final int TYPE_EXCLUDE_CLIP_RECT = 29;
	public static final int TYPE_INTERSECT_CLIP_RECT = 30;
	public static final int TYPE_SCALE_VIEWPORT_EXTENT = 31;
	public static final int TYPE_SCALE_WINDOW_EXTENT = 32;
	public static final int TYPE_SAVE_DC = 33;
	public static final int TYPE_RESTORE_DC = 34;
	public static final int TYPE_SET_WORLD_TRANSFORM = 35;
	public static final int TYPE_MODIFY_WORLD_TRANSFORM = 36;
	public static final int TYPE_SELECT_OBJECT = 37;
	public static final int TYPE_CREATE_PEN = 38;
	public static final int TYPE_CREATE_BRUSH_INDIRECT = 39;
	public static final int TYPE_DELETE_OBJECT = 40;
	public static final int TYPE_ANGLE_ARC = 41;
	public static final int TYPE_ELLIPSE = 42;
	public static final int TYPE_RECTANGLE = 43;
	public static final int TYPE_ROUND_RECT = 44;
	public static final int TYPE_ARC = 45;
	public static final int TYPE_CHORD = 46;
	public static final int TYPE_PIE = 47;
	public static final int TYPE_SELECT_PALETTE = 48;
	public static final int TYPE_CREATE_PALETTE = 49;
	public static final int TYPE_SET_PALETTE_ENTRIES = 50;
	public static final int TYPE_RESIZE_PALETTE = 51;
	public static final int TYPE_REALIZE_PALETTE = 52;
	public static final int TYPE_EXT_FLOOD_FILL = 53;
	public static final int TYPE_LINE_TO = 54;
	public static final int TYPE_ARC_TO = 55;
	public static final int TYPE_POLY_DRAW = 56;
	public static final int TYPE_SET_ARC_DIRECTION = 57;
	public static final int TYPE_SET_MITER_LIMIT = 58;
	public static final int TYPE_BEGIN_PATH = 59;
	public static final int TYPE_END_PATH = 60;
	public static final int TYPE_CLOSE_FIGURE = 61;
	public static final int TYPE_FILL_PATH = 62;
	public static final int TYPE_STROKE_AND_FILL_PATH = 63;
	public static final int TYPE_STROKE_PATH = 64;
	public static final int TYPE_FLATTEN_PATH = 65;
	public static final int TYPE_WIDEN_PATH = 66;
	public static final int TYPE_SELECT_CLIP_PATH = 67;
	public static final int TYPE_ABORT_PATH = 68;
	// no record type 69
	public static final int TYPE_GDI_COMMENT = 70;
	public static final int TYPE_FILL_REGION = 71;
	public static final int TYPE_FRAME_REGION = 72;
	public static final int TYPE_INVERT_REGION = 73;
	public static final int TYPE_PAINT_REGION = 74;
	public static final int TYPE_EXT_SELECT_CLIP_REGION = 75;
	public static final int TYPE_BIT_BLT = 76;
	public static final int TYPE_STRETCH_BLT = 77;
	public static final int TYPE_MASK_BLT = 78;
	public static final int TYPE_PARALLELOGRAM_BLT = 79;
	public static final int TYPE_SET_DIBITS_TO_DEVICE = 80;
	public static final int TYPE_STRETCH_DIBITS = 81;
	public static final int TYPE_EXT_CREATE_FONT_INDIRECT_W = 82;
	public static final int TYPE_EXT_TEXT_OUT_A = 83;
	public static final int TYPE_EXT_TEXT_OUT_W = 84;
	public static final int TYPE_POLY_BEZIER16 = 85;
	public static final int TYPE_POLYGON16 = 86;
	public static final int TYPE_POLYLINE16 = 87;
	public static final int TYPE_POLY_BEZIER_TO16 = 88;
	public static final int TYPE_POLYLINE_TO16 = 89;
	public static final int TYPE_POLY_POLYLINE16 = 90;
	public static final int TYPE_POLY_POLYGON16 = 91;
	public static final int TYPE_POLY_DRAW16 = 92;
	public static final int TYPE_CREATE_MONO_BRUSH = 93;
	public static final int TYPE_CREATE_DIB_PATTERN_BRUSH_POINT = 94;
	public static final int TYPE_EXT_CREATE_PEN = 95;
	public static final int TYPE_POLY_TEXT_OUT_A = 96;
	public static final int TYPE_POLY_TEXT_OUT_W = 97;
	public static final int TYPE_SET_ICM_MODE = 98;
	public static final int TYPE_CREATE_COLOUR_SPACE = 99;
	public static final int TYPE_SET_COLOUR_SPACE = 100;
	public static final int TYPE_DELETE_COLOUR_SPACE = 101;
	public static final int TYPE_GLS_RECORD = 102;
	public static final int TYPE_GLS_BOUNDED_RECORD = 103;
	public static final int TYPE_PIXEL_FORMAT = 104;
	public static final int TYPE_DRAW_ESCAPE = 105;
	public static final int TYPE_EXT_ESCAPE = 106;
	public static final int TYPE_START_DOC = 107;
	public static final int TYPE_SMALL_TEXT_OUT = 108;
	public static final int TYPE_FORCE_UFI_MAPPING = 109;
	public static final int TYPE_NAMED_ESCAPE = 110;
	public static final int TYPE_COLOUR_CORRECT_PALETTE = 111;
	public static final int TYPE_SET_ICM_PROFILE_A = 112;
	public static final int TYPE_SET_ICM_PROFILE_W = 113;
	public static final int TYPE_ALPHA_BLEND = 114;
	public static final int TYPE_ALPHA_DIB_BLEND = 115;
	public static final int TYPE_TRANSPARENT_BLT = 116;
	public static final int TYPE_TRANSPARENT_DIB = 117;
	public static final int TYPE_GRADIENT_FILL = 118;
	public static final int TYPE_SET_LINKED_UFIS = 119;
	public static final int TYPE_SET_TEXT_JUSTIFICATION = 120;
	public static final int TYPE_COLOUR_MATCH_TO_TARGET_W = 121;
	/**
	 * RECORD_NAMES is indexed by these values, with null at 0 and 69, so a new type must be
	 * appended there at the same position.
	 */
	public static final int TYPE_CREATE_COLOUR_SPACE_W = 122;

	/* Record names, indexed by record type. */
	static String[] RECORD_NAMES =
	{ null /* 0 */,
	  "EMRHeader", "EMRPolyBezier", "EMRPolygon"
	, "EMRPolyLine", "EMRPolyBezierTo", "EMRPolyLineTo"
	, "EMRPolyPolyLine", "EMRPolyPolygon"
	, "EMRSetWindowExtentEx", "EMRSetWindowOriginEx"
	, "EMRSetViewportExtentEx", "EMRSetViewportOriginEx"
	, "EMRSetBrushOriginEx", "EMREOF", "EMRSetPixelV"
	, "EMRSetMapperFlags", "EMRSetMapMode", "EMRSetBackMode"
	, "EMRSetPolyFillMode", "EMRSetROP2", "EMRSetStretchBlitMode"
	, "EMRSetTextAlign", "EMRSetColourAdjustment"
	, "EMRSetTextColour", "EMRSetBackColour"
	, "EMROffsetClipRegion", "EMRMoveToEx", "EMRSetMetaRegion"
	, "EMRExcludeClipRect", "EMRIntersectClipRect"
	, "EMRScaleViewportExtentEx", "EMRScaleWindowExtentEx"
	, "EMRSaveDC", "EMRRestoreDC", "EMRSetWorldTransform"
	, "EMRModifyWorldTransform", "EMRSelectObject", "EMRCreatePen"
	, "EMRCreateBrushIndirect", "EMRDeleteObject", "EMRAngleArc"
	, "EMREllipse", "EMRRectangle", "EMRRoundRect", "EMRArc", "EMRChord"
	, "EMRPie", "EMRSelectPalette", "EMRCreatePalette"
	, "EMRSetPaletteEntries", "EMRResizePalette", "EMRRealizePalette"
	, "EMRExtFloodFill", "EMRLineTo", "EMRArcTo", "EMRPolyDraw"
	, "EMRSetArcDirection", "EMRSetMiterLimit", "EMRBeginPath"
	, "EMREndPath", "EMRCloseFigure", "EMRFillPath"
	, "EMRStrokeAndFillPath", "EMRStrokePath", "EMRFlattenPath"
	, "EMRWidenPath", "EMRSelectClipPath", "EMRAbortPath", null
	, "EMRGDIComment", "EMRFillRegion", "EMRFrameRegion"
	, "EMRInvertRegion", "EMRPaintRegion", "EMRExtSelectClipRegion"
	, "EMRBitBlit", "EMRStretchBlit", "EMRMaskBlit"
	, "EMRParallelogramBlit", "EMRSetDIBitsToDevice", "EMRStretchDIBits"
	, "EMRExtCreateFontIndirectW", "EMRExtTextOutA", "EMRExtTextOutW"
	, "EMRPolyBezier16", "EMRPolygon16", "EMRPolyLine16"
	, "EMRPolyBezierTo16", "EMRPolyLineTo16"
	, "EMRPolyPolyLine16", "EMRPolyPolygon16", "EMRPolyDraw16"
	, "EMRCreateMonoBrush", "EMRCreateDIBPatternBrushPoint", "EMRExtCreatePen"
	, "EMRPolyTextOutA", "EMRPolyTextOutW"
	, "EMRSetICMMode", "EMRCreateColourSpace", "EMRSetColourSpace"
	, "EMRDeleteColourSpace", "EMRGLSRecord", "EMRGLSBoundedRecord"
	, "EMRPixelFormat", "EMRDrawEscape", "EMRExtEscape"
	, "EMRStartDoc", "EMRSmallTextOut", "EMRForceUFIMapping"
	, "EMRNamedEscape", "EMRColourCorrectPalette"
	, "EMRSetICMProfileA", "EMRSetICMProfileW", "EMRAlphaBlend"
	, "EMRAlphaDIBBlend", "EMRTransparentBlit", "EMRTransparentDIB"
	, "EMRGradientFill", "EMRSetLinkedUFIs", "EMRSetTextJustification"
	, "EMRColourMatchToTargetW", "EMRCreateColourSpaceW"
	};
	
	/**
    * Returns true iff the bytes from offset to offset-1+count in the given
    * array begin with a valid EMF header record.
	 */
	public static boolean isParsable(byte[] data, int offset, int count)
	{
        // The reader sees only count bytes from offset, so a slice shorter than a header makes the
        // check fail instead of reading past it.
        DataInput in = new DataInputStream(new ByteArrayInputStream(data, offset, count));
		return canParse(in);
	}

	/**
	 * Returns true iff the given stream begins with a valid EMF header record.
	 */
	public static boolean canParse(DataInput in)
	{
		// Only the first record is checked; nothing after the header is read.
		EmfHeaderRecord header = readHeaderRecord(in);
		return null != header;
	}
	
	/**
	 * Returns null for empty, truncated or unparsable input; no exception escapes from here.
	 */
	private static EmfHeaderRecord readHeaderRecord(DataInput in)
	{
		try
		{
			EmfHeaderRecord header = new EmfHeaderRecord();
			if (!header.readOptional(in)) return null;
			header.readData(in);
			// The header is parsed with no metafile, so header parsing must not depend on one.
			if (!header.parseRecord(null)) return null;
			// The data is cleared only after parseRecord has used it.
			header.setData(null);
			return header;
		} catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Reads records from the given input and sends them to the given metafile.
	 * @return true
	 */
	public static boolean readRecords(DataInput in, Metafile metafile)
		throws IOException
	{
		// Stops at the first null, which comes both at end of input and when a record fails to
		// parse, so records after a failed one are never read. An IOException, such as one for a
		// bad record size, reaches the caller.
		while (true)
		{
			EmfRecord r = readRecord(in, metafile);
			if (null == r) return true;
			metafile.addRecord(r);
		}
	}

	/** Reads a single record from the given reader.  Returns null at end of input or if the record cannot be parsed. */
	public static EmfRecord readRecord(DataInput in, Metafile m)
		throws IOException
	{
		try
		{
			// A plain EmfRecord reads the type, the size and the raw bytes; createCopy then
			// supplies the type-specific record that parses them.
			EmfRecord r = new EmfRecord();
			if (!r.readOptional(in)) return null;
			r.readData(in);
			// The copy must be an EmfRecord, or this cast throws ClassCastException.
			EmfRecord r2 = (EmfRecord) r.createCopy();
			if (!r2.parseRecord(m)) return null;
			r2.setData(null);
			return r2;
		} catch (IOException e)
		{
			throw e;
		}
	}

	boolean readOptional(DataInput in)
		throws IOException
	{
		// Running out of input exactly at a record boundary is the normal end and returns false.
		// An EOF while reading the size is not caught and reaches the caller.
		try { recordType = readSignedInt32(in); } catch (EOFException e)
		{
			return false;
		}
		// The size field counts the 8 header bytes, 4 for the type and 4 for the size itself.
		baseOffset   = 8;
		int recordSize = readSignedInt32(in);
		// A size under 8 would make dataLength negative.
		if (recordSize < baseOffset)
			throw new IOException("Invalid EMF record size: " + recordSize);
		// A size of 20, for example, leaves 12 data bytes.
		dataLength = recordSize - baseOffset;
		return true;
	}

	String typeName()
	{
		String answer = null;
		// Types 0 and 69, negative values and values past the table give null.
		if (0 <= recordType && recordType < RECORD_NAMES.length)
			answer = RECORD_NAMES[recordType];
		return answer;
	}
	
	MetafileRecordReader newInstance()
	{
		// Case values follow the TYPE_ constants. Any type without a case, including 69 and values
		// above 122, returns null through default.
		switch(recordType)
		{
			case (1): return new EmfHeaderRecord();

			case(2):  return new LongPointsRecord(); // bezier curves
			case(3):  return new LongPolygonReader(); // polygons
			case(4):  return new PolygonReadRecord(); // polylines
			case(5): return new PolyBezierToRecord(); // bezier curves tracing from current position
			case(6):  return new PolyLineToRecord(); // polylines tracing from current position

			case(7):  return new PolygonIntRecord();
			case(8):  return new MetaPolygonReader(); // compound polygons
						
			case(9):  return new SetWindowExtRecord();
			case(10):  return new SetWindowOriginRecord();
			
			case(11):  return new SetViewportExtRecord();
			case(12):  return new ViewportRecord();
			
			case(13):  return new PositionRecord();
			case(14):  return new EofRecord(); // end of EMF

			case(15):  return new PointColorRecord2(); // set pixel

			case(16):  return null; // no class SetMapperFlagsRecord in any part: read by the base reader
			case(17):  return new Int32Record();

			case(18):  return new ColorIndexRecord2();
			case(19):  return new ModeRecord();
			case(20):  return new StockObjectRecord(); // set raster operation
			case(21):  return new SetStretchBltModeRecord();
			case(22):  return new IndexRecord();
			case(23):  return null; // no class SetColourAdjustmentRecord in any part: read by the base reader
			case(24):  return new TextColorRecord(); // set text color
			case(25):  return new ColorRecord3(); // set text background color
			case(26):  return new IntPairRecord();

			case(27): return new OffsetRecord(); // move current position
			case(28):  return null; // no class SetMetaRegionRecord in any part: read by the base reader
			case(29): return new ExcludeClipRectRecord();
			case(30):  return new IntersectClipRectRecord();
			case(31):  return null; // no class ScaleViewportExtRecord in any part: read by the base reader
			case(32):  return null; // no class ScaleWindowExtRecord in any part: read by the base reader
			case(33):  return new SaveDcRecord();
			case(34):  return new ColorIndexRecord();
			case(35):  return new WorldTransformRecord();
			case(36): return new TransformRecord();

			case(37):  return new FlaggedIntRecord();
			case(38):  return new MetaPenRecord();
			case(39): return new FillRectRecord(); // create brush
			case(40):  return new MetaSelectRecord();
			case(41):  return new AngleArcRecord(); //arc
			case(42):  return new ClipRectRecord2();
			case(43):  return new MetaClipRectRecord();
			case(44):  return new RoundRectRecord();
			case (45): return new ArcRecord();
			case(46):  return new ChordRecord(); // chord
			
			case(47):  return new PieRecord();
			case(48):  return new SelectPaletteRecord();
			case(49):  return new CreatePaletteRecord();
			case(50):  return null; // no class SetPaletteEntriesRecord in any part: read by the base reader
			case (51): return null; // no class ResizePaletteRecord in any part: read by the base reader
			case (52): return new RealizePaletteRecord();

			case (53): return null; // no class ExtFloodFillRecord in any part: read by the base reader
			case (54): return new LineToRecord();
			case (55): return new ArcToRecord();
			case (56): return new LongPointReader();
			case(57):  return new ObjectSelectRecord();
			case (58): return new ScaleRecord();
			case (59): return null; // no class BeginPathRecord in any part: read by the base reader
			case (60): return null; // no class EndPathRecord in any part: read by the base reader
			case (61): return null; // no class CloseFigureRecord in any part: read by the base reader

			case (62): return null; // no class FillPathRecord in any part: read by the base reader
			case (63): return null; // no class StrokeAndFillPathRecord in any part: read by the base reader
			case (64): return null; // no class StrokePathRecord in any part: read by the base reader
			case (65): return null; // no class FlattenPathRecord in any part: read by the base reader
			case (66): return null; // no class WidenPathRecord in any part: read by the base reader
			case (67): return null; // no class SelectClipPathRecord in any part: read by the base reader

			case (68): return null; // no class AbortPathRecord in any part: read by the base reader
			case (70): return new MetaEmbeddedRecord();

			case (71): return null; // no class FillRegionRecord in any part: read by the base reader
			case (72): return null; // no class FrameRegionRecord in any part: read by the base reader
			case (73): return null; // no class InvertRegionRecord in any part: read by the base reader
			case (74): return null; // no class PaintRegionRecord in any part: read by the base reader
			case (75): return new ClipRegionRecord2();

			/* bitmap records */
			case (76): return new BitBltRecord3();
			case (77): return new StretchBltRecord();
			case (78): return null; // no class MaskBltRecord in any part: read by the base reader
			case (79): return null; // no class ParallelogramBltRecord in any part: read by the base reader

			case (80): return null; // no class SetDibitsToDeviceRecord in any part: read by the base reader
			case (81): return new StretchDibitsRecord();

			case (82): return new FontRecord();
			case (83): return new TextRecord3(); // draw simple text
			case (84): return new StringReadRecord();

			case (85): return new ShortPointsRecord();
			case (86): return new ShortPolygonReaderAl();
			case (87): return new PolyLine16Record();
			
			case (88): return new PolyBezierTo16Record();
			case (89): return new PolyLineTo16Record();
			case (90): return new PolyPolyLine16Record();
			case (91): return new ShortPolygonReaderDr();
			case (92): return new ShortPointReader();


			case (93): return null; // no class CreateMonoBrushRecord in any part: read by the base reader
			case (94): return new PatternBrushRecord();
			case (95): return new MetaBitmapRecord();

			case (96): return new WideStringRecord();
			case (97): return new StringRecord();

			/* colors matching for some types of devices */
			case (98): return new NoOpRecord();
			case (99): return null; // no class CreateColourSpaceRecord in any part: read by the base reader
			case (100): return null; // no class SetColourSpaceRecord in any part: read by the base reader
			case (101): return null; // no class DeleteColourSpaceRecord in any part: read by the base reader

			case (102): return null; // no class GlsRecord in any part: read by the base reader
			case (103): return null; // no class GlsBoundedRecord in any part: read by the base reader
			case (104): return null; // no class PixelFormatRecord in any part: read by the base reader
			case (105): return null; // no class DrawEscapeRecord in any part: read by the base reader
			case (106): return null; // no class ExtEscapeRecord in any part: read by the base reader
			case (107): return new StartDocRecord();
			case (108): return null; // no class SmallTextOutRecord in any part: read by the base reader
			case (109): return null; // no class ForceUfiMappingRecord in any part: read by the base reader
			case (110): return null; // no class NamedEscapeRecord in any part: read by the base reader
			case (111): return null; // no class ColourCorrectPaletteRecord in any part: read by the base reader
			case (112): return new ReservedRecord();
			case (113): return new PlaceholderRecord();
			case (114): return null; // no class AlphaBlendRecord in any part: read by the base reader
			case (115): return new HeaderRecord();
			case (116): return null; // no class TransparentBltRecord in any part: read by the base reader
			case (117): return null; // no class TransparentDibRecord in any part: read by the base reader
			case (118): return null; // no class GradientFillRecord in any part: read by the base reader
			case (119): return null; // no class SetLinkedUfisRecord in any part: read by the base reader
			case (120): return null; // no class SetTextJustificationRecord in any part (ViewportRecord sets the viewport origin: case 12): read by the base reader
			case (121): return null; // no class ColourMatchToTargetWRecord in any part: read by the base reader
			case (122): return null; // no class CreateColourSpaceWRecord in any part: read by the base reader

			default: return null;
		}

	}	
}
