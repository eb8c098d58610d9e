package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldHelper;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.formatting.DateFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.NumberFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.core.rendering.GraphicsInfo;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.DataDefController;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ISpecialField;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.definition.BooleanFieldFormat;
import com.dranetor.sdk.occa.report.definition.BooleanOutputFormat;
import com.dranetor.sdk.occa.report.definition.FieldObject;
import com.dranetor.sdk.occa.report.definition.Font;
import com.dranetor.sdk.occa.report.definition.FontStyle;
import com.dranetor.sdk.occa.report.definition.IBooleanFieldFormat;
import com.dranetor.sdk.occa.report.definition.IFieldFormat;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IFont;
import com.dranetor.sdk.occa.report.definition.IFontColor;
import com.dranetor.sdk.occa.report.definition.IIndentAndSpacingFormat;
import com.dranetor.sdk.occa.report.definition.IParagraph;
import com.dranetor.sdk.occa.report.definition.IParagraphElement;
import com.dranetor.sdk.occa.report.definition.IParagraphFieldElement;
import com.dranetor.sdk.occa.report.definition.IParagraphTextElement;
import com.dranetor.sdk.occa.report.definition.ITabStop;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.definition.IndentAndSpacingFormat;
import com.dranetor.sdk.occa.report.definition.LineSpacingType;
import com.dranetor.sdk.occa.report.definition.Paragraph;
import com.dranetor.sdk.occa.report.definition.ParagraphElementKind;
import com.dranetor.sdk.occa.report.definition.ParagraphElements;
import com.dranetor.sdk.occa.report.definition.ParagraphFieldElement;
import com.dranetor.sdk.occa.report.definition.ParagraphTextElement;
import com.dranetor.sdk.occa.report.definition.Paragraphs;
import com.dranetor.sdk.occa.report.definition.ReadingOrder;
import com.dranetor.sdk.occa.report.definition.TabStops;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.font.TextAttribute;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
 * Utility methods used by classes converting between a text element and a styled document.
 */
public class TextElementHelper
{
    /**  
     * Marker type whose single instance is used as a unique attribute value
     * that a document never contains.
     */
    public static final class EmptyAttributeValue
    {
        // There must only be one instance, therefore the constructor is private.
        private EmptyAttributeValue() {} 
    };
    
    // The only instance of EmptyAttributeValue. It is used in comparisons!
    public static final EmptyAttributeValue EMPTY_ATTRIBUTE_VALUE = new EmptyAttributeValue();
    
    // Attribute keys that describe an embedded field.
    private static final Object[] FIELD_ATTRIBUTES = {"embeddedFieldDataSource", //$NON-NLS-1$
                                                      "embeddedFieldName", //$NON-NLS-1$
                                                      "embeddedFieldValueType", //$NON-NLS-1$
                                                      "embeddedFieldFormat", //$NON-NLS-1$
                                                      PropertyIdentifier.booleanOutputFormat};

    /**
     * Remove all embedded field attributes from the attribute set.
     * @param attr The text element attribute set from which the field attributes are to be removed
     */
    public static void removeFieldAttributes(MutableAttributeSet attr)
    {
        // Removes every key that marks a leaf as an embedded field, including the boolean output
        // format.
        for (int i = 0; i < FIELD_ATTRIBUTES.length; i++)
        {
            attr.removeAttribute(FIELD_ATTRIBUTES[i]);
        }
    }
    
    /**
     * Convert a styledDocument into paragraphs.
     * 
     * @param styledDoc styled document to convert.
     * @param textElement text element used by the styled document. 
     * @return A paragraphs object created from the styled document
     * @throws ReportSDKException throws the exception if the paragraph creation fails.
     */
    public static Paragraphs styleDocumentToParagraphs(StyledDocument styledDoc, ITextElement textElement) throws ReportSDKException
    {
        // The list starts with one empty paragraph, so getParagraph(size() - 1) is always valid.
        // An empty document still yields one paragraph.
        Paragraphs paragraphs = new Paragraphs();
        paragraphs.add(new Paragraph());
        // True so that the first leaf met sets the properties of the initial paragraph.
        boolean isNewParagraph = true;
        Element root = styledDoc.getDefaultRootElement();
        int max = root.getElementCount();
        for (int idx=0; idx < max;  ++idx)
        {
            Element paraElement = root.getElement(idx);
            // The flag is threaded through every root child in document order. A paragraph opened
            // at the end of one leaf is formatted by the next leaf.
            isNewParagraph = processElement(paraElement, paragraphs, isNewParagraph, textElement.getDocument().getDataDefController());
        }
        return paragraphs;
    }

    /**
     * Walks the element tree depth-first, so leaves are visited in document order. Returns the
     * updated new-paragraph flag for the caller to pass on.
     */
    private static boolean processElement(Element element, Paragraphs paragraphs, boolean isNewParagraph, DataDefController dataDefCtr) throws ReportSDKException
    {
        if (element.isLeaf())
        {
            isNewParagraph = createParagraphElement(element, paragraphs, isNewParagraph, dataDefCtr);
        }
        else
        {
           int count = element.getElementCount();
            for(int idx=0 ; idx < count; ++idx)
            {
                Element subElement = element.getElement(idx);
                isNewParagraph = processElement(subElement, paragraphs, isNewParagraph, dataDefCtr);
            }
        }
        return isNewParagraph;
    }

    
    private static void setParagraphProperties(IParagraph paragraph, AttributeSet attr)
    {
        IFont font = new Font();
        setFontProperties(font, attr);

        IFontColor fontColor = paragraph.getFontColor();
        fontColor.setIFont(font); 
        fontColor.setColor(StyleConstants.getForeground(attr));
        
        setParagraphAlignment(paragraph, attr);
        setIndentAndSpacingFormat(paragraph, attr);
        setTabStops(paragraph, attr);
    }
    
    private static void setTabStops(IParagraph paragraph, AttributeSet attr)
    {
        TabSet tabSet = StyleConstants.getTabSet(attr);

        int count = tabSet.getTabCount();
        // With no tabs the paragraph's existing tab stops are left untouched.
        if(count > 0)
        {
            TabStops tabStops = new TabStops();
            
            for(int i = 0; i < count; i++)
            {
                TabStop tabStop = tabSet.getTab(i);
                int align = tabStop.getAlignment();

                ITabStop eromTabStop = new com.dranetor.sdk.occa.report.definition.TabStop();
                
                switch(align)
                {
                    case TabStop.ALIGN_LEFT:
                        eromTabStop.setAlignment(Alignment.left);
                        break;
                        
                    case TabStop.ALIGN_RIGHT:
                        eromTabStop.setAlignment(Alignment.right);
                        break;
                        
                    case TabStop.ALIGN_CENTER:
                        eromTabStop.setAlignment(Alignment.horizontalCenter);
                        break;
                        
                    case TabStop.ALIGN_DECIMAL:
                        eromTabStop.setAlignment(Alignment.decimal);
                        break;
                    
                    // Any alignment without a counterpart, such as bar, becomes left.
                    default:
                        eromTabStop.setAlignment(Alignment.left);
                        break;
                }

                // It is necessary to transform the position because that value in
                // TabStop is based on screen pixels. To convert twips to screen
                // pixels requires both points and the scale factor used by
                // awt's graphics context.
                double offset = getRealValue(tabStop.getPosition());
                // Positions come from awt pixels, are unscaled to points, and are then stored in
                // twips.
                eromTabStop.setXOffset(Unit.pointsToTwips(offset));
                
                tabStops.add(eromTabStop);
            }
            
            paragraph.setTabStops(tabStops);
        }
    }
    
    private static void setIndentAndSpacingFormat(IParagraph paragraph, AttributeSet attr)
    {
        IndentAndSpacingFormat indentAndSpacingFormat = new IndentAndSpacingFormat();

        double firstLineIndent = getRealValue(StyleConstants.getFirstLineIndent(attr));
        indentAndSpacingFormat.setFirstLineIndent(Unit.pointsToTwips(firstLineIndent));
        
        double leftIndent = getRealValue(StyleConstants.getLeftIndent(attr));
        indentAndSpacingFormat.setLeftIndent(Unit.pointsToTwips(leftIndent));
        
        double rightIndent =  getRealValue(StyleConstants.getRightIndent(attr));
        indentAndSpacingFormat.setRightIndent(Unit.pointsToTwips(rightIndent));

        Integer lineSpacingType = (Integer) attr.getAttribute("lineSpacingType"); //$NON-NLS-1$
        assert lineSpacingType != null;
        LineSpacingType type = LineSpacingType.from_int(lineSpacingType);
        indentAndSpacingFormat.setLineSpacingType(type);
       
        // This initial value is always replaced by one of the two branches below.
        double lineSpacing = -1.0;
        if(type.equals(LineSpacingType.multipleSpacing))
        {
            lineSpacing = StyleConstants.getLineSpacing(attr);
            // The attribute uses 0 as the base value for single spacing
            lineSpacing = convertAttributeToRealLineSpacing(lineSpacing);
        }
        else
        {
            // For non-multiple spacing the value is in points. It is rounded and converted to
            // twips by convertLineSpacingForEROM.
            lineSpacing = ((Float)attr.getAttribute("exactLineSpacing")).doubleValue(); //$NON-NLS-1$
        }
        
        // Clamping happens there, so the stored spacing always lies within getMinSpacing and
        // getMaxSpacing for the type.
        lineSpacing = convertLineSpacingForEROM(lineSpacing, type);
        indentAndSpacingFormat.setLineSpacing(lineSpacing);

        paragraph.setIndentAndSpacingFormat(indentAndSpacingFormat);
        
        // Set the reading order of the paragraph
        boolean isRTL = TextAttribute.RUN_DIRECTION_RTL.equals(attr.getAttribute(TextAttribute.RUN_DIRECTION));
        paragraph.setReadingOrder(isRTL? ReadingOrder.rightToLeft : ReadingOrder.leftToRight);        
    }

    private static void setParagraphAlignment(IParagraph paragraph, AttributeSet attr)
    {
        int alignment = StyleConstants.getAlignment(attr);
        switch (alignment)
        {
            case StyleConstants.ALIGN_RIGHT:
                paragraph.setAlignment(Alignment.right);
                break;

            case StyleConstants.ALIGN_CENTER:
                paragraph.setAlignment(Alignment.horizontalCenter);
                break;
            
            case StyleConstants.ALIGN_JUSTIFIED:
                paragraph.setAlignment(Alignment.justified);
                break;
            
            case StyleConstants.ALIGN_LEFT:
            default:
                paragraph.setAlignment(Alignment.left);
                break;
        }
    }
    
    private static void setFontProperties(IFont font, AttributeSet attr)
    {
        font.setName(StyleConstants.getFontFamily(attr));

        // Uses a float size so fractional point sizes are kept
        float fontSize = TextElementStyleConstants.getFontFloatSize(attr);
        // The document size is scaled to awt pixels, so it is unscaled back to points here.
        font.setSize((float)getRealValue(fontSize));
        
        boolean isBold = StyleConstants.isBold(attr);
        boolean isItalic = StyleConstants.isItalic(attr);

        // When the text is neither bold nor italic, the new Font keeps its default style.
        if (isBold)
        {
            if(isItalic)
            {
                font.setFontStyle(FontStyle.BoldItalic);
            }
            else
            {
                font.setFontStyle(FontStyle.Bold);
            }
        }
        else if(isItalic)
        {
            font.setFontStyle(FontStyle.Italic);
        }

        font.setUnderline(StyleConstants.isUnderline(attr));
        font.setStrikethrough(StyleConstants.isStrikeThrough(attr));
    }

    /*
     * Adds the paragraph elements for a leaf element. Text is split at new line characters,
     * each of which starts a new paragraph.
     */
    private static boolean createParagraphElement(Element element, Paragraphs paragraphs, boolean isNewParagraph, DataDefController dataDefCtr) throws ReportSDKException
    {
        if (element.isLeaf())
        {
            // New elements always go into the last paragraph, which is the one currently being
            // filled.
            IParagraph paragraph = paragraphs.getParagraph(paragraphs.size()-1);
            ParagraphElements paragraphElements = paragraph.getParagraphElements();
            AttributeSet attrSet =  element.getAttributes();

            // Paragraph properties are taken from the first leaf that falls into the paragraph.
            // Later leaves only add elements.
            if(isNewParagraph)
            {
                setParagraphProperties(paragraph, attrSet);
                isNewParagraph = false;
            }

            // Check the data source attribute
            String fieldDataSource = (String) attrSet.getAttribute("embeddedFieldDataSource"); //$NON-NLS-1$
            // A leaf that carries a data source attribute is an embedded field and produces no
            // text element, whatever characters it covers.
            if (fieldDataSource != null)
            {
                // If the data source no longer resolves to a field, the leaf adds nothing to the
                // paragraph.
                if (dataDefCtr.findFieldByFormulaForm(fieldDataSource) != null)
                {
                    // This is a field
                    IParagraphFieldElement fieldElement = new ParagraphFieldElement();                    
                    // The properties must be set before the data source, because setFieldFormat
                    // reads the data source from the attribute set rather than from the element.
                    setFieldElementProperties(fieldElement, attrSet, dataDefCtr);
                    fieldElement.setDataSource(fieldDataSource);                    
                    paragraphElements.add(fieldElement);
                }
            }
            else
            {
                String text;
                 
                /*
                 * The document ends with an implicit new line char. When the element reaches the
                 * end of the document, its final new line char does not start another paragraph.
                 */
                 boolean elementAtEndOfDoc = element.getDocument().getEndPosition().getOffset() == element.getEndOffset();         
                
                 try
                 {
                     text = element.getDocument().getText(element.getStartOffset(), element.getEndOffset() - element.getStartOffset());
                 }
                 catch (BadLocationException ble)
                 {
                     // This should never happen
                     assert (false);
                     text = StringUtil.EMPTY_STRING;
                 }
                        
                // Delimiters are returned as tokens, so each separator arrives on its own. A
                // "\r\n" pair gives two separator tokens and so two paragraph breaks. Text between
                // separators arrives as one token.
                StringTokenizer stringTokenizer = new StringTokenizer(text, "\n\r\f", true); //$NON-NLS-1$
                
                while (stringTokenizer.hasMoreTokens())
                {
                    String token = stringTokenizer.nextToken();
                    // Any token that is not a single separator character is plain text and becomes
                    // one text element in the current paragraph.
                    if(!(token.equalsIgnoreCase("\n") || token.equalsIgnoreCase("\r") || token.equalsIgnoreCase("\f"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        IParagraphTextElement textElement = new ParagraphTextElement();                        
                        setTextElementProperties(textElement, attrSet);
                        textElement.setText(token);
                        paragraphElements.add(textElement);
                    }
                    else
                    {                            	
                        if(paragraphElements.size() == 0)
                        {
                            // An empty paragraph gets an empty text element that
                            // carries the font attributes.
                            IParagraphTextElement emptyTextElement = new ParagraphTextElement();                        
                            setTextElementProperties(emptyTextElement, attrSet);
                            emptyTextElement.setText(StringUtil.EMPTY_STRING);
                            paragraphElements.add(emptyTextElement);
                        }             	
                                                
                        /*
                         * The last new line char of the document does not start a new paragraph.
                         */
                        if(stringTokenizer.hasMoreTokens())
                        {
                            paragraphs.add(new Paragraph());
                            paragraph = paragraphs.getParagraph(paragraphs.size()-1);
                            paragraphElements = paragraph.getParagraphElements();
                            setParagraphProperties(paragraph, attrSet);
                        }
                        else if(!elementAtEndOfDoc)
                        {
                            paragraphs.add(new Paragraph());
                            paragraph = paragraphs.getParagraph(paragraphs.size()-1);
                            isNewParagraph = true;
                        }
                    }
                }
            }
        }
        return isNewParagraph;
    }
    
    private static void setTextElementProperties(IParagraphTextElement textElement, AttributeSet attrSet)
    {
        textElement.setKind(ParagraphElementKind.text);

        setParagraphElementProperties(textElement, attrSet);
        
        // The attribute may be absent, in which case the element keeps its own spacing.
        Float charSpacing = (Float) attrSet.getAttribute("characterSpacing"); //$NON-NLS-1$
        if(charSpacing != null)
        {
            // the attribute is in points, convert to twips.
            textElement.setCharacterSpacing((int)(charSpacing.floatValue() * 20.0));
        }
    }
    
    private static void setFieldElementProperties(IParagraphFieldElement fieldElement, AttributeSet attrSet, DataDefController dataDefCtr) throws ReportSDKException
    {
        fieldElement.setKind(ParagraphElementKind.field);
        setParagraphElementProperties(fieldElement, attrSet);
        setFieldFormat(fieldElement, attrSet, dataDefCtr);
    }

    private static void setParagraphElementProperties( IParagraphElement paragraphElement, AttributeSet attr)
    {
        IFont font = new Font();
        setFontProperties(font, attr);

        IFontColor fontColor = paragraphElement.getFontColor();
        fontColor.setIFont(font); 
        fontColor.setColor(StyleConstants.getForeground(attr));
    }

    /**
     * Set the paragraph element's field format. The field value type stored in the attribute
     * set is checked against the current field value type of the field found in the document's fields. If they
     * are different the field's format is replaced by a default one.
     * @param fieldElement The element that the field format is to be copied to.
     * @param attr The attribute set containing the field format.
     * @param dataDefCtr The document's data def controller.
     * @throws ReportSDKException when an action on the SDK fails
     */
    private static void setFieldFormat(IParagraphFieldElement fieldElement, AttributeSet attr, DataDefController dataDefCtr) throws ReportSDKException
    {
        assert(dataDefCtr != null);
        FieldValueType fieldValueType = (FieldValueType) attr.getAttribute("embeddedFieldValueType"); //$NON-NLS-1$
        String dataSource = (String) attr.getAttribute("embeddedFieldDataSource"); //$NON-NLS-1$
        FieldValueType newFieldValueType = dataDefCtr.guessFieldValueTypeFromFormulaForm(dataSource);
        // Only when the stored value type still matches the current one are the formats kept in
        // the attributes copied onto the element's format.
        if(fieldValueType.equals(newFieldValueType))
        {
            // The field's value type has not changed
            IFieldFormat fieldFormat = fieldElement.getFieldFormat();
            if(fieldValueType.equals(FieldValueType.booleanField))
            {
                setBooleanFieldFormat(fieldFormat, attr);
            }
            else if(
                    fieldValueType.equals(FieldValueType.currencyField)
                    || fieldValueType.equals(FieldValueType.numberField)
                    || fieldValueType.equals(FieldValueType.int16sField)
                    || fieldValueType.equals(FieldValueType.int16uField)
                    || fieldValueType.equals(FieldValueType.int32sField)
                    || fieldValueType.equals(FieldValueType.int32uField)
                    || fieldValueType.equals(FieldValueType.int8sField)
                    || fieldValueType.equals(FieldValueType.int8uField)
                   )
            {
                setNumberFieldFormat(fieldFormat, attr);
            }
            else if(fieldValueType.equals(FieldValueType.dateField))
            {
                setDateFieldFormat(fieldFormat, attr);
            }
            else if(fieldValueType.equals(FieldValueType.timeField))
            {
                setTimeFieldFormat(fieldFormat, attr);
            }
            else if(fieldValueType.equals(FieldValueType.dateTimeField))
            {
                // Date-time fields take the date, the time and the date-time parts in turn. Each
                // call also sets the common format from the same attribute, so the result is that
                // one common format.
                setDateFieldFormat(fieldFormat, attr);
                setTimeFieldFormat(fieldFormat, attr);
                setDateTimeFieldFormat(fieldFormat, attr);
            }
        }
        else
        {
            // The field's value type has changed; use the default format of the new value type.
            IFieldObject fieldObj = new FieldObject();
            fieldObj.setFieldValueType(newFieldValueType, Locale.getDefault());
            IFieldFormat fieldFormat =  fieldObj.getFieldFormat();                    
            fieldElement.setFieldFormat(fieldFormat);
        }
    }

    private static void setDateTimeFieldFormat(IFieldFormat fieldFormat, AttributeSet attr)
    {
        Object obj = attr.getAttribute("embeddedFieldFormat"); //$NON-NLS-1$
        // The instanceof check also covers an absent attribute, which leaves the field format
        // unchanged.
        if(obj instanceof SimpleFormattingProperties)
        {
            SimpleFormattingProperties props = (SimpleFormattingProperties) obj;
            IFieldFormat newFormat = props.getFieldFormat();
            fieldFormat.setDateTimeFormat(newFormat.getDateTimeFormat());
            fieldFormat.setCommonFormat(newFormat.getCommonFormat());
        }                
    }

    private static void setTimeFieldFormat(IFieldFormat fieldFormat, AttributeSet attr)
    {
        Object obj = attr.getAttribute("embeddedFieldFormat"); //$NON-NLS-1$
        if(obj instanceof SimpleFormattingProperties)
        {
            SimpleFormattingProperties props = (SimpleFormattingProperties) obj;
            IFieldFormat newFormat = props.getFieldFormat();
            fieldFormat.setTimeFormat(newFormat.getTimeFormat());
            fieldFormat.setCommonFormat(newFormat.getCommonFormat());
        }                
    }


    private static void setDateFieldFormat(IFieldFormat fieldFormat, AttributeSet attr)
    {
        Object obj = attr.getAttribute("embeddedFieldFormat"); //$NON-NLS-1$
        if(obj instanceof SimpleFormattingProperties)
        {
            SimpleFormattingProperties props = (SimpleFormattingProperties) obj;
            IFieldFormat newFormat = props.getFieldFormat();
            fieldFormat.setDateFormat(newFormat.getDateFormat());
            fieldFormat.setCommonFormat(newFormat.getCommonFormat());
        }                
    }

    private static void setNumberFieldFormat(IFieldFormat fieldFormat, AttributeSet attr)
    {
        Object obj = attr.getAttribute("embeddedFieldFormat"); //$NON-NLS-1$
        if(obj instanceof SimpleFormattingProperties)
        {
            SimpleFormattingProperties props = (SimpleFormattingProperties) obj;
            IFieldFormat newFormat = props.getFieldFormat();
            fieldFormat.setNumericFormat(newFormat.getNumericFormat());
            fieldFormat.setCommonFormat(newFormat.getCommonFormat());
        }                
    }
    
    private static void setBooleanFieldFormat(IFieldFormat fieldFormat, AttributeSet attr)
    {
        // Boolean formats are kept under their own key rather than under embeddedFieldFormat,
        // matching addBooleanAttributes.
        Object obj = attr.getAttribute(PropertyIdentifier.booleanOutputFormat);
        if(obj instanceof BooleanOutputFormat)
        {
            BooleanOutputFormat booleanOutputFormat = (BooleanOutputFormat) obj;
            IBooleanFieldFormat format = new BooleanFieldFormat();
            format.setOutputFormat(booleanOutputFormat);
            fieldFormat.setBooleanFormat(format);
        }                
    }
    
    
    /**
     * Convert the paragraphs of a text element into a Styled Document.
     * @param element ITextElement element as the data source to be converted
     * @param styledDoc TextElementStyledDocument as the target of the conversion
     * @throws BadLocationException Conversion fails if a location is not valid.
     * @throws ReportSDKException Conversion fails if an action on the SDK throws an exception.
     */
    public static void textElementToStyleDocument(ITextElement element, TextElementStyledDocument styledDoc)
                                                                            throws BadLocationException, ReportSDKException
    {
        // Precondition: the target document is empty, since content is appended at getLength() and
        // offset starts at 0.
        assert(styledDoc.getLength() == 0);

        ITextObject textObject = (ITextObject) element.getReportObject();
        Paragraphs paragraphs = textObject.getParagraphs();
        
        boolean isFirstParagraph = true;
        int offset = 0;
        int endOffset = 0;
        
        Iterator paragraphsIter = paragraphs.iterator();
        // Process each paragraph
        while (paragraphsIter.hasNext())
        {
            IParagraph paragraph = (IParagraph) paragraphsIter.next();
            MutableAttributeSet paragraphAttrSet = getParagraphAttributeSet(paragraph);

            // Every paragraph takes the text object's border background colour.
            StyleConstants.setBackground(paragraphAttrSet, textObject.getBorder().getBackgroundColor());

            MutableAttributeSet textAttrSet = null;
            if(isFirstParagraph)
            {
                isFirstParagraph = false;
            }
            else
            {
                // If this is not the first paragraph add a new line character to
                // the styled document to indicate the paragraph change.
                styledDoc.insertString(styledDoc.getLength(), "\n", textAttrSet); //$NON-NLS-1$
            }
            
            ParagraphElements paragraphElements = paragraph.getParagraphElements();
            Iterator elementIter =  paragraphElements.iterator();
            
            // Process each paragraph element.
            
            while (elementIter.hasNext())
            {
                IParagraphElement paragraphElement = (IParagraphElement) elementIter.next();
                String name;
                if(paragraphElement instanceof IParagraphTextElement)
                {
                    IParagraphTextElement paragraphTextElement = (IParagraphTextElement) paragraphElement;
                    textAttrSet = getTextAttributeSet(paragraphTextElement);
                    name = paragraphTextElement.getText();
                }
                else if (paragraphElement instanceof IParagraphFieldElement)
                {
                    // The field is looked up both to get its value type and to decide whether its
                    // name is shown in braces.
                    DataDefController dataDefCtr = element.getDocument().getDataDefController();
                    IParagraphFieldElement fieldElement = (IParagraphFieldElement) paragraphElement;
                    String fieldDataSource = fieldElement.getDataSource();
                    IField field = dataDefCtr.findFieldByFormulaForm(fieldDataSource);
                    FieldValueType valueType = dataDefCtr.guessFieldValueTypeFromFormulaForm(fieldDataSource);
                    textAttrSet =
                        getFieldTextAttributeSet(
                            fieldElement,
                            fieldElement.getDataSource(),
                            valueType,
                            styledDoc.getEmbeddedFieldIndex());
                    // Special fields are shown enclosed in braces. Other fields are shown by their
                    // data source as is.
                    name = getFieldElementDisplayName(fieldDataSource, field instanceof ISpecialField);
                }
                else
                {
                    // Only text and field elements are expected. Any other kind inserts an empty
                    // string.
                    assert(false);
                    name = new String();
                }
                styledDoc.insertString(styledDoc.getLength(), name, textAttrSet);
            }
            // The +1 reaches past the current end to cover the following newline, or the
            // document's implicit end character.
            endOffset = styledDoc.getLength() + 1;
            
            styledDoc.setParagraphAttributes(offset, endOffset, paragraphAttrSet, true);
                    
            // The next paragraph's range starts where this one ended.
            offset = endOffset;
        }
    }

    /**
     * Returns an empty string for a null data source.
     */
    private static String getFieldElementDisplayName(String fieldDataSource, boolean enclosedInBrace)
    {
        final String result;
        
        if (fieldDataSource != null)
        {
            if(enclosedInBrace)
            {
                final StringBuilder sb = new StringBuilder(fieldDataSource.length() + 2);
                sb.append("{"); //$NON-NLS-1$
                sb.append(fieldDataSource);
                sb.append("}"); //$NON-NLS-1$
                result = sb.toString();
            }
            else
            {
                result = fieldDataSource;
            }
        }
        else
        {
            result = new String();
        }
        
        return result;
    }

    private static MutableAttributeSet getTextAttributeSet(IParagraphElement paragraphElement)
    {
        SimpleAttributeSet attr = new SimpleAttributeSet();

        IFontColor fontColor = paragraphElement.getFontColor();
        IFont font = fontColor.getIFont();
        FontStyle fontStyle = font.getFontStyle();

        StyleConstants.setFontFamily(attr, font.getName());
        // Sets a float size so fractional point sizes are kept
        TextElementStyleConstants.setFontFloatSize(attr, (float)getScreenScaledValue(font.getSize()));

        StyleConstants.setBold(attr, fontStyle.equals(FontStyle.Bold) || fontStyle.equals(FontStyle.BoldItalic));
        StyleConstants.setItalic(attr, fontStyle.equals(FontStyle.Italic) || fontStyle.equals(FontStyle.BoldItalic));

        //always override the "awt default" color in StyledDocuments!
        StyleConstants.setForeground(attr, fontColor.getColor());

        StyleConstants.setStrikeThrough(attr, font.getStrikethrough());
        StyleConstants.setUnderline(attr, font.getUnderline());

        if(paragraphElement instanceof IParagraphTextElement)
        {
            IParagraphTextElement textE =  (IParagraphTextElement) paragraphElement;
            int charSpacing = textE.getCharacterSpacing();
            
            // Character spacing is in 1/20 of a point units
            attr.addAttribute("characterSpacing", (float)(charSpacing / 20.0)); //$NON-NLS-1$
        }
        else
        {
            // Field elements always get zero spacing, so the attribute is present on every leaf
            // built here.
            attr.addAttribute("characterSpacing", 0.0F); //$NON-NLS-1$
        }
        
        return attr;
    }

    private static MutableAttributeSet getFieldTextAttributeSet(IParagraphFieldElement fieldElement, 
                                                                String fieldFormulaForm,
                                                                FieldValueType fieldValueType, 
                                                                long fieldIndex)
    {
        MutableAttributeSet attr = getTextAttributeSet(fieldElement);
        
        if(fieldFormulaForm != null)
        {
            if(fieldElement != null)
            {
                IFieldFormat fieldFormat = fieldElement.getFieldFormat();
                setEmbeddedFieldAttributes(attr, fieldFormulaForm, fieldValueType, fieldFormat, fieldIndex);                                            
            }
        }
                    
        return attr;
    }

    
    static void setEmbeddedFieldAttributes(MutableAttributeSet attr, 
                                           String fieldDataSource, 
                                           FieldValueType fieldValueType, 
                                           IFieldFormat fieldFormat, 
                                           long fieldIndex)
    {
        attr.addAttribute("embeddedFieldDataSource", //$NON-NLS-1$
                          fieldDataSource);
        attr.addAttribute("embeddedFieldName", //$NON-NLS-1$
                          getUniqueEmbeddedFieldName(fieldIndex));
        // The format is cloned so that later edits through the attribute set do not change the
        // element's own field format.
        IFieldFormat format = (IFieldFormat) fieldFormat.clone(true);
        attr.addAttribute("embeddedFieldValueType", //$NON-NLS-1$
                          fieldValueType);
        // Boolean fields store only their output format. Numeric, date, time and date-time fields
        // store a SimpleFormattingProperties. Any other type gets no format attribute.
        if(fieldValueType.equals(FieldValueType.booleanField))
        {
            IBooleanFieldFormat booleanFormat = fieldFormat.getBooleanFormat();
            addBooleanAttributes(attr, booleanFormat);                                                
        }
        else
        {
            // Stays false for value types with no editable format, so embeddedFieldFormat is never
            // added for them.
            boolean addField = false;
            SimpleFormattingProperties formattingProperties = new SimpleFormattingProperties(format);
            
            if(FieldHelper.isNumeric(fieldValueType))
            {
                addNumberProperties(formattingProperties);
                addField = true;
            }
            else if(fieldValueType.equals(FieldValueType.dateField)
                    || fieldValueType.equals(FieldValueType.timeField)
                    || fieldValueType.equals(FieldValueType.dateTimeField))
            {
                addDateTimeFieldAttributes(formattingProperties);
                addField = true;
            }
            
            if(addField)
            {
                attr.addAttribute("embeddedFieldFormat", //$NON-NLS-1$
                                  formattingProperties);
            }
        }
    }

    private static void addNumberProperties(SimpleFormattingProperties formattingProperties)
    {
        NumberFormatProperties.addNumberFormatProperties(formattingProperties);
    }

    private static void addDateTimeFieldAttributes(SimpleFormattingProperties formattingProperties)
    {
        DateFormatProperties.addDateFormatProperties(formattingProperties);
    }

    private static void addBooleanAttributes(MutableAttributeSet attr, IBooleanFieldFormat booleanFormat)
    {
        attr.addAttribute(PropertyIdentifier.booleanOutputFormat, 
                          booleanFormat.getOutputFormat());
    }

    /**
     * Build the unique name of an embedded field from its index.
     * @param fieldIndex The index of the embedded field.
     * @return The unique field name.
     */
    private static String getUniqueEmbeddedFieldName(long fieldIndex)
    {
        Object[] args = {String.valueOf(fieldIndex)};
        // The field index fills the first argument of the resource pattern. Surrounding whitespace
        // is trimmed from the result.
        return MessageFormat.format(CoreResources.core_unique_name_base_field, args).trim();
    }
    

    private static MutableAttributeSet getParagraphAttributeSet(IParagraph paragraph)
    {
        SimpleAttributeSet attr = new SimpleAttributeSet();

        IFontColor fontColor = paragraph.getFontColor();
        IFont font = fontColor.getIFont();
        FontStyle fontStyle = font.getFontStyle();

        IIndentAndSpacingFormat indentAndSpacingFormat = paragraph.getIndentAndSpacingFormat();

        Alignment alignment = paragraph.getAlignment();
        // useDefault is shown as left. Alignments other than the four listed leave the alignment
        // attribute unset.
        if(alignment.equals(Alignment.left) || alignment.equals(Alignment.useDefault))
        {
            StyleConstants.setAlignment(attr, StyleConstants.ALIGN_LEFT);
        }
        else if(alignment.equals(Alignment.horizontalCenter))
        {
            StyleConstants.setAlignment(attr, StyleConstants.ALIGN_CENTER);
        }
        else if (alignment.equals(Alignment.right))
        {
            StyleConstants.setAlignment(attr, StyleConstants.ALIGN_RIGHT);
        }
        else if (alignment.equals(Alignment.justified))
        {
            StyleConstants.setAlignment(attr, StyleConstants.ALIGN_JUSTIFIED);
       }

        StyleConstants.setFontFamily(attr, font.getName());
        // Sets a float size so fractional point sizes are kept
        TextElementStyleConstants.setFontFloatSize(attr, (float)getScreenScaledValue(font.getSize()));

        StyleConstants.setBold(attr, fontStyle.equals(FontStyle.Bold) || fontStyle.equals(FontStyle.BoldItalic));
        StyleConstants.setItalic(attr, fontStyle.equals(FontStyle.Italic) || fontStyle.equals(FontStyle.BoldItalic));

        //always override the "awt default" color in StyledDocuments!
        StyleConstants.setForeground(attr, fontColor.getColor());

        StyleConstants.setStrikeThrough(attr, font.getStrikethrough());
        StyleConstants.setUnderline(attr, font.getUnderline());

        // The indents are in twips in the SDK. They are converted to points and then scaled to awt
        // pixels.
        StyleConstants.setFirstLineIndent(attr, (float)getScreenScaledValue(Unit.toPoints(indentAndSpacingFormat.getFirstLineIndent())));
        StyleConstants.setLeftIndent(attr, (float)getScreenScaledValue(Unit.toPoints(indentAndSpacingFormat.getLeftIndent())));
        StyleConstants.setRightIndent(attr, (float)getScreenScaledValue(Unit.toPoints(indentAndSpacingFormat.getRightIndent())));

        LineSpacingType lineSpacingType = indentAndSpacingFormat.getLineSpacingType();
        // Stored as the Integer value of the type. setIndentAndSpacingFormat casts it back and
        // rebuilds the type with from_int.
        attr.addAttribute("lineSpacingType", lineSpacingType.value()); //$NON-NLS-1$

        double lineSpacing = convertLineSpacingFromEROM(indentAndSpacingFormat.getLineSpacing(), lineSpacingType);
        if(lineSpacingType.equals(LineSpacingType.multipleSpacing))
        {
            // The value moves to the attribute's zero-based scale, so 1.5 lines becomes 0.5.
            lineSpacing = convertRealToAttributeLineSpacing(lineSpacing);
            StyleConstants.setLineSpacing(attr, (float)lineSpacing);
            // exactLineSpacing is always present, even for multiple spacing, because the reverse
            // conversion casts it to Float.
            attr.addAttribute("exactLineSpacing", 1.0F); //$NON-NLS-1$
        }
        else
        {
            // In attribute terms 0 means single spacing. The exact value lives only in
            // exactLineSpacing, in points.
            StyleConstants.setLineSpacing(attr, 0);
            attr.addAttribute("exactLineSpacing", (float)lineSpacing); //$NON-NLS-1$
        }
        
        // Set the reading order of the paragraph
        boolean isRTL = paragraph.getReadingOrder() == ReadingOrder.rightToLeft;
        if (isRTL)
        {
            attr.addAttribute(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_RTL);
        }
        else
        {
            attr.addAttribute(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        }

        setTabStops(attr, paragraph.getTabStops());

        return attr;
    }

    public static TabStop createTabStop(double pos, int alignment)
    {
        // pos is in points. The tab position is stored in awt pixels with no leader.
        return new TabStop((float)getScreenScaledValue(pos), alignment, TabStop.LEAD_NONE);
    }


    /**
     * Return the screen scaled value. Note that this is awt screen pixels, not necessarily 
     * actual screen pixels.
     * @param value The unscaled value.
     * @return The scaled value.
     */
    public static double getScreenScaledValue(double value)
    {
        // Multiplies by the graphics scale, which must be positive. For example, 12 points at
        // scale 1.5 gives 18.
        double scale = GraphicsInfo.getGraphicsScale();
        assert(scale > 0); 
        return scale * value;
    }
    
    /**
     * Return the screen value without the scale applied. Since this is awt screen pixels 
     * this value is not necessarily the actual screen pixels.
     * @param value The scaled value.
     * @return The unscaled value.
     */
    public static double getRealValue(double value)
    {
        // Divides by the same scale that getScreenScaledValue multiplies by. For example, 18 at
        // scale 1.5 gives 12.
        double scale = GraphicsInfo.getGraphicsScale();
        assert(scale > 0); 
        return value / scale;
    }

    private static void setTabStops(SimpleAttributeSet attr, TabStops tabStops)
    {
        int count = tabStops.size();
        
        TabStop[] tabStopArray = new TabStop[count];
            
        for(int i = 0; i < count; i++)
        {
            ITabStop tabStop = tabStops.get(i);
            
            // 0 is ALIGN_LEFT in Swing, so an unmatched alignment becomes a left tab.
            int align = 0;
            Alignment alignment = tabStop.getAlignment();
            if(alignment.equals(Alignment.left) || alignment.equals(Alignment.useDefault))
            {
                align = TabStop.ALIGN_LEFT;
            }
            else if(alignment.equals(Alignment.horizontalCenter))
            {
                align = TabStop.ALIGN_CENTER;
            }
            else if (alignment.equals(Alignment.right))
            {
                align = TabStop.ALIGN_RIGHT;
            }
            else if (alignment.equals(Alignment.decimal))
            {
                align = TabStop.ALIGN_DECIMAL;
            }

            // The offset in twips is converted to points, and createTabStop scales it to awt
            // pixels.
            tabStopArray[i] = createTabStop(Unit.toPoints(tabStop.getXOffset()), align);  
        }
        TabSet tabSet = new TabSet(tabStopArray );
        StyleConstants.setTabSet(attr, tabSet);
    }

    /**
     * Get the embedded field name for the current element at the specified offset.
     * @param styleDoc The document containing the element.
     * @param offset The offset of the element to be searched for.
     * @return The embedded field name of the element at the specified offset. An empty
     * string if the element is not an embedded field.
     */
    static String getEmbeddedFieldName(StyledDocument styleDoc, int offset)
    {
        // Looks at the character element that contains the offset.
        Element element = styleDoc.getCharacterElement(offset );
        
        Object attrObj = element.getAttributes().getAttribute("embeddedFieldName"); //$NON-NLS-1$
        // Leaves without the attribute, which are all non-field leaves, give the empty string.
        if(attrObj instanceof String)
        {
           return (String) attrObj;
        }

        return StringUtil.EMPTY_STRING;         
    }
    
    /**
     * Convert the line spacing to a real value.
     * @param spacing The line spacing (not the attribute!)
     * @param type The line spacing type
     * @return The real line spacing value.
     */
    public static double convertLineSpacingFromEROM(double spacing, LineSpacingType type)
    {
        double result = 0;

        // The value is in twips for exact spacing and in lines for multiple spacing.
        switch(type.value())
        {
            // Multiple spacing is rounded to two decimals. For example, 1.456 gives 1.46.
            case 0: // multiple spacing
                result = spacing;
                result *= 100;
                result = Math.round(result);
                result /= 100;
                break;

            // Exact spacing goes from twips to whole points. For example, 245 twips gives 12.25
            // points, which rounds to 12.
            case 1: // exact spacing
                // twips to points
                result = spacing / Unit.TWIPS_PER_POINT;
                // Round to pixels...
                result = Math.round(result);
                break;
                
            default:
                result = spacing;
                break;
        }
        
        return result;
    }

    /**
     * Convert the spacing value to the format required by the SDK's line spacing
     * value.
     * @param spacing The line spacing (not the attribute!)
     * @param type The line spacing type
     * @return The value formatted for the SDK.
     */
    public static double convertLineSpacingForEROM(double spacing, LineSpacingType type)
    {
        switch(type.value())
        {
            // Multiple spacing is rounded to two decimals before clamping.
            case 0: // multiple spacing
                spacing *= 100;
                spacing = Math.round(spacing);
                spacing /= 100;
                break;

            // Exact spacing is rounded to whole points and then converted to twips. For example,
            // 12.4 points gives 12 points, which is 240 twips.
            case 1: // exact spacing
                // Round to pixels
                spacing = Math.round(spacing);
                // Points convert to twips...
                spacing = spacing * Unit.TWIPS_PER_POINT;
                break;
                
            default:
                // NOP
                break;
        }

        // Clamp to the allowed range.
        spacing = Math.max(spacing, getMinSpacing(type));
        spacing = Math.min(spacing, getMaxSpacing(type));
        
        return spacing;
    }
    
    /**
     * Exact spacing is in twips and multiple spacing is in lines, so each type has its own bounds.
     */
    public static double getMinSpacing(LineSpacingType type)
    {
        switch(type.value())
        {
            case 1: // exact spacing
                // units are twips
                return 0d; 
                
            default:
                return 0.06d;
        }    
    }
        
    public static double getMaxSpacing(LineSpacingType type)
    {
        switch(type.value())
        {
            case 1: // exact spacing
                return 10000d;
                
            default:
                return 132d;
        }    
    }

    /**
     * Convert the multiple line spacing value from the real format to 
     * that value used by the attribute format. While the real format 
     * uses 1 as the base value, the attributes use 0 as the base value. 
     * @param realValue The value to be converted.
     * @return The converted value.
     */
    public static double convertRealToAttributeLineSpacing(double realValue)
    {
        // For example, a real value of 1.0 for single spacing becomes 0.
        return realValue -= 1d;
    }
   
    /**
     * Convert the multiple line spacing attribute value to that value used by the 
     * SDK (real format). While the real format uses 1 as the base value, the 
     * attributes use 0 as the base value. 
     * @param attributeValue The value to be converted.
     * @return The converted value.
     */
    public static double convertAttributeToRealLineSpacing(double attributeValue)
    {
        // For example, an attribute value of 0.5 becomes 1.5 lines.
        return attributeValue += 1d;
    }
    
    /**
     * Initialize the input attributes to the default values.
     * @param inputAttributes The attribute set to set with the default values.
     */
    public static void addDefaultInputAttributes(MutableAttributeSet inputAttributes)
    {
        // Starts typing with zero character spacing, the same value used for field elements.
        inputAttributes.addAttribute("characterSpacing", 0f); //$NON-NLS-1$
    }
    
}
