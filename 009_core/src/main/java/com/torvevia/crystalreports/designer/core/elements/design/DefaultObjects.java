package com.torvevia.crystalreports.designer.core.elements.design;

import com.dranetor.client.helper.FieldHelper;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.data.BlobFieldImageAttributes;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.definition.BlobFieldObject;
import com.dranetor.sdk.occa.report.definition.BoxObject;
import com.dranetor.sdk.occa.report.definition.ChartObject;
import com.dranetor.sdk.occa.report.definition.ChartType;
import com.dranetor.sdk.occa.report.definition.CrossTabObject;
import com.dranetor.sdk.occa.report.definition.FieldHeadingObject;
import com.dranetor.sdk.occa.report.definition.Font;
import com.dranetor.sdk.occa.report.definition.FontColor;
import com.dranetor.sdk.occa.report.definition.FontStyle;
import com.dranetor.sdk.occa.report.definition.IBlobFieldObject;
import com.dranetor.sdk.occa.report.definition.IBoxObject;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.IFieldHeadingObject;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IFont;
import com.dranetor.sdk.occa.report.definition.IFontColor;
import com.dranetor.sdk.occa.report.definition.ILineObject;
import com.dranetor.sdk.occa.report.definition.IParagraph;
import com.dranetor.sdk.occa.report.definition.IParagraphTextElement;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ISubreportObject;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.definition.LineObject;
import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.definition.Paragraph;
import com.dranetor.sdk.occa.report.definition.ParagraphElements;
import com.dranetor.sdk.occa.report.definition.ParagraphTextElement;
import com.dranetor.sdk.occa.report.definition.Paragraphs;
import com.dranetor.sdk.occa.report.definition.Section;
import com.dranetor.sdk.occa.report.definition.SubreportObject;
import com.dranetor.sdk.occa.report.definition.TextObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.Color;

/**
 * Helper class which holds the skeleton definitions for the graphic elements we can add
 * to the report. Use one of the create.. methods to create a new item. All item
 * templates are created with the sizes and properties we want to set as default.
 */
final class DefaultObjects {
	/**
	 * The default font name
	 */
	private static final String defaultFontName = "Verdana";
	/**
	 * The default font size
	 */
	private static final int defaultFontSize = 10;
	/**
	 * The default width of a text object (in twips)
	 */
	private static final int defaultWidth = 1900;
	/**
	 * The default height of a text object (in twips)
	 */
	private static final int defaultHeight = 240;
	/**
	 * The default height of a chart object
	 */
	private static final int defaultChartHeight = 4309;
	/**
	 * The default width of a chart object
	 */
	private static final int defaultChartWidth = 7200;
	/**
	 * The default height of a subreport object
	 */
	private static final int defaultSubHeight = 385;
	/**
	 * The default width a subreport object
	 */
	private static final int defaultSubWidth = 10160;
	/**
	 * The default height of a blob image object
	 */
	private static final int DEFAULT_BLOB_HEIGHT = 1000;
	/**
	 * The default width of a blob image object
	 */
	private static final int DEFAULT_BLOB_WIDTH = 1000;
	/**
	 * The default size of a line or box object
	 */
	private static final int defaultSize = 800;

	/**
	 * Creates a text object initialized with the given text string
	 * 
	 * @param initialString the initial text
	 * @return an initialized Text Object
	 */
	public static ITextObject createText(final String initialString) {
		// The text run is set up before sizing. Top and left stay unset for the caller to place.
		final ITextObject textObject = new TextObject();
		initTextObject(textObject, initialString, false);

		textObject.setWidth(defaultWidth);
		textObject.setHeight(defaultHeight);
		// Top / left are not set here.
		
		return textObject;
	}
	
	/**
	 * Create a field heading object for the given field. This adds a text object for
	 * the field name, separating the field name from the field itself. It has
	 * no size or position set. It is up to the caller to set the offsets correctly. 
	 * This will create the text with the given display text, set up to point to the given field object.
	 *  
	 * @param field the field to create it from, must not be null
	 * @param displayText the text to display, null gives an empty text
	 * @return a new field heading object
	 */
	public static IFieldHeadingObject createFieldHeading(final IReportObject field, final String displayText) {
		final IFieldHeadingObject heading = new FieldHeadingObject();
		// The heading refers to its field only by the name the field has at this moment, so field
		// must not be null.
		heading.setFieldObjectName(field.getName());
		initTextObject(heading, displayText, true);
		return heading;
	}
	
	/**
	 * Initialize the text object with the given text string.
	 * @param textObject the object to initialize
	 * @param text the text to show
	 * @param bold - whether or not to create the font attributes as bold
	 */
	static void initTextObject(final ITextObject textObject, String text, final boolean bold)  {
		// With assertions enabled a null object fails here; otherwise the call returns without
		// doing anything.
		assert textObject!=null;
		if (textObject==null) return;
		// A null text becomes an empty run rather than being rejected.
		if (text == null) text = StringUtil.EMPTY_STRING;

		// The font is built on every call but is only used when no text run exists yet. An
		// existing run keeps its own font, so bold has no effect on it.
		final IFontColor fontColor = createDefaultFontColor();
		if (bold) {
			fontColor.getIFont().setFontStyle(FontStyle.Bold);
		}
		final IParagraphTextElement textElement = getFirstTextRun(textObject, fontColor);
		textElement.setText(text);
	}
	
	/**
	 * Return the first text run for the given text object. If the object does not have a text
	 * element, then create a new run using the given font info and add it.
	 * @param text the object to find the run in
	 * @param fontColor the font info to add when creating a new run
	 * @return the first run in the list
	 */
	private static IParagraphTextElement getFirstTextRun(final ITextObject text, final IFontColor fontColor) {
		// Ensures at least one paragraph exists, so index 0 below is always valid.
		final Paragraphs paragraphs = text.getParagraphs();
		if (paragraphs.isEmpty()) {
			final IParagraph paragraph = new Paragraph();
			paragraphs.add(paragraph);
		}
		final IParagraph paragraph = paragraphs.getParagraph(0);
		assert paragraph!=null;
		
		final ParagraphElements paragraphElements = paragraph.getParagraphElements();
		// Returns the first text run of the first paragraph and skips any non-text elements before
		// it. Later runs and paragraphs are left untouched.
		for (int i=0; i<paragraphElements.size(); i++) {
			if (paragraphElements.getParagraphElement(i) instanceof IParagraphTextElement) {
				return (IParagraphTextElement) paragraphElements.getParagraphElement(i);
			}
		}
		
		// A new run is appended after any non-text elements already in the paragraph.
		final IParagraphTextElement ret = new ParagraphTextElement();
		ret.setFontColor(fontColor);
		paragraphElements.add(ret);
		return ret;
	}

	/**
	 * Create a new font color with some defaults already assigned
	 */
	private static IFontColor createDefaultFontColor() {
		// Defaults are Verdana 10, normal style, not underlined, black.
		final IFont font = new Font();
		font.setUnderline(false);
		font.setFontStyle(FontStyle.Normal);
		font.setName(defaultFontName);
		font.setSize(defaultFontSize);
		final IFontColor fontColor = new FontColor();
		fontColor.setColor(Color.black);
		fontColor.setIFont(font);
		return fontColor;
	}

	/**
	 * Create a field object from the given database field
	 * Setting the size to the defaults (same as text field)
	 * 
	 * @return a new IFieldObject, does not set the top/left position
	 */
	public static IFieldObject createFieldObject(final IField field) {
		// Blob fields must go through createBlobObject instead; this is checked only when
		// assertions are enabled.
		assert field.getType()!=FieldValueType.blobField;
		final IFieldObject newObject = FieldHelper.createFieldObject(field);
		// Replaces the font FieldHelper assigned with the default one, so new field objects match
		// new text objects.
		newObject.setFontColor(createDefaultFontColor());
		newObject.setWidth(defaultWidth);
		newObject.setHeight(defaultHeight);
		
		// Top/Left set by the caller...
		return newObject;
	}

	/**
	 * Create a new blob object from the given field.
	 * @param field the field to use, must be the blob type
	 * @param db the database controller so we can get information about the field size
	 * @return a new blob object
	 */
	public static IBlobFieldObject createBlobObject(final IField field, final DatabaseController db) {
		assert field.getType()==FieldValueType.blobField;
		final IBlobFieldObject newObject = new BlobFieldObject();
		newObject.setDataSourceName(field.getFormulaForm());
		// Only database fields can supply image attributes. Other fields leave the blob at the
		// size the new object starts with.
		if (field instanceof IDBField) {
			initBlobAttributes(db, (IDBField)field, newObject);
		}
		return newObject;
	}
	
	/**
	 * Set the default size of the given blob object from information we
	 * got from the database
	 * @param db the database controller
	 * @param field the blob field we are using
	 * @param blob the object to set the size of
	 */
	private static void initBlobAttributes(final DatabaseController db, final IDBField field, final IBlobFieldObject blob) {
		// The 1000 x 1000 defaults are used only when the database call throws.
		int height = DEFAULT_BLOB_HEIGHT;
		int width = DEFAULT_BLOB_WIDTH;
		try {
			final BlobFieldImageAttributes attributes = db.getBlobFieldImageAttributes(field);
			// On success the database values are taken as they are, including zero.
			height = attributes.getHeight();
			width = attributes.getWidth();
		}
		catch (ReportSDKException ex) {
			// cannot trust this field, so use defaults
		}
		// Original and displayed size start out equal.
		blob.setOriginalHeight(height);
		blob.setHeight(height);
		blob.setOriginalWidth(width);
		blob.setWidth(width);
	}

	/**
     * Create a new line object for the defaults
     * @return the line template
     */
	public static ILineObject createLine() {
		final LineObject line = new LineObject();
		line.setLineStyle(LineStyle.singleLine);

		// a horizontal line of the default width
		line.setHeight(0);
		line.setWidth(defaultSize);
		
		return line;
	}

	/**
	 * Create a new box object for the defaults
	 * @return a new box template
	 */
	public static IBoxObject createBox() {
		final BoxObject box = new BoxObject();
		box.setLineStyle(LineStyle.singleLine);
		// A square box, 800 x 800.
		box.setWidth(defaultSize);
		box.setHeight(defaultSize);
		return box;
	}

	/**
	 * Create a new, default version of the chart object.
	 * @return a new, initialized chart object
	 */
	public static IChartObject createChart()  {
		final ChartObject chartObject = new ChartObject();
		// A detail chart, 7200 wide by 4309 high.
		chartObject.getChartDefinition().setChartType(ChartType.detail);
		chartObject.setWidth(defaultChartWidth);
		chartObject.setHeight(defaultChartHeight);
		return chartObject;
	}
	
	/**
	 * Create a new, default version of the cross tab object.
	 * @return a new cross tab object
	 */
	public static ICrossTabObject createCrossTab()  {
		// No size is set here; the cross tab keeps whatever its constructor gives it.
		return new CrossTabObject();
	}

	/**
	 * Create a new, default version of the subreport object.
	 * @return a new, initialized subreport object
	 */
	public static ISubreportObject createSubreport() {
		final SubreportObject subreport = new SubreportObject();
		subreport.setWidth(defaultSubWidth);
		subreport.setHeight(defaultSubHeight);
		return subreport;
	}
	
	/**
	 * Create a new and uninitialized group
	 * @return a new and uninitialized IGroup
	 */	
	public static IGroup createGroup() {
		return new Group();				
	}
	
	/**
	 * Create a new and uninitialized section
	 * @return a new and uninitialized ISection
	 */
	public static ISection createSection() {
		return new Section();			
	}
	
	/** private constructor, static class */
	private DefaultObjects() {
	}	
}
