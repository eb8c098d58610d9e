/*
 * Turns a stream of EMF records into typed record objects and adds them to a Metafile. Each record
 * begins with an 8-byte header holding a type and a total size; readRecordHeader stores the type
 * and the data length, readData loads the rest, and toTypedRecord turns the record into a typed
 * one, which is then parsed and has its data cleared. readAllRecords repeats readRecord until it
 * returns null, which happens when input ends before a type or a record fails to parse.
 * isValidBuffer and isValidStream run the same header, data and parse steps on a HeaderRecord with
 * no Metafile. The type constants, RECORD_NAMES and createRecord share one numbering.
 */
package com.dranetor.MetafileRenderer;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class EmfRecordReader extends Record
{
	// EMF record types.
    public static final int HEADER_TYPE                    = 1;
    /**
     * Each value is the type word read by readRecordHeader and also the index of its name in
     * RECORD_NAMES, so changing a number means moving the table entry too.
     */
    public static final int POLY_BEZIER_TYPE               = 2;
    public static final int POLYGON_TYPE                    = 3;
    public static final int POLY_LINE_TYPE                 = 4;
    public static final int POLY_BEZIER_TO_TYPE            = 5;
    public static final int POLY_LINE_TO_TYPE              = 6;
    public static final int POLY_POLY_LINE_TYPE            = 7;
    public static final int POLY_POLYGON_TYPE               = 8;
    public static final int SET_WINDOW_EXTENT_EX_TYPE      = 9;
    public static final int SET_WINDOW_ORIGIN_EX_TYPE      = 10;
    public static final int SET_VIEWPORT_EXTENT_EX_TYPE    = 11;
    public static final int SET_VIEWPORT_ORIGIN_EX_TYPE    = 12;
    public static final int SET_BRUSH_ORIGIN_EX_TYPE      = 13;
    /**
     * readAllRecords does not stop on this type; reading goes on until readRecord returns null.
     */
    public static final int EOF_TYPE                          = 14;
    public static final int SET_PIXEL_V_TYPE               = 15;
    public static final int SET_MAPPER_FLAGS_TYPE          = 16;
    public static final int SET_MAP_MODE_TYPE              = 17;
    public static final int SET_BACK_MODE_TYPE             = 18;
    public static final int SET_POLY_FILL_MODE_TYPE       = 19;
    public static final int SET_ROP2_TYPE                  = 20;
    public static final int SET_STRETCH_BLT_MODE_TYPE      = 21;
    public static final int SET_TEXT_ALIGN_TYPE            = 22;
    public static final int SET_COLOUR_ADJUSTMENT_TYPE    = 23;
    public static final int SET_TEXT_COLOUR_TYPE           = 24;
    public static final int SET_BACK_COLOUR_TYPE           = 25;
    public static final int OFFSET_CLIP_REGION_TYPE        = 26;
    public static final int MOVE_TO_EX_TYPE                 = 27;
    public static final int SET_META_REGION_TYPE           = 28;
    public static final int EXCLUDE_CLIP_RECT_TYPE         = 29;
    public static final int INTERSECT_CLIP_RECT_TYPE       = 30;
    public static final int SCALE_VIEWPORT_EXTENT_EX_TYPE   = 31;
    public static final int SCALE_WINDOW_EXTENT_EX_TYPE     = 32;
    public static final int SAVE_DC_TYPE                    = 33;
    public static final int RESTORE_DC_TYPE                = 34;
    public static final int SET_WORLD_TRANSFORM_TYPE        = 35;
    public static final int MODIFY_WORLD_TRANSFORM_TYPE    = 36;
    public static final int SELECT_OBJECT_TYPE             = 37;
    public static final int CREATE_PEN_TYPE                = 38;
    public static final int CREATE_BRUSH_INDIRECT_TYPE     = 39;
    public static final int DELETE_OBJECT_TYPE             = 40;
    public static final int ANGLE_ARC_TYPE                 = 41;
    public static final int ELLIPSE_TYPE                   = 42;
    public static final int RECTANGLE_TYPE                 = 43;
    public static final int ROUND_RECT_TYPE                = 44;
    public static final int ARC_TYPE                       = 45;
    public static final int CHORD_TYPE                     = 46;
    public static final int PIE_TYPE                       = 47;
    public static final int SELECT_PALETTE_TYPE            = 48;
    public static final int CREATE_PALETTE_TYPE            = 49;
    public static final int SET_PALETTE_ENTRIES_TYPE       = 50;
    public static final int RESIZE_PALETTE_TYPE            = 51;
    public static final int REALIZE_PALETTE_TYPE           = 52;
    public static final int EXT_FLOOD_FILL_TYPE            = 53;
    public static final int LINE_TO_TYPE                   = 54;
    public static final int ARC_TO_TYPE                    = 55;
    public static final int POLY_DRAW_TYPE                = 56;
    public static final int SET_ARC_DIRECTION_TYPE        = 57;
    public static final int SET_MITER_LIMIT_TYPE          = 58;
    public static final int BEGIN_PATH_TYPE               = 59;
    public static final int END_PATH_TYPE                 = 60;
    public static final int CLOSE_FIGURE_TYPE             = 61;
    public static final int FILL_PATH_TYPE                 = 62;
    public static final int STROKE_AND_FILL_PATH_TYPE     = 63;
    public static final int STROKE_PATH_TYPE               = 64;
    public static final int FLATTEN_PATH_TYPE              = 65;
    public static final int WIDEN_PATH_TYPE                = 66;
    public static final int SELECT_CLIP_PATH_TYPE         = 67;
    public static final int ABORT_PATH_TYPE                = 68;
    /**
     * There is no constant for 69: RECORD_NAMES holds null in that slot and createRecord reaches
     * its default, so a type-69 record gets no name.
     */
    public static final int GDI_COMMENT_TYPE               = 70;
    public static final int FILL_REGION_TYPE               = 71;
    public static final int FRAME_REGION_TYPE              = 72;
    public static final int INVERT_REGION_TYPE             = 73;
    public static final int PAINT_REGION_TYPE              = 74;
    public static final int EXT_SELECT_CLIP_REGION_TYPE   = 75;
    public static final int BIT_BLT_TYPE                   = 76;
    public static final int STRETCH_BLT_TYPE               = 77;
    public static final int MASK_BLT_TYPE                  = 78;
    public static final int PARALLELOGRAM_BLT_TYPE        = 79;
    public static final int SET_DIBITS_TO_DEVICE_TYPE      = 80;
    public static final int STRETCH_DIBITS_TYPE            = 81;
    public static final int EXT_CREATE_FONT_INDIRECT_W_TYPE = 82;
    public static final int EXT_TEXT_OUT_A_TYPE            = 83;
    public static final int EXT_TEXT_OUT_W_TYPE            = 84;
    public static final int POLY_BEZIER16_TYPE             = 85;
    public static final int POLYGON16_TYPE                  = 86;
    public static final int POLY_LINE16_TYPE               = 87;
    public static final int POLY_BEZIER_TO16_TYPE          = 88;
    public static final int POLY_LINE_TO16_TYPE            = 89;
    public static final int POLY_POLY_LINE16_TYPE          = 90;
    public static final int POLY_POLYGON16_TYPE             = 91;
    public static final int POLY_DRAW16_TYPE               = 92;
    public static final int CREATE_MONO_BRUSH_TYPE         = 93;
    public static final int CREATE_DIB_PATTERN_BRUSH_POINT_TYPE = 94;

    public static final int EXT_CREATE_PEN_TYPE            = 95;
    public static final int POLY_TEXT_OUT_A_TYPE           = 96;
    public static final int POLY_TEXT_OUT_W_TYPE           = 97;
    public static final int SET_ICM_MODE_TYPE              = 98;
    public static final int CREATE_COLOUR_SPACE_TYPE       = 99;
    public static final int SET_COLOUR_SPACE_TYPE          = 100;
    public static final int DELETE_COLOUR_SPACE_TYPE       = 101;
    public static final int GLS_RECORD_TYPE                = 102;
    public static final int GLS_BOUNDED_RECORD_TYPE        = 103;
    public static final int PIXEL_FORMAT_TYPE              = 104;
    public static final int DRAW_ESCAPE_TYPE               = 105;
    public static final int EXT_ESCAPE_TYPE               = 106;
    public static final int START_DOC_TYPE                = 107;
    public static final int SMALL_TEXT_OUT_TYPE           = 108;
    public static final int FORCE_UFI_MAPPING_TYPE        = 109;
    public static final int NAMED_ESCAPE_TYPE             = 110;
    public static final int COLOUR_CORRECT_PALETTE_TYPE    = 111;
    public static final int SET_ICM_PROFILE_A_TYPE         = 112;
    public static final int SET_ICM_PROFILE_W_TYPE         = 113;
    public static final int ALPHA_BLEND_TYPE               = 114;
    public static final int ALPHA_DIB_BLEND_TYPE           = 115;
    public static final int TRANSPARENT_BLT_TYPE           = 116;
    public static final int TRANSPARENT_DIB_TYPE           = 117;
    public static final int GRADIENT_FILL_TYPE             = 118;
    public static final int SET_LINKED_UFIS_TYPE           = 119;
    public static final int SET_TEXT_JUSTIFICATION_TYPE    = 120;
    public static final int COLOUR_MATCH_TO_TARGET_W_TYPE  = 121;
    /**
     * This is the highest type; RECORD_NAMES has 123 entries, indices 0 to 122, with null at 0 and
     * 69.
     */
    public static final int CREATE_COLOUR_SPACE_W_TYPE     = 122;

	/** Names of the record types, indexed by type. */
	static String[] RECORD_NAMES = new String[] 
		{
			null,
			"EMRHeader",
			"EMRPolyBezier",
			"EMRPolygon",
			"EMRPolyLine",
			"EMRPolyBezierTo",
			"EMRPolyLineTo",
			"EMRPolyPolyLine",
			"EMRPolyPolygon",
			"EMRSetWindowExtentEx",
			"EMRSetWindowOriginEx",
			"EMRSetViewportExtentEx",
			"EMRSetViewportOriginEx",
			"EMRSetBrushOriginEx",
			"EMREOF",
			"EMRSetPixelV",
			"EMRSetMapperFlags",
			"EMRSetMapMode",
			"EMRSetBackMode",
			"EMRSetPolyFillMode",
			"EMRSetROP2",
			"EMRSetStretchBlitMode",
			"EMRSetTextAlign",
			"EMRSetColourAdjustment",
			"EMRSetTextColour",
			"EMRSetBackColour",
			"EMROffsetClipRegion",
			"EMRMoveToEx",
			"EMRSetMetaRegion",	
			"EMRExcludeClipRect",
			"EMRIntersectClipRect",
			"EMRScaleViewportExtentEx",
			"EMRScaleWindowExtentEx",
			"EMRSaveDC",
			"EMRRestoreDC",
			"EMRSetWorldTransform",
			"EMRModifyWorldTransform",
			"EMRSelectObject",
			"EMRCreatePen",
			"EMRCreateBrushIndirect",
			"EMRDeleteObject",
			"EMRAngleArc",
			"EMREllipse",
			"EMRRectangle",
			"EMRRoundRect",
			"EMRArc",
			"EMRChord",
			"EMRPie",
			"EMRSelectPalette",
			"EMRCreatePalette",
			"EMRSetPaletteEntries",
			"EMRResizePalette",
			"EMRRealizePalette",
			"EMRExtFloodFill",
			"EMRLineTo",
			"EMRArcTo",
			"EMRPolyDraw",
			"EMRSetArcDirection",
			"EMRSetMiterLimit",
			"EMRBeginPath",
			"EMREndPath",
			"EMRCloseFigure",
			"EMRFillPath",
			"EMRStrokeAndFillPath",
			"EMRStrokePath",
			"EMRFlattenPath",
			"EMRWidenPath",
			"EMRSelectClipPath",
			"EMRAbortPath",
			null,
			"EMRGDIComment",
			"EMRFillRegion",
			"EMRFrameRegion",
			"EMRInvertRegion",
			"EMRPaintRegion",
			"EMRExtSelectClipRegion",
			"EMRBitBlit",
			"EMRStretchBlit",
			"EMRMaskBlit",
			"EMRParallelogramBlit",
			"EMRSetDIBitsToDevice",
			"EMRStretchDIBits",
			"EMRExtCreateFontIndirectW",
			"EMRExtTextOutA",
			"EMRExtTextOutW",
			"EMRPolyBezier16",
			"EMRPolygon16",
			"EMRPolyLine16",
			"EMRPolyBezierTo16",
			"EMRPolyLineTo16",
			"EMRPolyPolyLine16",
			"EMRPolyPolygon16",
			"EMRPolyDraw16",
			"EMRCreateMonoBrush",
			"EMRCreateDIBPatternBrushPoint",
			"EMRExtCreatePen",
			"EMRPolyTextOutA",
			"EMRPolyTextOutW",
			"EMRSetICMMode",
			"EMRCreateColourSpace",
			"EMRSetColourSpace",
			"EMRDeleteColourSpace",
			"EMRGLSRecord",
			"EMRGLSBoundedRecord",
			"EMRPixelFormat",
			"EMRDrawEscape",
			"EMRExtEscape",
			"EMRStartDoc",
			"EMRSmallTextOut",
			"EMRForceUFIMapping",
			"EMRNamedEscape",
			"EMRColourCorrectPalette",
			"EMRSetICMProfileA",
			"EMRSetICMProfileW",
			"EMRAlphaBlend",
			"EMRAlphaDIBBlend",
			"EMRTransparentBlit",
			"EMRTransparentDIB",
			"EMRGradientFill",
			"EMRSetLinkedUFIs",
			"EMRSetTextJustification",
			"EMRColourMatchToTargetW",
			"EMRCreateColourSpaceW",
		};

	/**
	 * The stream covers buffer[nOffset .. nOffset+nLength) without copying; ByteArrayInputStream
	 * cuts the length to the bytes left in the array, so an overlong nLength behaves like
	 * truncated input.
	 */
	public static boolean isValidBuffer(byte[] buffer, int nOffset, int nLength) {
		InputStream withoutFlags = new ByteArrayInputStream(buffer, nOffset, nLength);
		// Adapts the array slice to the DataInput that isValidStream takes.
		DataInputStream dataInput = new DataInputStream(withoutFlags);
		return isValidStream(dataInput);
	}

	/** Returns true if <code>inStream</code> contains valid EMF data.
	*/
	public static boolean isValidStream(DataInput dataInput)
	{
		// Only the first record is examined, and only whether it parses as a HeaderRecord; later
		// records are never read.
		return parseHeader(dataInput) != null;
	}

	/** Parse a EMF header from a DataInput.

	@param  dataInput		The input data.
	@return A <code>HeaderRecord</code> representing the file header; or null if the data isn't a valid file header.
	*/
	private static HeaderRecord parseHeader(DataInput dataInput) {
		// Null results from three cases: input ends before the type, parse rejects the data, or an
		// IOException is thrown, for example by a record size below 8 or a failing read while the
		// data is loaded.
		try {
			HeaderRecord header = new HeaderRecord();
			// The type word is read but not compared with HEADER_TYPE here; whether the data is a
			// header is left to HeaderRecord.parse.
			if (!header.readRecordHeader(dataInput)) return null;
			header.readData(dataInput);
			// A null Metafile is passed because validation has no document to update.
			if (!header.parse((Metafile)null))
				return null;
			// setData(null) runs only after a successful parse, the same order readRecord uses.
			header.setData((byte[])null);
			return header;
		}
		catch (IOException e) {
		}
		// Reached only through the IOException catch.
		return null;
	}

	/** Read metafile records, until no further record can be read.
	
	@param	dataInput	The input data.
	@param	metafile	The Metafile to which these records will be added.
	@return Always true.
	@exception IOException Thrown if an I/O error occurs
	*/ 
	public static boolean readAllRecords(DataInput dataInput, Metafile metafile) 
		throws IOException
	{
		// Read records (until no further record is returned)
		while (true) {
			// readRecord returns null both at end of input and for a record that fails to parse,
			// so a failed record ends reading and no later records are read; IOExceptions, such as
			// a bad record size, reach the caller.
			EmfRecordReader record = readRecord(dataInput, metafile);
			if (record==null)
				return true;
			// Records are added in stream order, one per iteration.
			metafile.addRecord(record);
		}
	}

	/** Read a metafile record from a DataInput.
	
		@param	dataInput		The input data.
		@param	metafile		The Metafile to which this record will be added.
		@return  An instance of the appropriate record class; or null if no record could be read.
		@exception IOException Thrown if an I/O error occurs.
	*/
	public static EmfRecordReader readRecord(DataInput dataInput, Metafile metafile)
		throws IOException
	{
		try {
			// A plain reader reads the header and data first, since which subclass to build is
			// only known once the type word has been read.
			EmfRecordReader recordBuilder = new EmfRecordReader();

			// Read the record header.
			if (!recordBuilder.readRecordHeader(dataInput)) {
				// Only an EOF before the type ends cleanly; an EOF later in the header escapes as
				// an IOException.
				return null;
			}

			// Read the record data.
			recordBuilder.readData(dataInput);

			// Parse the record and return it.
			EmfRecordReader record = (EmfRecordReader)recordBuilder.toTypedRecord();
			// A record whose parse returns false is dropped and null is returned, which
			// readAllRecords treats as the end of the records.
			if (!record.parse(metafile)) {
				return null;
			}
			// The data is cleared only after parse has read from it.
			record.setData((byte[])null);

			return record;
		}
		catch (IOException e) {
			throw e;
		}
	}

	/** 
	Read the record header, including the type and size, from <code>dataInput</code>.

	@return False if the end of the input is reached before the type.
	*/
	boolean readRecordHeader(DataInput dataInput)
		throws IOException
	{
		try {
			// The type word is read alone inside the try, so only an EOF at a record boundary
			// counts as end of input.
			type = readIntFrom(dataInput);
		}
		catch (EOFException e) {
			return false;
		}

		// The header is the type and size words, 8 bytes, and the size read next counts them.
		headerSize = 8;
		int recordSize = readIntFrom(dataInput);
		// A size below 8 would give a negative data length, so it throws instead: size 4 fails,
		// while size 8 gives a record with no data.
		if (recordSize < headerSize)
			throw new IOException("Invalid EMF record size: " + recordSize);
		// Example: a record size of 24 leaves dataSize 16, the bytes readData loads for parse.
		dataSize = recordSize - headerSize;

		return true;
	}

	/**
	 * Looks the name up by type used as index, e.g. type 41 gives "EMRAngleArc".
	 */
	String getRecordName()
	{
		String s = null;
		// Types outside 0..122 give null instead of an ArrayIndexOutOfBoundsException; types 0 and
		// 69 also give null from their table slots.
		if (0<=this.type && this.type<RECORD_NAMES.length)
			s = RECORD_NAMES[this.type];
		return s;
	}


	/** 
	Create a record of the appropriate type.
	*/
	Record createRecord()
	{
		// Each call returns a new, empty instance for the current type; the shown subclasses fill
		// their fields later in parse.
		switch (type) {
		// A header record met inside the stream maps to the same HeaderRecord class that
		// parseHeader uses for validation.
		case HEADER_TYPE:
			return new HeaderRecord();
		case POLY_BEZIER_TYPE:
			return new PolyBezierRecord();
		case POLYGON_TYPE:
			return new PolygonRecord();
		case POLY_LINE_TYPE:
			return new PolyLineRecord();
		case POLY_BEZIER_TO_TYPE:
			return new PolyBezierToRecord();
		case POLY_LINE_TO_TYPE:
			return new PolyLineToRecord();
		case POLY_POLY_LINE_TYPE:
			return new PolyPolyLineRecord();
		case POLY_POLYGON_TYPE:
			return new PolyPolygonRecord();
		case SET_WINDOW_EXTENT_EX_TYPE:
			return new SetWindowExtentExRecord();
		case SET_WINDOW_ORIGIN_EX_TYPE:
			return new SetWindowOriginExRecord();
		case SET_VIEWPORT_EXTENT_EX_TYPE:
			return new SetViewportExtentExRecord();
		case SET_VIEWPORT_ORIGIN_EX_TYPE:
			return new SetViewportOriginExRecord();
		case SET_BRUSH_ORIGIN_EX_TYPE:
			return new SetBrushOriginExRecord();
		// EofRecord's parseRecord and execute both just return true.
		case EOF_TYPE:
			return new EofRecord();
		case SET_PIXEL_V_TYPE:
			return new SetPixelVRecord();
		case SET_MAPPER_FLAGS_TYPE:
			return new SetMapperFlagsRecord();
		case SET_MAP_MODE_TYPE:
			return new SetMapModeRecord();
		case SET_BACK_MODE_TYPE:
			return new SetBackModeRecord();
		case SET_POLY_FILL_MODE_TYPE:
			return new SetPolyFillModeRecord();
		case SET_ROP2_TYPE:
			return new SetRop2Record();
		case SET_STRETCH_BLT_MODE_TYPE:
			return new SetStretchBltModeRecord();
		case SET_TEXT_ALIGN_TYPE:
			return new SetTextAlignRecord();
		case SET_COLOUR_ADJUSTMENT_TYPE:
			return new SetColourAdjustmentRecord();
		case SET_TEXT_COLOUR_TYPE:
			return new SetTextColourRecord();
		case SET_BACK_COLOUR_TYPE:
			return new SetBackColourRecord();
		case OFFSET_CLIP_REGION_TYPE:
			return new OffsetClipRegionRecord();
		case MOVE_TO_EX_TYPE:
			return new MoveToExRecord();
		case SET_META_REGION_TYPE:
			return new SetMetaRegionRecord();
		case EXCLUDE_CLIP_RECT_TYPE:
			return new ExcludeClipRectRecord();
		case INTERSECT_CLIP_RECT_TYPE:
			return new IntersectClipRectRecord();
		case SCALE_VIEWPORT_EXTENT_EX_TYPE:
			return new ScaleViewportExtentExRecord();
		case SCALE_WINDOW_EXTENT_EX_TYPE:
			return new ScaleWindowExtentExRecord();
		case SAVE_DC_TYPE:
			return new SaveDcRecord();
		case RESTORE_DC_TYPE:
			return new RestoreDcRecord();
		case SET_WORLD_TRANSFORM_TYPE:
			return new SetWorldTransformRecord();
		case MODIFY_WORLD_TRANSFORM_TYPE:
			return new ModifyWorldTransformRecord();
		case SELECT_OBJECT_TYPE:
			return new SelectObjectRecord();
		case CREATE_PEN_TYPE:
			return new CreatePenRecord();
		case CREATE_BRUSH_INDIRECT_TYPE:
			return new CreateBrushIndirectRecord();
		case DELETE_OBJECT_TYPE:
			return new DeleteObjectRecord();
		// AngleArcRecord extends ArcToRecord and fills the bounds and angle fields it inherits.
		case ANGLE_ARC_TYPE:
			return new AngleArcRecord();
		case ELLIPSE_TYPE:
			return new EllipseRecord();
		case RECTANGLE_TYPE:
			return new RectangleRecord();
		case ROUND_RECT_TYPE:
			return new RoundRectRecord();
		case ARC_TYPE:
			return new ArcRecord();
		case CHORD_TYPE:
			return new ChordRecord();
		case PIE_TYPE:
			return new PieRecord();
		case SELECT_PALETTE_TYPE:
			return new SelectPaletteRecord();
		case CREATE_PALETTE_TYPE:
			return new CreatePaletteRecord();
		case SET_PALETTE_ENTRIES_TYPE:
			return new SetPaletteEntriesRecord();
		case RESIZE_PALETTE_TYPE:
			return new ResizePaletteRecord();
		case REALIZE_PALETTE_TYPE:
			return new RealizePaletteRecord();
		case EXT_FLOOD_FILL_TYPE:
			return new ExtFloodFillRecord();
		case LINE_TO_TYPE:
			return new LineToRecord();
		case ARC_TO_TYPE:
			return new ArcToRecord();
		case POLY_DRAW_TYPE:
			return new PolyDrawRecord();
		case SET_ARC_DIRECTION_TYPE:
			return new SetArcDirectionRecord();
		case SET_MITER_LIMIT_TYPE:
			return new SetMiterLimitRecord();
		case BEGIN_PATH_TYPE:
			return new BeginPathRecord();
		case END_PATH_TYPE:
			return new EndPathRecord();
		case CLOSE_FIGURE_TYPE:
			return new CloseFigureRecord();
		case FILL_PATH_TYPE:
			return new FillPathRecord();
		case STROKE_AND_FILL_PATH_TYPE:
			return new StrokeAndFillPathRecord();
		case STROKE_PATH_TYPE:
			return new StrokePathRecord();
		case FLATTEN_PATH_TYPE:
			return new FlattenPathRecord();
		case WIDEN_PATH_TYPE:
			return new WidenPathRecord();
		case SELECT_CLIP_PATH_TYPE:
			return new SelectClipPathRecord();
		case ABORT_PATH_TYPE:
			return new AbortPathRecord();
		// The jump from 68 to 70 matches the gap in the constants and the null in RECORD_NAMES.
		case GDI_COMMENT_TYPE:
			return new GdiCommentRecord();
		case FILL_REGION_TYPE:
			return new FillRegionRecord();
		case FRAME_REGION_TYPE:
			return new FrameRegionRecord();
		case INVERT_REGION_TYPE:
			return new InvertRegionRecord();
		case PAINT_REGION_TYPE:
			return new PaintRegionRecord();
		case EXT_SELECT_CLIP_REGION_TYPE:
			return new ExtSelectClipRegionRecord();
		case BIT_BLT_TYPE:
			return new BitBltRecord();
		// StretchBltRecord and StretchDiBitsRecord fill the same destination, source, rop and
		// image fields but read them in different orders, and only StretchBltRecord skips the
		// image when a bitmap size is zero.
		case STRETCH_BLT_TYPE:
			return new StretchBltRecord();
		case MASK_BLT_TYPE:
			return new MaskBltRecord();
		case PARALLELOGRAM_BLT_TYPE:
			return new ParallelogramBltRecord();
		case SET_DIBITS_TO_DEVICE_TYPE:
			return new SetDiBitsToDeviceRecord();
		case STRETCH_DIBITS_TYPE:
			return new StretchDiBitsRecord();
		case EXT_CREATE_FONT_INDIRECT_W_TYPE:
			return new ExtCreateFontIndirectWRecord();
		case EXT_TEXT_OUT_A_TYPE:
			return new ExtTextOutARecord();
		case EXT_TEXT_OUT_W_TYPE:
			return new ExtTextOutWRecord();
		case POLY_BEZIER16_TYPE:
			return new PolyBezier16Record();
		case POLYGON16_TYPE:
			return new Polygon16Record();
		case POLY_LINE16_TYPE:
			return new PolyLine16Record();
		case POLY_BEZIER_TO16_TYPE:
			return new PolyBezierTo16Record();
		case POLY_LINE_TO16_TYPE:
			return new PolyLineTo16Record();
		// PolyPolyLine16Record supplies only readPolygon; everything else comes from
		// PolygonRecordBase.
		case POLY_POLY_LINE16_TYPE:
			return new PolyPolyLine16Record();
		case POLY_POLYGON16_TYPE:
			return new PolyPolygon16Record();
		case POLY_DRAW16_TYPE:
			return new PolyDraw16Record();
		case CREATE_MONO_BRUSH_TYPE:
			return new CreateMonoBrushRecord();
		case CREATE_DIB_PATTERN_BRUSH_POINT_TYPE:
			return new CreateDibPatternBrushPointRecord();
		case EXT_CREATE_PEN_TYPE:
			return new ExtCreatePenRecord();
		case POLY_TEXT_OUT_A_TYPE:
			return new PolyTextOutARecord();
		case POLY_TEXT_OUT_W_TYPE:
			return new PolyTextOutWRecord();
		case SET_ICM_MODE_TYPE:
			return new SetIcmModeRecord();
		case CREATE_COLOUR_SPACE_TYPE:
			return new CreateColourSpaceRecord();
		case SET_COLOUR_SPACE_TYPE:
			return new SetColourSpaceRecord();
		case DELETE_COLOUR_SPACE_TYPE:
			return new DeleteColourSpaceRecord();
		case GLS_RECORD_TYPE:
			return new GlsRecord();
		case GLS_BOUNDED_RECORD_TYPE:
			return new GlsBoundedRecord();
		case PIXEL_FORMAT_TYPE:
			return new PixelFormatRecord();
		case DRAW_ESCAPE_TYPE:
			return new DrawEscapeRecord();
		case EXT_ESCAPE_TYPE:
			return new ExtEscapeRecord();
		// StartDocRecord declares nothing, so it behaves exactly as NoOpRecordBase.
		case START_DOC_TYPE:
			return new StartDocRecord();
		case SMALL_TEXT_OUT_TYPE:
			return new SmallTextOutRecord();
		case FORCE_UFI_MAPPING_TYPE:
			return new ForceUfiMappingRecord();
		case NAMED_ESCAPE_TYPE:
			return new NamedEscapeRecord();
		case COLOUR_CORRECT_PALETTE_TYPE:
			return new ColourCorrectPaletteRecord();
		case SET_ICM_PROFILE_A_TYPE:
			return new SetIcmProfileARecord();
		case SET_ICM_PROFILE_W_TYPE:
			return new SetIcmProfileWRecord();
		case ALPHA_BLEND_TYPE:
			return new AlphaBlendRecord();
		case ALPHA_DIB_BLEND_TYPE:
			return new AlphaDibBlendRecord();
		case TRANSPARENT_BLT_TYPE:
			return new TransparentBltRecord();
		case TRANSPARENT_DIB_TYPE:
			return new TransparentDibRecord();
		case GRADIENT_FILL_TYPE:
			return new GradientFillRecord();
		case SET_LINKED_UFIS_TYPE:
			return new SetLinkedUfisRecord();
		case SET_TEXT_JUSTIFICATION_TYPE:
			return new SetTextJustificationRecord();
		case COLOUR_MATCH_TO_TARGET_W_TYPE:
			return new ColourMatchToTargetWRecord();
		case CREATE_COLOUR_SPACE_W_TYPE:
			return new CreateColourSpaceWRecord();
		// Type 0, type 69, negative values and values above 122 land here and get null.
		default:
			return null;
		}
	}



}
