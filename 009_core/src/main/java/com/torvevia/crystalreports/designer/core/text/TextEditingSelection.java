/*
 * Models a selected range [start, end) of a styled text pane for a property editor. On
 * construction it scans every character run overlapping the range and resolves each run's
 * attributes through its parent elements. It then reduces them to one common attribute set, where
 * differing values become TextElementHelper.EMPTY_ATTRIBUTE_VALUE. Getters read that set, or the
 * pane's input attributes when the range is empty, and getProperties builds a cached map of
 * paragraph, text and embedded-field format property values, each given this selection. Setters
 * write to the document and patch the common set in place, while refreshProperties rebuilds the
 * cached map; the min and max indent getters rescan paragraph elements directly.
 */
package com.torvevia.crystalreports.designer.core.text;

import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldHelper;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.UnionableProperty;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.dranetor.sdk.occa.report.data.FieldValueType;

import java.awt.font.TextAttribute;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class TextEditingSelection
{
    private TextEditorPane textPane;
    /**
     * Offsets into the pane's document; start equal to end means a caret with no selection. No
     * method here changes them after construction.
     */
    private int start;
    private int end;
    /**
     * Intersection of resolved attributes over all runs in the range, built once in the
     * constructor and afterwards changed only by the setters; mixed values hold
     * EMPTY_ATTRIBUTE_VALUE.
     */
    private MutableAttributeSet commonAttributes;
    /**
     * Built lazily by getProperties; null until first requested or after refreshProperties clears
     * it.
     */
    private Map<PropertyIdentifier, IPropertyValue> cachedProperties;

    public TextEditingSelection(TextEditorPane textPane, int start, int end)
    {
        this.textPane = textPane;
        this.start = start;
        this.end = end;

        // The common set is computed eagerly, so the range must already exist in the document when
        // the selection is created.
        this.commonAttributes = this.createCommonAttributes();
    }

    /**
     * Returns the pane's own input attribute set, the style given to newly typed text, so the
     * removal below changes that set itself and not a copy.
     */
    private MutableAttributeSet getInputAttributes()
    {
        MutableAttributeSet attr = this.textPane.getInputAttributes();

        // do not keep embedded field information
        TextElementHelper.removeFieldAttributes(attr);

        return attr;
    }

    public AttributeSet getSelectionCharacterAttributes()
    {
        AttributeSet selectionAttributes = null;

        // A caret has no range to intersect, so the typing attributes stand in for the selection's
        // character attributes.
        if (this.start == this.end)
        {
            selectionAttributes = this.getInputAttributes();
        }
        else
        {
            selectionAttributes = this.commonAttributes;
        }

        return selectionAttributes;
    }

    /**
     * This is the same set as for characters: getElementAttributes folds each run's paragraph and
     * ancestor attributes into it, so paragraph keys are present too.
     */
    public AttributeSet getSelectionParagraphAttributes()
    {
        return this.commonAttributes;
    }

    /**
     * Intersects the attributes of the character runs covering the range. It starts at the run
     * holding start and, while the current run ends before end, moves to the run beginning at that
     * end offset. Example: start 2, end 10 with runs [0,5), [5,8), [8,12) intersects all three,
     * stopping once offset 12 is not below 10. For an empty range only the run at start is used.
     */
    private MutableAttributeSet createCommonAttributes()
    {
        MutableAttributeSet attr = null;
        AttributeSet tempAttr = null;

        StyledDocument doc = (StyledDocument) this.textPane.getDocument();

        int index = this.start;
        Element element = doc.getCharacterElement(index);
        attr = new SimpleAttributeSet(this.getElementAttributes(element));
        while (element != null)
        {
            index = element.getEndOffset();
            // end is exclusive, so a run beginning exactly at end is not part of the selection.
            if (index < end)
            {
                element = doc.getCharacterElement(index);
                tempAttr = this.getElementAttributes(element);
                attr = this.getCommonAttributes(attr, tempAttr);
            }
            else
            {
                element = null;
            }
        }

        return attr;
    }

    /**
     * Intersects two attribute sets key by key over the first set's names. A key missing from
     * either set is dropped, and equal values are kept. Differing values are stored as
     * EMPTY_ATTRIBUTE_VALUE, so callers can tell a mixed value from an unset one. Example: Bold
     * true with Bold true stays true, Bold true with false becomes the marker, and Bold present
     * only in the first set disappears.
     */
    private MutableAttributeSet getCommonAttributes(AttributeSet firstAttr, AttributeSet secondAttr)
    {
        SimpleAttributeSet commonAttr = new SimpleAttributeSet();

        // get a list of all the first attributeset's properties names
        Enumeration e = firstAttr.getAttributeNames();
        while (e.hasMoreElements())
        {
            Object firstName = e.nextElement();

            // check if there's a matching property name in the second set
            // if not, the property is not common
            Object firstValue = firstAttr.getAttribute(firstName);
            Object secondValue = secondAttr.getAttribute(firstName);

            if (firstValue != null && secondValue != null)
            {
                // Two special cases keep a real value despite a mismatch: numeric field value
                // types and unionable formatting values.
                if (firstValue.equals(secondValue))
                {
                    // values match, add it to the list
                    commonAttr.addAttribute(firstName, firstValue);
                }

                // numeric fields of different value types are
                // still considered compatible
                else if ((firstValue instanceof FieldValueType) && (secondValue instanceof FieldValueType))
                {
                    if (FieldHelper.isNumeric((FieldValueType) firstValue)
                            && FieldHelper.isNumeric((FieldValueType) secondValue))
                    {
                        // The first run's type is kept as the representative value, so a range
                        // mixing numeric field types is still treated as numeric.
                        commonAttr.addAttribute(firstName, firstValue);
                    }
                }

                // if attributes are unionable, their union is
                // the common value
                else if ((firstValue instanceof UnionableProperty) && (secondValue instanceof UnionableProperty))
                {
                    // unionWith changes its object in place, so a copy takes the union and becomes
                    // the stored common value; the run's own value stays as it is.
                    firstValue = ((SimpleFormattingProperties) firstValue).clone();
                    ((UnionableProperty) firstValue).unionWith(secondValue);
                    commonAttr.addAttribute(firstName, firstValue);
                }

                // property names are common but values are different, mark the property value as empty
                else
                {
                    commonAttr.addAttribute(firstName, TextElementHelper.EMPTY_ATTRIBUTE_VALUE);
                }
            }
        }

        // return common properties
        return commonAttr;
    }

    /**
     * Builds an element's effective attributes by copying its own set and then walking up through
     * every ancestor, adding only keys not already present. The nearest element's value therefore
     * wins over paragraph and root values. Returns null for a null element.
     */
    private AttributeSet getElementAttributes(Element element)
    {
        if (element != null)
        {
            MutableAttributeSet attr = new SimpleAttributeSet(element.getAttributes());

            MutableAttributeSet parentAttr = null;
            while (element.getParentElement() != null)
            {
                element = element.getParentElement();
                parentAttr = new SimpleAttributeSet(element.getAttributes());
                // replace is false so an ancestor never overrides a run's own setting.
                this.mergeAttributeSet(attr, parentAttr, false);
            }
            return attr;
        }

        return null;
    }

    /**
     * Copies source keys into target. With replace false only keys missing from target are added;
     * with replace true every source key overwrites the target.
     */
    private void mergeAttributeSet(MutableAttributeSet target, AttributeSet source, boolean replace)
    {
        Enumeration e = source.getAttributeNames();
        while (e.hasMoreElements())
        {
            Object name = e.nextElement();
            if (replace || target.getAttribute(name) == null)
            {
                target.addAttribute(name, source.getAttribute(name));
            }
        }
    }

    /**
     * With a caret, only the typing attributes change, so the next typed text takes them. With a
     * range, the attributes are applied to the document and the matching keys in the common set
     * are overwritten, so the getters reflect the change without a rescan. The cached property map
     * is not touched; refreshProperties rebuilds it.
     */
    public void setCharacterAttributes(AttributeSet attr)
    {
        if (this.start == this.end)
        {
            MutableAttributeSet inputAttributes = this.textPane.getInputAttributes();
            inputAttributes.addAttributes(attr);
        }
        else
        {
            StyledDocument styledDoc = (StyledDocument) this.textPane.getDocument();
            // false merges attr into each run's existing attributes instead of replacing them.
            styledDoc.setCharacterAttributes(this.start, this.end - this.start, attr, false);

            // update common attributes
            this.mergeAttributeSet(this.commonAttributes, attr, true);
        }
    }

    /**
     * Applies to every paragraph the range touches, also for a caret, where the length is zero;
     * the common set is then patched with replace true.
     */
    public void setParagraphAttributes(AttributeSet attr)
    {
        StyledDocument styledDoc = (StyledDocument) this.textPane.getDocument();
        styledDoc.setParagraphAttributes(this.start, this.end - this.start, attr, false);

        // update common attributes
        this.mergeAttributeSet(this.commonAttributes, attr, true);
    }

    /**
     * Returns the cached map, building it on the first call; later document changes are not seen
     * until refreshProperties.
     */
    final public Map<PropertyIdentifier, IPropertyValue> getProperties()
    {
        if (this.cachedProperties == null)
        {
            this.cachedProperties = this.createProperties().getMap();
        }
        return this.cachedProperties;
    }

    /**
     * Adds paragraph properties, then text properties, then field format properties. A selection
     * counts as a field when the embeddedFieldDataSource attribute is a String, which drops
     * character spacing. Format properties are chosen from the embeddedFieldValueType attribute.
     */
    private CorePropertyBag createProperties()
    {
        CorePropertyBag bag = new CorePropertyBag();

        // build paragraph properties
        addParagraphProperties(bag);

        // check if it is a field now
        String fieldDataSource = null;
        Object obj = this.getSelectionCharacterAttributes().getAttribute("embeddedFieldDataSource");
        // Any value other than a String, including no value, leaves the selection treated as plain
        // text.
        if (obj instanceof String)
        {
            fieldDataSource = (String) obj;
        }

        // build text properties
        this.addTextProperties(bag, fieldDataSource != null);

        // build field properties
        obj = this.getSelectionCharacterAttributes().getAttribute("embeddedFieldValueType");
        if (obj instanceof FieldValueType)
        {
            this.addFieldProperties((FieldValueType) obj, bag);
        }

        return bag;
    }

    /**
     * Discards the cached map and rebuilds it from the current common attributes; call it after
     * setters so the property values are recreated.
     */
    final public Map<PropertyIdentifier, IPropertyValue> refreshProperties()
    {
        this.cachedProperties = null;
        return this.getProperties();
    }

    /**
     * Each property value is built from an identifier, an attribute key and this selection. The
     * extra arguments add a converter or validator where the stored attribute needs translation or
     * limits.
     */
    private void addTextProperties(CorePropertyBag bag, boolean isField)
    {
        TextEditingPropertyValueBase textValue = null;

        textValue = new TextEditingCharacterPropertyValue(PropertyIdentifier.fontFace, StyleConstants.FontFamily, this);
        bag.put(textValue);

        textValue = new TextEditingFontStylePropertyValue(PropertyIdentifier.fontStyle, this);
        bag.put(textValue);

        textValue = new TextEditingCharacterPropertyValue(PropertyIdentifier.fontColor, StyleConstants.Foreground, this);
        bag.put(textValue);

        // Font size is keyed by the custom fontFloatSize attribute rather than
        // StyleConstants.FontSize, and is paired with a float converter and a size validator.
        textValue = new TextEditingCharacterPropertyValue(PropertyIdentifier.fontSize,
                "fontFloatSize", this, false,
                TextEditingPropertyConverters.floatPointConverter,
                TextValidators.getFontSizeValidator(1638.0F));
        bag.put(textValue);

        textValue = new TextEditingCharacterPropertyValue(PropertyIdentifier.fontBold, StyleConstants.Bold, this, false);
        bag.put(textValue);

        textValue = new TextEditingCharacterPropertyValue(PropertyIdentifier.fontItalic, StyleConstants.Italic, this,
                false);
        bag.put(textValue);

        textValue = new TextEditingCharacterPropertyValue(PropertyIdentifier.fontStrikethrough,
                StyleConstants.StrikeThrough, this);
        bag.put(textValue);

        textValue = new TextEditingCharacterPropertyValue(PropertyIdentifier.fontUnderline, StyleConstants.Underline,
                this);
        bag.put(textValue);

        // field don't have character spacing
        if (!isField)
        {
            textValue = new TextEditingCharacterPropertyValue(PropertyIdentifier.fontCharacterSpacing,
                    "characterSpacing", this, TextValidators.getCharacterSpacingValidator());
            bag.put(textValue);
        }
    }

    /**
     * Adds the indent, line spacing, reading order and alignment properties. The three indents use
     * the twip converter and their own value subclasses.
     */
    private void addParagraphProperties(CorePropertyBag bag)
    {
        TextEditingParagraphPropertyValue paragraphValue = null;

        paragraphValue = new TextEditingFirstLineIndentPropertyValue(PropertyIdentifier.firstLineIndent,
                StyleConstants.FirstLineIndent, this, false, TextEditingPropertyConverters.floatTwipConverter);
        bag.put(paragraphValue);

        paragraphValue = new TextEditingLeftIndentParagraphPropertyValue(PropertyIdentifier.leftIndent,
                StyleConstants.LeftIndent, this, false, TextEditingPropertyConverters.floatTwipConverter);
        bag.put(paragraphValue);

        paragraphValue = new TextEditingRightIndentParagraphPropertyValue(PropertyIdentifier.rightIndent,
                StyleConstants.RightIndent, this, false, TextEditingPropertyConverters.floatTwipConverter);
        bag.put(paragraphValue);

        // combination line spacing + type
        TextEditingParagraphPropertyValue lineSpacingTypeValue = new TextEditingParagraphPropertyValue(
                PropertyIdentifier.lineSpacingType, "lineSpacingType", this);
        bag.put(lineSpacingTypeValue);
        // The line spacing value is given the line spacing type value so the two act as one
        // combined setting, which is why the type value is created first.
        bag.put(new TextEditingLineSpacingPropertyValue(PropertyIdentifier.lineSpacing, this, lineSpacingTypeValue));

        // Reading order is stored under the AWT TextAttribute.RUN_DIRECTION key rather than a
        // StyleConstants key.
        paragraphValue = new TextEditingParagraphPropertyValue(PropertyIdentifier.readingOrder,
                TextAttribute.RUN_DIRECTION, this, false, TextEditingPropertyConverters.readingOrderConverter);
        bag.put(paragraphValue);

        paragraphValue = new TextEditingParagraphPropertyValue(PropertyIdentifier.horizontalAlignment,
                StyleConstants.Alignment, this, false, TextEditingPropertyConverters.horizontalAlignmentConverter)
        {
            // Limits the choices offered for alignment to these five values, in this order.
            public List getValidValues()
            {
                return Arrays
                        .asList(new ITextPropertyManager.HorizontalAlignment[] {
                                ITextPropertyManager.HorizontalAlignment.useDefault,
                                ITextPropertyManager.HorizontalAlignment.left,
                                ITextPropertyManager.HorizontalAlignment.center,
                                ITextPropertyManager.HorizontalAlignment.right,
                                ITextPropertyManager.HorizontalAlignment.justified });
            }
        };
        bag.put(paragraphValue);
    }

    /**
     * Picks at most one format group, testing for boolean, then any numeric type per FieldHelper,
     * then date, time and date-time. Any other type adds no field properties.
     */
    private void addFieldProperties(FieldValueType fieldValueType, CorePropertyBag bag)
    {
        if (fieldValueType.equals(FieldValueType.booleanField))
        {
            this.addBooleanProperties(bag);
        }
        else if (FieldHelper.isNumeric(fieldValueType))
        {
            this.addNumberProperties(bag);
        }
        else if (fieldValueType.equals(FieldValueType.dateField))
        {
            this.addDateProperties(bag);
        }
        else if (fieldValueType.equals(FieldValueType.timeField))
        {
            this.addTimeProperties(bag);
        }
        else if (fieldValueType.equals(FieldValueType.dateTimeField))
        {
            this.addDateTimeProperties(bag);
        }
    }

    private void addBooleanProperties(CorePropertyBag bag)
    {
        // The property identifier itself serves as the attribute key.
        bag.put(new TextEditingCharacterPropertyValue(PropertyIdentifier.booleanOutputFormat,
                PropertyIdentifier.booleanOutputFormat, this, false,
                TextEditingPropertyConverters.booleanFieldFormatConverter));
    }

    private void addNumberProperties(CorePropertyBag bag)
    {
        // The field's current formatting is read once and handed to both converters, and both
        // properties share the embeddedFieldFormat key. props is null if the attribute is absent.
        SimpleFormattingProperties props = (SimpleFormattingProperties) this.getSelectionCharacterAttributes()
                .getAttribute("embeddedFieldFormat");

        // currency symbol property
        bag.put(new TextEditingCharacterPropertyValue(PropertyIdentifier.currencySymbol,
                "embeddedFieldFormat", this, false, true,
                new TextEditingPropertyConverters.CurrencySymbolPropertyConverter(props)));

        // numeric format property
        bag.put(new TextEditingCharacterPropertyValue(PropertyIdentifier.numericFormat,
                "embeddedFieldFormat", this, false, true,
                new TextEditingPropertyConverters.NumericFormatPropertyConverter(props)));
    }

    private void addDateProperties(CorePropertyBag bag)
    {
        // Same pattern as the number case but with a single date format property; the time and
        // date-time methods below differ only in the identifier.
        SimpleFormattingProperties props = (SimpleFormattingProperties) this.getSelectionCharacterAttributes()
                .getAttribute("embeddedFieldFormat");

        bag.put(new TextEditingCharacterPropertyValue(PropertyIdentifier.dateFormat,
                "embeddedFieldFormat", this, false, true,
                new TextEditingPropertyConverters.DateTimeFormatPropertyConverter(props)));
    }

    private void addTimeProperties(CorePropertyBag bag)
    {
        SimpleFormattingProperties props = (SimpleFormattingProperties) this.getSelectionCharacterAttributes()
                .getAttribute("embeddedFieldFormat");

        bag.put(new TextEditingCharacterPropertyValue(PropertyIdentifier.timeFormat,
                "embeddedFieldFormat", this, false, true,
                new TextEditingPropertyConverters.DateTimeFormatPropertyConverter(props)));
    }

    private void addDateTimeProperties(CorePropertyBag bag)
    {
        SimpleFormattingProperties props = (SimpleFormattingProperties) this.getSelectionCharacterAttributes()
                .getAttribute("embeddedFieldFormat");

        bag.put(new TextEditingCharacterPropertyValue(PropertyIdentifier.dateTimeFormat,
                "embeddedFieldFormat", this, false, true,
                new TextEditingPropertyConverters.DateTimeFormatPropertyConverter(props)));
    }

    /**
     * The width is kept as the document property textElementWidth. When it is missing, the
     * assertion fails if assertions are enabled; otherwise -1 is returned.
     */
    public int getTextElementWidth()
    {
        Integer width = (Integer) this.textPane.getDocument().getProperty("textElementWidth");
        if (width != null)
        {
            return width.intValue();
        }
        assert (false);
        return -1;
    }

    /**
     * Returns null when the paragraphs in the range disagree, and otherwise the shared value,
     * which is also null when the key is absent.
     */
    public Float getFirstLineIndent()
    {
        Object value = this.commonAttributes.getAttribute(StyleConstants.FirstLineIndent);
        if (value == TextElementHelper.EMPTY_ATTRIBUTE_VALUE)
        {
            return null;
        }

        return (Float) value;
    }

    /**
     * Walks the paragraph elements from the one holding start, stepping on while the current one
     * ends before end, and keeps the smallest first-line indent. The seed is the first paragraph's
     * value, or 0 when it has none, and paragraphs without the attribute are skipped. Example:
     * indents 360, -180 and 720 give -180; if the first paragraph lacks the key and the others are
     * 360 and 720, the result is 0.
     */
    public Float getMinFirstLineIndent()
    {
        StyledDocument doc = (StyledDocument) this.textPane.getDocument();

        int index = this.start;
        Element element = doc.getParagraphElement(index);
        float firstLineIndent = 0;

        Float indent = (Float) element.getAttributes().getAttribute(StyleConstants.FirstLineIndent);
        if (indent != null)
        {
            firstLineIndent = indent.floatValue();
        }

        while (element != null)
        {
            // A paragraph's end offset is the start of the next one, so each paragraph touching
            // the range is visited once.
            index = element.getEndOffset();
            if (index < end)
            {
                element = doc.getParagraphElement(index);
                indent = (Float) element.getAttributes().getAttribute(StyleConstants.FirstLineIndent);

                if (indent != null)
                {
                    firstLineIndent = Math.min(indent.floatValue(), firstLineIndent);
                }
            }
            else
            {
                element = null;
            }
        }

        return new Float(firstLineIndent);
    }

    /**
     * Same walk as getMinFirstLineIndent but keeping the maximum: 360, -180 and 720 give 720. A
     * missing first value seeds 0, so the result is then never below 0.
     */
    public Float getMaxFirstLineIndent()
    {
        StyledDocument doc = (StyledDocument) this.textPane.getDocument();

        int index = this.start;
        Element element = doc.getParagraphElement(index);
        float firstLineIndent = 0;

        Float indent = (Float) element.getAttributes().getAttribute(StyleConstants.FirstLineIndent);
        if (indent != null)
        {
            firstLineIndent = indent.floatValue();
        }

        while (element != null)
        {
            index = element.getEndOffset();
            if (index < end)
            {
                element = doc.getParagraphElement(index);
                indent = (Float) element.getAttributes().getAttribute(StyleConstants.FirstLineIndent);

                if (indent != null)
                {
                    firstLineIndent = Math.max(indent.floatValue(), firstLineIndent);
                }
            }
            else
            {
                element = null;
            }
        }

        return new Float(firstLineIndent);
    }

    /**
     * null means the paragraphs in the range have different left indents.
     */
    public Float getLeftIndent()
    {
        Object value = this.commonAttributes.getAttribute(StyleConstants.LeftIndent);
        if (value == TextElementHelper.EMPTY_ATTRIBUTE_VALUE)
        {
            return null;
        }

        return (Float) value;
    }

    /**
     * Largest left indent over the range's paragraphs, using the same walk and 0-seed rule as the
     * first-line variants.
     */
    public Float getMaxLeftIndent()
    {
        StyledDocument doc = (StyledDocument) this.textPane.getDocument();

        int index = this.start;
        Element element = doc.getParagraphElement(index);
        float leftIndent = 0;

        Float indent = (Float) element.getAttributes().getAttribute(StyleConstants.LeftIndent);
        if (indent != null)
        {
            leftIndent = indent.floatValue();
        }

        while (element != null)
        {
            index = element.getEndOffset();
            if (index < end)
            {
                element = doc.getParagraphElement(index);
                indent = (Float) element.getAttributes().getAttribute(StyleConstants.LeftIndent);

                if (indent != null)
                {
                    leftIndent = Math.max(indent.floatValue(), leftIndent);
                }
            }
            else
            {
                element = null;
            }
        }

        return new Float(leftIndent);
    }

    /**
     * Smallest left indent; the first paragraph is expected to carry LeftIndent, and with
     * assertions disabled a missing value seeds 0.
     */
    public Float getMinLeftIndent()
    {
        StyledDocument doc = (StyledDocument) this.textPane.getDocument();

        int index = this.start;
        Element element = doc.getParagraphElement(index);
        float leftIndent = 0;

        Float indent = (Float) element.getAttributes().getAttribute(StyleConstants.LeftIndent);
        if (indent != null)
        {
            leftIndent = indent.floatValue();
        }
        else
        {
            assert (false);
        }

        while (element != null)
        {
            index = element.getEndOffset();
            if (index < end)
            {
                element = doc.getParagraphElement(index);
                indent = (Float) element.getAttributes().getAttribute(StyleConstants.LeftIndent);

                if (indent != null)
                {
                    leftIndent = Math.min(indent.floatValue(), leftIndent);
                }
            }
            else
            {
                element = null;
            }
        }

        return new Float(leftIndent);
    }

    /**
     * null means the paragraphs in the range have different right indents.
     */
    public Float getRightIndent()
    {
        Object value = this.commonAttributes.getAttribute(StyleConstants.RightIndent);
        if (value == TextElementHelper.EMPTY_ATTRIBUTE_VALUE)
        {
            return null;
        }

        return (Float) value;
    }

    /**
     * Largest right indent over the paragraphs touched by the range, using the same walk and
     * 0-seed rule.
     */
    public Float getMaxRightIndent()
    {
        StyledDocument doc = (StyledDocument) this.textPane.getDocument();

        int index = this.start;
        Element element = doc.getParagraphElement(index);
        float rightIndent = 0;

        Float indent = (Float) element.getAttributes().getAttribute(StyleConstants.RightIndent);
        if (indent != null)
        {
            rightIndent = indent.floatValue();
        }

        while (element != null)
        {
            index = element.getEndOffset();
            if (index < end)
            {
                element = doc.getParagraphElement(index);
                indent = (Float) element.getAttributes().getAttribute(StyleConstants.RightIndent);

                if (indent != null)
                {
                    rightIndent = Math.max(indent.floatValue(), rightIndent);
                }
            }
            else
            {
                element = null;
            }
        }

        return new Float(rightIndent);
    }
}
