/*
 * Models a report text object in the designer. It exposes the object's paragraph content as
 * editable properties, builds undoable commands that replace the text or embed a field, and
 * renders the object through the report engine. The static property bridges read and write
 * per-paragraph settings on the underlying ITextObject. A bridge reports one value when every
 * paragraph agrees and null when they differ. Commands clone the element, edit the clone's
 * paragraphs, and then apply the clone with doModify. To embed a field, getTextLocation maps a
 * flat character offset to a paragraph, element and caret, and addFieldAt splices a field run in
 * at that spot.
 */
package com.torvevia.crystalreports.designer.core.elements.design;

import com.torvevia.crystalreports.designer.core.commands.CompoundReportCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.commands.SetPropertyCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IGraphicBasedElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.rendering.IGraphics2DRenderer;
import com.torvevia.crystalreports.designer.core.rendering.TextRenderer;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.text.TextElementHelper;
import com.torvevia.crystalreports.designer.core.text.TextElementStyledDocument;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.dranetor.reports.formatter.formatter.IPageObjectRenderer;
import com.dranetor.sdk.occa.report.application.ReportObjectController;
import com.dranetor.sdk.occa.report.definition.Font;
import com.dranetor.sdk.occa.report.definition.FontColor;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IFont;
import com.dranetor.sdk.occa.report.definition.IFontColor;
import com.dranetor.sdk.occa.report.definition.IIndentAndSpacingFormat;
import com.dranetor.sdk.occa.report.definition.IParagraph;
import com.dranetor.sdk.occa.report.definition.IParagraphElement;
import com.dranetor.sdk.occa.report.definition.IParagraphFieldElement;
import com.dranetor.sdk.occa.report.definition.IParagraphTextElement;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.definition.LineSpacingType;
import com.dranetor.sdk.occa.report.definition.Paragraph;
import com.dranetor.sdk.occa.report.definition.ParagraphElementKind;
import com.dranetor.sdk.occa.report.definition.ParagraphElements;
import com.dranetor.sdk.occa.report.definition.ParagraphFieldElement;
import com.dranetor.sdk.occa.report.definition.ParagraphTextElement;
import com.dranetor.sdk.occa.report.definition.Paragraphs;
import com.dranetor.sdk.occa.report.definition.ReadingOrder;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Map;

/**
 * This is the object for text objects.
 */
public class TextElement extends ReportObjectElement 
        implements ITextElement, IDesignTextBasedElement, IGraphicBasedElement
{
    /**
     * Position inside a paragraph list. getTextLocation produces it and addFieldAt consumes it. It
     * holds the paragraph index, the element index within that paragraph, and the character offset
     * (caret) within that element. The fields are public and mutable because both methods adjust
     * them while they walk or fall back.
     */
    private static class TextLocation
    {
        public int paragraph = 0;
        public int element = 0;
        public int caret = 0;

        public TextLocation(int paragraph, int element, int caret)
        {
            this.paragraph = paragraph;
            this.element = element;
            this.caret = caret;
        }
    }
    
    /**
     * -1 marks that no engine render has happened yet. getBaseline replaces it with an estimate
     * and keeps that estimate until renderText overwrites it with the engine's first-line
     * baseline.
     */
    private int firstBaseline = -1;
    /**
     * Created on first use by getTextPropertyManager. The cast in createProperties relies on this
     * field only ever holding a TextPropertyManager.
     */
    private TextPropertyManager myTextPropertyManager;
    
    /**
     * Creates a new text element model.
     *
     * @param reportObject a report text object.
     */
    protected TextElement(ITextObject reportObject, IElement parent)
    {
        super(reportObject, parent);
    }
    
    /**
     * Returns the default Horizontal Alignment for this Element.
     */
    public ITextPropertyManager.HorizontalAlignment getDefaultHorizontalAlignment(){
    	// the default alignment of text is left
    	return ITextPropertyManager.HorizontalAlignment.left;
    }
    
    
    /**
     * Gets TextPropertyManager That Manage Property Of The TextElement
     * @return TextPropertyManager
     */
    public ITextPropertyManager getTextPropertyManager() {
        
        // The manager is created once and the same instance is returned on every later call.
        if (myTextPropertyManager == null) {
            myTextPropertyManager = new TextPropertyManager(this);        
        }
        
        return myTextPropertyManager;
    }    

    /**
     * Collects the font color of every run, in paragraph order and then run order. When the object
     * has no paragraphs, or its paragraphs have no runs, the result holds the object's own font
     * color instead. The array is therefore never empty.
     */
    public IFontColor[] getIFontColor ()
    {
        assert getReportObject () instanceof ITextObject;
        ITextObject textObject = (ITextObject) getReportObject ();
        
        ArrayList<IFontColor> fontColors = new ArrayList<IFontColor> ();
        
        // retrieve all the paragraphs
        Paragraphs paragraphs = textObject.getParagraphs ();
        for (int i = 0; i < paragraphs.size (); i++)
        {
            IParagraph p = paragraphs.getParagraph (i);
            ParagraphElements elements = p.getParagraphElements ();
            for (int j = 0; j < elements.size (); j++)
            {
                IParagraphElement textRun = elements.getParagraphElement (j);
                fontColors.add (textRun.getFontColor ());
            }
        }
        // Fallback for content without any runs, so callers always get at least one color.
        if (fontColors.size () == 0)
        {
        	fontColors.add(textObject.getFontColor());
        }
        // transform the list in an array
        IFontColor [] ret = new IFontColor [fontColors.size()];
        return fontColors.toArray (ret);
    }

    
    /**************************  RENDERING  **************************/    
    
    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.elements.design.IDesignTextBasedElement#getMaxFontSize()
     */
	public float getMaxFontSize()
	{
		// Fixed upper bound reported through IDesignTextBasedElement. It does not depend on the
		// element's content or fonts.
		return 1638.0F;
	}

    /** 
     * Returns the base name to use for unique name generation.
     * @return the base category for command execution.
     */
    @Override
    protected String getBaseNameResource()
    {
        // Resource key used as the base name when the designer generates unique names for new text
        // elements.
        return CoreResources.core_unique_name_base_text;
    }    
    
    /**
     * Sends a render request to the report engine. The result of the request is
     * the first line baseline of the text element.
     * 
     * @param graphics the graphics image on which data is rendered.
     * @return the result of the request, which is the first line baseline of the text element. 
     */
    @SuppressWarnings("deprecation")
    protected int sendRenderRequest (Graphics2D graphics)
    {
        // Rendering must happen on the engine's processor thread. This is only checked when
        // assertions are enabled.
        assert getDocument().getEngineExecutor().isCurrentThreadProcessorThread();

        // The renderer is fetched from the document's internal services. It renders by element
        // name, so getName must match the object name the engine knows.
        IPageObjectRenderer objectRenderer = (IPageObjectRenderer)getDocument().getInternal(IPageObjectRenderer.class);
        assert objectRenderer != null;

        return objectRenderer.renderTextObject(graphics, getName());
    }

    /**
     * Renders the text and stores the first line baseline, which is only available when the render request is sent.
     * @param graphics the graphics image on which data is rendered.
     */
    public final void renderText(Graphics2D graphics)
    {
        // Stores the engine's baseline and replaces any estimate cached by getBaseline. From now
        // on getBaseline returns this value directly.
        firstBaseline = sendRenderRequest(graphics);
    }


    /** 
     * @return a set of properties for this element.
     */
    @Override
    protected CorePropertyBag createProperties()
    {
        // Starts from the parent's bag, then adds the text-specific entries and removes one the
        // parent added that does not apply to text.
        CorePropertyBag bag = super.createProperties();
   
        // Add property for text
        ((TextPropertyManager) getTextPropertyManager()).addTextProperties(bag);
        
        // And properties for always shown fields
        bag.put(new BridgedPropertyValue(PropertyIdentifier.maxNumberOfLines, maxNumberOfLinesBridge, this,
                !getCanGrow()));

        // Character spacing is shown in points while each run stores twips. A null value in the
        // bag means the runs disagree.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.fontCharacterSpacing, characterSpacingBridge, this));

        // Add in the indent and spacing properties
        bag.put(new BridgedPropertyValue(PropertyIdentifier.firstLineIndent, firstLineIndentationBridge, this));
        // The three indent properties validate against each other and against the element width
        // without border. Changing one can therefore narrow the allowed range of the others.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.leftIndent, leftIndentationBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.rightIndent, rightIndentationBridge, this));
        // Line spacing is encoded according to paragraph 0's spacing type. Setting the type
        // re-encodes the spacing so the visible value stays the same.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.lineSpacing, lineSpacingBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.lineSpacingType, lineSpacingTypeBridge, this));
        // Add in the directional property
        bag.put(new BridgedPropertyValue(PropertyIdentifier.readingOrder, readingOrderBridge, this));

        // Add in the suppress duplicates and blank line property
        bag.put(new BridgedPropertyValue(PropertyIdentifier.suppressIfDuplicated, suppressIfDuplicatedBridge, this));
        // Both suppress flags map straight to booleans on the text object, with no per-paragraph
        // logic.
        bag.put(new BridgedPropertyValue(PropertyIdentifier.suppressEmbeddedFieldBlankLines, 
        		suppressEmbeddedFieldBlankLinesBridge, this));
        
        // enableTightHorizontal is not supported for text elements,
        // so we must remove this property since we create it earlier in the parent ReportObjectElement createProperties
        bag.remove(PropertyIdentifier.enableTightHorizontal);
        
        // The returned bag no longer contains enableTightHorizontal, which the parent had added.
        return bag;
    }
    

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.ITextElement#getFirstLineIndent()
	 */
	public int getFirstLineIndent()
	{
		// Expects every paragraph to share the first-line indent. The bridge yields null when they
		// differ, and unboxing here needs a value. With no paragraphs the bridge yields 0.
		return ((Integer) firstLineIndentationBridge.get(this)).intValue();
	}
	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.ITextElement#getLeftIndent()
	 */
	public int getLeftIndent()
	{
		// Same precondition as getFirstLineIndent: every paragraph must share the left indent.
		return ((Integer) leftIndentationBridge.get(this)).intValue();
	}
	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.ITextElement#getRightIndent()
	 */
	public int getRightIndent()
	{
		// Same precondition: every paragraph must share the right indent.
		return ((Integer) rightIndentationBridge.get(this)).intValue();
	}
	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.ITextElement#getLineSpacing()
	 */
	public float getLineSpacing()
	{
		// Returns the display spacing decoded by TextElementHelper for paragraph 0's type. It
		// needs all paragraphs to agree on both type and spacing.
		return ((Float) lineSpacingBridge.get(this)).floatValue();
	}
	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.ITextElement#getIsRTL()
	 */
    public boolean getIsRTL()
    {
        // A reading order value of 1 is reported as right-to-left and any other value as not. This
        // needs at least one paragraph and a uniform order across paragraphs.
        int rtl = ((Integer) readingOrderBridge.get(this)).intValue();
        if (1 == rtl)
            return true;
        else
            return false;
    }

	/**
	 * Returns null when the report object controller refuses to embed the field. Otherwise it
	 * returns either a plain embed command or a compound command that also turns on this element's
	 * horizontal-page repeat.
	 */
	public ReportCommand getAddFieldCommand(final IFieldObjectElement field, final int offset)
    {
        // The embed check runs once, when the command is built, using the field's data source
        // name.
        if (!canEmbedField(field.getDataSourceName()))
        {
            return null;
        }
		ReportCommand rep = new ReportCommand<TextElement>(this, CoreResources.core_command_embed_field_in_text) 
        {
			@Override
			protected void doCommand() throws Throwable
			{
                // All edits go to a clone, so doModify can apply the whole change to the live
                // element in one step.
                TextElement modified = (TextElement) getElement().clone ();
                Paragraphs newParagraphs = ((ITextObject) modified.getReportObject ()).getParagraphs ();
                // An offset of -1 appends at the very end; any other offset counts characters as
                // getTextLocation defines them.
                addFieldAt (field, newParagraphs, offset);
                getElement().doModify (modified);
			}
		};
		// Both repeatOnHorizontalPages values are read now, at command-building time, not when the
		// command executes. The Boolean casts below expect both properties to be present with
		// non-null values.
		Map<PropertyIdentifier, IPropertyValue> fieldmap = field.getProperties(); 
		IPropertyValue repeatHP = fieldmap.get(PropertyIdentifier.repeatOnHorizontalPages);
		Map<PropertyIdentifier, IPropertyValue> thisMap = getProperties(); 
		IPropertyValue thisRepeatHP = thisMap.get(PropertyIdentifier.repeatOnHorizontalPages);
		// When the field repeats on horizontal pages but this element does not, the compound first
		// runs the embed command, then sets this element's flag to true.
		if ((Boolean)repeatHP.getValue() && !(Boolean)(thisRepeatHP.getValue()))
		{
			SetPropertyCommand propCom = new SetPropertyCommand(field.getDocument(), thisRepeatHP, Boolean.TRUE);
			CompoundReportCommand comp = new CompoundReportCommand(rep);
			comp.addCommand(propCom);
			return comp;
		}
		return rep;
	}

	/**
	 * The styled document is converted only when the command executes, so the conversion sees the
	 * element's state at that moment.
	 */
	public ReportCommand createModifyTextCommand(final TextElementStyledDocument newValue)
	{
		return new ReportCommand<TextElement> (this, CoreResources.core_command_modify_text)
		{
			@Override
			protected void doCommand () throws Throwable
			{
				 // Every paragraph is rebuilt from the styled document. The old paragraphs are
				 // replaced wholesale on the clone rather than merged.
				 Paragraphs paragraphs = TextElementHelper.styleDocumentToParagraphs(newValue,getElement());

                 // Clones a reportObject and sets the new Paragraphs on that reportObject.
				 TextElement modified = (TextElement) getElement().clone ();
                 ((ITextObject) modified.getReportObject ()).setParagraphs (paragraphs);

                 // Now, applies the modified clone ReportObject to the pristine one.
                 getElement().doModify (modified);
			}
		};
	}

	/**
	 * @param field
	 * @param paragraphs
	 */
	private static void addFieldAt(IFieldObjectElement field, Paragraphs paragraphs, int offset)
	{
        // The new field run takes its data source and field format from the field's report object,
        // which must be an IFieldObject. Its font color is filled in later from whichever run or
        // paragraph it lands beside.
        IParagraphFieldElement pfe = new ParagraphFieldElement ();
        pfe.setDataSource (field.getDataSourceName ());
        pfe.setFieldFormat (((IFieldObject)field.getReportObject()).getFieldFormat ());
        pfe.setKind (ParagraphElementKind.field);

        // An empty text object gets one paragraph with a default Font. This is needed because
        // getTextLocation asserts a paragraph exists for offset -1, and addFieldAt always reads a
        // paragraph.
        if (paragraphs.size ()==0)
        {
        	IFontColor fc = new FontColor();
        	IFont f = new Font();
        	fc.setIFont(f);

        	IParagraph p = new Paragraph();
            p.setFontColor (fc);
            paragraphs.add(0, p);
        }
        // Converts the flat offset into a paragraph, element and caret, then splices the field run
        // in there.
        TextLocation loc = getTextLocation(paragraphs, offset);
        addFieldAt(pfe, paragraphs, loc);
	}
	
    /**
     * Walks the runs and adds up their lengths. Each paragraph break counts as one character.
     * Example: paragraphs "Hello" and "World" with offset 7. The first run gives 0+5 < 7, so
     * currentOffset becomes 5 and the break makes it 6. In the second paragraph 6+5 >= 7, so the
     * caret is 1 and the location is (1, 0, 1).
     */
    private static TextLocation getTextLocation(Paragraphs paragraphs, int offset)
    {
        TextLocation loc = new TextLocation(0, 0, 0);
        int currentOffset = 0;
        // -1 targets the end: the last paragraph, its last run, and a caret at that run's length.
        // If the last paragraph has no runs, the location stays at element 0 with caret 0.
        if (offset == -1)
        {
            assert (paragraphs.size() > 0);
            loc.paragraph = paragraphs.size() - 1;
            IParagraph paragraph = paragraphs.get(loc.paragraph);
            ParagraphElements paragraphElements = paragraph.getParagraphElements();
            if (paragraphElements.size() > 0)
            {
                loc.element = paragraphElements.size() - 1;
                IParagraphElement paragraphElement = paragraphElements.get(loc.element);
                loc.caret  = getParagraphElementLength(paragraphElement);
            }
        }
        else
        {
            while (loc.paragraph < paragraphs.size())
            {
                loc.element = 0;
                IParagraph paragraph = paragraphs.get(loc.paragraph);
                ParagraphElements elements = paragraph.getParagraphElements();
                while (loc.element < elements.size())
                {
                    IParagraphElement element = elements.get(loc.element);
                    int currentLength = getParagraphElementLength(element);
                    // Using >= means an offset on a boundary between two runs lands at the end of
                    // the earlier run. For "Hello" with offset 5 the location is (0, 0, 5), and
                    // addFieldAt then inserts after that run.
                    if (currentOffset + currentLength >= offset)
                    {
                        loc.caret = offset - currentOffset;
                        currentOffset += loc.caret;
                        break;
                    }
                    else
                    {
                        loc.element++;
                        currentOffset += currentLength;
                    }
                }
                // Stops once the offset is reached. Otherwise the paragraph break consumes one
                // offset unit before the next paragraph. If the offset is past all text,
                // loc.paragraph ends equal to paragraphs.size().
                if (currentOffset >= offset)
                {
                   break;
                }
                loc.paragraph++;
                currentOffset++;
            }
        }
        return loc;
    }

    /**
     * Text runs count their characters and field runs count the length of their data source name.
     * Any other kind counts as 0.
     */
    private static int getParagraphElementLength(IParagraphElement element) 
    {
        int length = 0;

        if (element instanceof IParagraphTextElement)
        {
            length = ((IParagraphTextElement)element).getText().length();
        }
        else if (element instanceof IParagraphFieldElement)
        {
            length = ((IParagraphFieldElement)element).getDataSource().length();
        }
        return length;
    }


    /**
     * Inserts the field run at the location. A run is split when the caret falls strictly inside a
     * text run. The field goes before the run when the caret is 0 and after it otherwise. When
     * there is no valid run index, the field is appended to the paragraph.
     */
    private static void addFieldAt(
    		IParagraphFieldElement pfe,
            Paragraphs paragraphs,
            TextLocation loc
    )
    {
        IParagraph paragraph = null;
        // An out-of-range paragraph index, as produced by an offset past the end, falls back to
        // the last paragraph. Setting element to -1 forces the append branch. At least one
        // paragraph must exist.
        if (loc.paragraph >= 0 && loc.paragraph < paragraphs.size())
        {
            paragraph = paragraphs.get(loc.paragraph);
        }
        else
        {
            paragraph = paragraphs.get(paragraphs.size() - 1);
            loc.element = -1;
        }
        
        ParagraphElements paragraphElements = paragraph.getParagraphElements();
        if (loc.element >= 0 && loc.element < paragraphElements.size())
        {
            IParagraphElement paragraphElement = paragraphElements.get(loc.element);
            int size = 0;
            // Here a field run counts as size 1, so a caret of 0 inserts before it and any other
            // caret inserts after it. This differs from the data-source length that
            // getTextLocation uses.
            if (paragraphElement instanceof IParagraphTextElement)
            {
                size = ((IParagraphTextElement)paragraphElement).getText().length();
            }
            else if (paragraphElement instanceof IParagraphFieldElement)
            {
                size = 1;
            }
            else
            {
                assert(false);
            }

            // The field inherits the font color of the run it is placed next to.
            pfe.setFontColor(paragraphElement.getFontColor());

            // Only a caret strictly inside the run triggers a split. Because a field run has size
            // 1, only text runs reach the split, where the cast to IParagraphTextElement applies.
            if (loc.caret >= 0 && loc.caret < size)
            {
                if (loc.caret == 0)
                {
                    paragraphElements.add(loc.element, pfe);
                }
                else
                {            
                    // Example: "Hello" with caret 2 leaves "He" in the original run, inserts the
                    // field, then inserts a new run built from the original that holds "llo".
                    IParagraphTextElement leftPte = (IParagraphTextElement)paragraphElement;
                    IParagraphTextElement rightPte = new ParagraphTextElement(leftPte);
                    leftPte.setText(leftPte.getText().substring(0, loc.caret));
                    rightPte.setText(rightPte.getText().substring(loc.caret));
                    paragraphElements.add(loc.element + 1, pfe);
                    paragraphElements.add(loc.element + 2, rightPte);
                }
            }
            else
           {
                // A caret at or beyond the run's end puts the field immediately after that run.
                paragraphElements.add(loc.element + 1, pfe);
           }
        }
        else
        {
            // Append case: the field takes the last run's color. A trailing empty text run is
            // removed, so the field takes its place instead of following it.
            if (paragraphElements.size() > 0)
            {
                IParagraphElement pe = paragraphElements.get(paragraphElements.size() - 1);
                pfe.setFontColor(pe.getFontColor());
                if (pe instanceof IParagraphTextElement && ((IParagraphTextElement)pe).getText().length() == 0)
                {
                    paragraphElements.remove(paragraphElements.size() - 1);
                }
            }
            else
            {
                // With no runs at all, the field uses the paragraph's own font color.
                pfe.setFontColor(paragraph.getFontColor());
            }
            paragraphElements.add(paragraphElements.size(), pfe);
        }
        
    }
	

    /*************************** BRIDGES **************************/  

    /** 
     * Indent and spacing formats have their own common characteristics that can be grouped together in the following class. 
     */
    private static abstract class IndentAndLineSpacingPropertyBridge extends ReportObjectElement.ReportObjectPropertyBridge
    {
        /**
         * Gets the indent and spacing format for a given paragraph. 
         * @param paragraphN the index of the given paragraph.
         * @return the indent and spacing format for the given paragraph. 
         */
        protected IIndentAndSpacingFormat getIndentAndSpacingFormat(int paragraphN)
        {
            assert getReportObject() instanceof ITextObject;
            ITextObject textObject = (ITextObject)getReportObject();

            // An index past the last paragraph, including any index when there are no paragraphs,
            // yields null instead of throwing. The get methods skip such null formats.
            try
            {
                return textObject.getParagraphs().getParagraph(paragraphN).getIndentAndSpacingFormat();
            }
            catch(IndexOutOfBoundsException e)
            {
                return null;
            }
        }
        
        /**
         * Gets the total number of paragraphs.
         * @return the total number of paragraphs. 
         */
        protected int getNParagraphs()
        {
            assert getReportObject() instanceof ITextObject;
            return ((ITextObject)getReportObject()).getParagraphs().size();
        }

        /**
         * Gets the minimum first line indent by passing through all paragraphs. 
         * @return the minimal first line indent. 
         */
        protected int getMinFirstLineIndent()
        {
            // The min/max helpers start from paragraph 0 and dereference its format, so they need
            // at least one paragraph. They are used only by the indent validators.
            int indent = getIndentAndSpacingFormat(0).getFirstLineIndent();
            for(int i = 1; i < getNParagraphs(); i++)
            {
                indent = Math.min(indent, getIndentAndSpacingFormat(i).getFirstLineIndent());
            }
            return indent;
        }
        
        /**
         * Gets the maximum first line indent by passing through all paragraphs. 
         * @return the maximal first line indent. 
         */
        protected int getMaxFirstLineIndent()
        {
            int indent = getIndentAndSpacingFormat(0).getFirstLineIndent();
            for(int i = 1; i < getNParagraphs(); i++)
            {
                indent = Math.max(indent, getIndentAndSpacingFormat(i).getFirstLineIndent());
            }
            return indent;
        }

        /**
         * Gets the maximum right indent by passing through all paragraphs. 
         * @return the maximal right indent. 
         */
        protected int getMaxRightIndent()
        {
            int indent = getIndentAndSpacingFormat(0).getRightIndent();
            for(int i = 1; i < getNParagraphs(); i++)
            {
                indent = Math.max(indent, getIndentAndSpacingFormat(i).getRightIndent());
            }
            return indent;
        }
        
        /**
         * Gets the maximum left indent by passing through all paragraphs. 
         * @return the maximal left indent. 
         */
        protected int getMaxLeftIndent()
        {
            int indent = getIndentAndSpacingFormat(0).getLeftIndent();
            for(int i = 1; i < getNParagraphs(); i++)
            {
                indent = Math.max(indent, getIndentAndSpacingFormat(i).getLeftIndent());
            }
            return indent;
        }

        /**
         * Gets the minimum left indent by passing through all paragraphs. 
         * @return the minimal left indent. 
         */
        protected int getMinLeftIndent()
        {
            int indent = getIndentAndSpacingFormat(0).getLeftIndent();
            for(int i = 1; i < getNParagraphs(); i++)
            {
                indent = Math.min(indent, getIndentAndSpacingFormat(i).getLeftIndent());
            }
            return indent;
        }
        
    }
    
    /**
     * Passes the maximum line count through unchanged as an int. Validation only rejects negative
     * values, so zero is accepted.
     */
    private final static IPropertyBridge maxNumberOfLinesBridge = new ReportObjectElement.ReportObjectPropertyBridge()
    {
        @Override
        protected Object get()
        {
            assert getReportObject() instanceof ITextObject;
            ITextObject textObject = (ITextObject)getReportObject();

            return Integer.valueOf(textObject.getMaxNumberOfLines());
        }

        @Override
        protected void set(Object value)
        {
             assert value instanceof Integer;
             int i = ((Integer)value).intValue();
            
            assert getReportObject() instanceof ITextObject;
            ITextObject textObject = (ITextObject)getReportObject();

            textObject.setMaxNumberOfLines(i);
        }
        
        public ResourceMessage isValid(Object value)
        {
            // The number of max lines to display must be positive or zero
            return PropertyValidator.isNonNegativeNumber(value);
        }
    };


    private final static IPropertyBridge characterSpacingBridge = new ReportObjectElement.ReportObjectPropertyBridge()
    {
        @Override
        protected Object get()
        {
            // Null means either the runs disagree or there are no runs at all.
            Float result = null;
            ITextObject text = (ITextObject)getReportObject();
            // for each paragraph
            Paragraphs paragraphs = text.getParagraphs();
            for(int i = 0; i < paragraphs.size(); i++)
            {
                // for each paragraphs
                ParagraphElements paragraphElements = paragraphs.getParagraph(i).getParagraphElements();
                for(int j = 0; j < paragraphElements.size(); j++)
                {
                    IParagraphElement pe = paragraphElements.getParagraphElement(j);
                    int spacing = pe.getCharacterSpacing(); // OCCA model in 'Twips' unit
                    // get character spacing in point
                    Float spacingInPoints =   (float)(spacing / 20.0);
                    // Do several paragraph or paragraph element have the same spacing ?
                    if (result == null)
                    {
                        result = spacingInPoints;
                    }
                    else
                    {
                        // Uses an exact float comparison, so any difference between two runs makes
                        // the property read as null.
                        if (spacingInPoints.floatValue() != result.floatValue())
                        {
                            return null;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void set(Object value)
        {
            // A null value, the mixed state, is ignored so it never overwrites the individual
            // runs' spacing.
            if (value == null)
            {
                return;
            }
            assert value instanceof Float;
            ITextObject text = (ITextObject)getReportObject();
            float newSpacing = ((Float)value).floatValue();
            // for each paragraph
            Paragraphs paragraphs = text.getParagraphs();
            for(int i = 0; i < paragraphs.size(); i++)
            {
                // for each paragraphs
                ParagraphElements paragraphElements = paragraphs.getParagraph(i).getParagraphElements();
                // Writes the same spacing to every run in every paragraph. Points times 20 is
                // truncated to int; for example, 1.53 points gives 30.6 and is stored as 30 twips.
                for(int j = 0; j < paragraphElements.size(); j++)
                {
                    IParagraphElement pe = paragraphElements.getParagraphElement(j);
                    // set character spacing in point
                       pe.setCharacterSpacing((int) (newSpacing * 20.0)); // OCCA model in 'Twips' unit

                }
            }
        }
        
        // Both ends of the 0 to 500 point range are inclusive.
        public ResourceMessage isValid(Object value)
        {
            // Character spacing is in points.
            return PropertyValidator.isBetween(value, 0f, true, 500f, true, false);

        }
    };
    
    private final static IPropertyBridge firstLineIndentationBridge = new IndentAndLineSpacingPropertyBridge()
    {
        @Override
        protected Object get()
        {
            // If all the paragraphs have the same first line indent set it.
            int indent = 0;
            // Paragraph 0 supplies the reference value. With no paragraphs the result is 0, and
            // paragraphs without a format are skipped.
            IIndentAndSpacingFormat fmt = getIndentAndSpacingFormat(0);
            if (null != fmt)
                indent = fmt.getFirstLineIndent();
            
            for(int i = 1; i < getNParagraphs(); i++)
            {
                fmt = getIndentAndSpacingFormat(i);
                if ((null != fmt) && (fmt.getFirstLineIndent() != indent))
                    return null;
            }
            return Integer.valueOf(indent);
        }
        
        @Override
        protected void set(Object value)
        {
            assert value instanceof Integer;
            int firstLineIndent = ((Integer)value).intValue();
            
            // Writes every paragraph and expects each one to have a format.
            for(int i=0; i < getNParagraphs(); i++)
                getIndentAndSpacingFormat(i).setFirstLineIndent(firstLineIndent);

        }

        public ResourceMessage isValid(Object value)
        {
            // A null value, meaning mixed indents, is accepted without a range check.
            if (value == null) return null;
            TextElement textElement = (TextElement)getElement();
            int width = textElement.getWidthNoBorder();

            int maxLeftIndent = getMaxLeftIndent();
            int minLeftIndent = getMinLeftIndent();
            int maxRightIndent = getMaxRightIndent();
            // The range runs from minus the smallest left indent to the width left after the
            // largest left and right indents. Example: width 2000, left indents 100 and 300, and a
            // maximum right indent of 200 allow -100 to 1500.
            return PropertyValidator.isBetween(value,
                                               -minLeftIndent,
                                               true,width - maxLeftIndent - maxRightIndent,
                                               true,
                                               false);
        }
    };
    
    private final static IPropertyBridge leftIndentationBridge = new IndentAndLineSpacingPropertyBridge()
    {
        @Override
        protected Object get()
        {
            // If all the paragraphs have the same left indent set it.
            int indent = 0;
            IIndentAndSpacingFormat fmt = getIndentAndSpacingFormat(0);
            if (null != fmt)
                indent = fmt.getLeftIndent();

            for(int i = 1; i < getNParagraphs(); i++)
            {
                fmt = getIndentAndSpacingFormat(i);
                if ((null != fmt) && (fmt.getLeftIndent() != indent))
                    return null;
            }
            return Integer.valueOf(indent);
        }

        @Override
        protected void set(Object value)
        {
            assert value instanceof Integer;
            int leftIndent = ((Integer)value).intValue();
            
            for(int i=0; i < getNParagraphs(); i++)
                getIndentAndSpacingFormat(i).setLeftIndent(leftIndent);
            
        }

        public ResourceMessage isValid(Object value)
        {
            if (value == null) return null;
            TextElement textElement = (TextElement)getElement();
            int width = textElement.getWidthNoBorder();

            int maxFirstLineIndent = getMaxFirstLineIndent();
            int minFirstLineIndent = getMinFirstLineIndent();
            int maxRightIndent = getMaxRightIndent();
    
            // limit firstLineIndent to greater than 0
            maxFirstLineIndent = Math.max(0, maxFirstLineIndent);
            
            // Negative first-line indents raise the lower bound and positive ones lower the upper
            // bound. Example: width 2000, first-line indents -200 and 100, and a maximum right
            // indent of 300 allow 200 to 1600.
            return PropertyValidator.isBetween(value,
                                               minFirstLineIndent < 0 ? -minFirstLineIndent : 0f, 
                                               true,
                                               width - maxFirstLineIndent - maxRightIndent,
                                               true,
                                               false);
        }
    };
    
    private final static IPropertyBridge rightIndentationBridge = new IndentAndLineSpacingPropertyBridge()
    {
        @Override
        protected Object get()
        {
            // If all the paragraphs have the same right indent set it.
            int indent = 0;
            IIndentAndSpacingFormat fmt = getIndentAndSpacingFormat(0);
            if (null != fmt)
                indent = fmt.getRightIndent();

            for(int i = 1; i < getNParagraphs(); i++)
            {
                fmt = getIndentAndSpacingFormat(i);
                if ((null != fmt) && fmt.getRightIndent() != indent)
                    return null;
            }
            return Integer.valueOf(indent);
        }

        @Override
        protected void set(Object value)
        {
            assert value instanceof Integer;
            int rightIndent = ((Integer)value).intValue();
            
            for(int i = 0 ; i < getNParagraphs(); i++)
                getIndentAndSpacingFormat(i).setRightIndent(rightIndent);
            
        }

        public ResourceMessage isValid(Object value)
        {
            if (value == null) return null;
            TextElement textElement = (TextElement)getElement();
            int width = textElement.getWidthNoBorder();

            int firstLineIndent = getMaxFirstLineIndent();
            int leftIndent = getMaxLeftIndent();

            // Here the maximum first-line indent is not clamped at zero. Example: width 2000, a
            // maximum first-line indent of 100, and a maximum left indent of 300 allow 0 to 1600.
            return PropertyValidator.isBetween(value,
                                               0f,
                                               true,
                                               width - firstLineIndent - leftIndent,
                                               true,
                                               false);
        }
    };
    
    private final static IPropertyBridge lineSpacingBridge = new IndentAndLineSpacingPropertyBridge()
    {
        @Override
        protected Object get()
        {
            // If all the paragraphs have the same line spacing set it.
            double spacing = 1.0;
            // Paragraph 0 fixes both the type and the decoded spacing. Every other paragraph must
            // match both, or the property reads as null. With no paragraphs the result is 1.0.
            IIndentAndSpacingFormat fmt = getIndentAndSpacingFormat(0);
            LineSpacingType type = getLineSpacingType(fmt);
            if (null != fmt)
                spacing = TextElementHelper.convertLineSpacingFromEROM(fmt.getLineSpacing(), type);

            for(int i = 1; i < getNParagraphs(); i++)
            {
                fmt = getIndentAndSpacingFormat(i);
                if (fmt != null)
                {
                    if (fmt.getLineSpacingType() != type)
                        return null;
                    if (TextElementHelper.convertLineSpacingFromEROM(fmt.getLineSpacing(), type) != spacing)
                        return null;
                }
            }
            return Float.valueOf((float)spacing);
        }

        @SuppressWarnings("boxing")
        @Override
        protected void set(Object value)
        {   
            assert value instanceof Float;
            
            double spacing = ((Float)value).doubleValue();
            IIndentAndSpacingFormat fmt = getIndentAndSpacingFormat(0);
            LineSpacingType type = getLineSpacingType(fmt);
            // The value is encoded once with paragraph 0's type and written to every paragraph.
            // The other paragraphs' own types are not consulted.
            spacing = TextElementHelper.convertLineSpacingForEROM(spacing, type);
            
            for(int i = 0 ; i < getNParagraphs(); i++)
            {
                fmt = getIndentAndSpacingFormat(i);
                if (null != fmt)
                    fmt.setLineSpacing(spacing);
            }
        }
        // multipleSpacing is the assumed type when no format is available.
        private LineSpacingType getLineSpacingType(IIndentAndSpacingFormat fmt)
        {
        	LineSpacingType type = LineSpacingType.multipleSpacing;
            if (null != fmt)
            	type = fmt.getLineSpacingType();
            return type;
            
        }

        public ResourceMessage isValid(Object value)
        {
        	// The allowed range comes from TextElementHelper for paragraph 0's type and is
        	// narrowed to float for the validator.
        	LineSpacingType type = getLineSpacingType(getIndentAndSpacingFormat(0));
            // The allowed range depends on the line spacing type.
            return PropertyValidator.isBetween(value, Double.valueOf(TextElementHelper.getMinSpacing(type)).floatValue(),
                                               true,
                                               Double.valueOf(TextElementHelper.getMaxSpacing(type)).floatValue(),
                                               true,
                                               false);
        }
    };
    
    private final static IPropertyBridge lineSpacingTypeBridge = new IndentAndLineSpacingPropertyBridge()
    {
        @Override
        protected Object get()
        {
            // If all the paragraphs have the same line spacing type set it.
            LineSpacingType type = LineSpacingType.multipleSpacing;
            // Paragraph 0 supplies the reference type. With no paragraphs the reported type is
            // multipleSpacing.
            IIndentAndSpacingFormat fmt = getIndentAndSpacingFormat(0);
            if (null != fmt)
                type = fmt.getLineSpacingType();

            for(int i = 1; i < getNParagraphs(); i++)
            {
                fmt = getIndentAndSpacingFormat(i);
                if ((null != fmt) && (fmt.getLineSpacingType() != type))
                    return null;
            }
            // The type is exposed as its int value; set turns it back into a type with from_int.
            return Integer.valueOf(type.value());
        }

        @SuppressWarnings("boxing")
        @Override
        protected void set(Object value)
        {
            // The element is needed so lineSpacingBridge can be read for this same element before
            // any type changes.
            ReportObjectElement reportObjectElement = (ReportObjectElement)getElement();
            assert value instanceof Integer;
            LineSpacingType type = LineSpacingType.from_int((Integer)value);

            // The current display spacing is read first and then re-encoded for the new type, so
            // the visible value survives the type change. When paragraphs have mixed spacing,
            // each paragraph keeps its own display spacing.
            Object current = lineSpacingBridge.get(reportObjectElement);

            for(int i = 0 ; i < getNParagraphs(); i++)
            {
                IIndentAndSpacingFormat fmt = getIndentAndSpacingFormat(i);
                // Within each paragraph, the old spacing is decoded with the paragraph's old type
                // before setLineSpacingType runs. Swapping these two steps would decode with the
                // new type.
                double spacing = (current != null) ? ((Float)current).doubleValue()
                        : TextElementHelper.convertLineSpacingFromEROM(fmt.getLineSpacing(), fmt.getLineSpacingType());
                fmt.setLineSpacingType(type);
                fmt.setLineSpacing(TextElementHelper.convertLineSpacingForEROM(spacing, type));         
            }
            
        }
    };
    
    /**
     * Extends the plain bridge base, so it defines its own paragraph helpers. Unlike the indent
     * helpers, these do not catch out-of-range indices, so get needs at least one paragraph.
     */
    private final static IPropertyBridge readingOrderBridge = new ReportObjectElement.ReportObjectPropertyBridge()
    {
        /**
         * Gets the reading order format for a given paragraph. 
         * @param paragraphN the index of the given paragraph.
         * @return the reading order format for the given paragraph. 
         */
        protected ReadingOrder getReadingOrder(int paragraphN)
        {
            assert getReportObject() instanceof ITextObject;
            ITextObject textObject = (ITextObject)getReportObject();

            return textObject.getParagraphs().getParagraph(paragraphN).getReadingOrder();
        }
        /**
         * sets the reading order format for a given paragraph. 
         * @param paragraphN the index of the given paragraph.
         * @param order the ReadingOrder to set
         */
        protected void setReadingOrder(int paragraphN, ReadingOrder order)
        {
            assert getReportObject() instanceof ITextObject;
            ITextObject textObject = (ITextObject)getReportObject();

            textObject.getParagraphs().getParagraph(paragraphN).setReadingOrder(order);
        }
        
        /**
         * Gets the total number of paragraphs.
         * @return the total number of paragraphs. 
         */
        protected int getNParagraphs()
        {
            assert getReportObject() instanceof ITextObject;
            return ((ITextObject)getReportObject()).getParagraphs().size();
        }
        
        @Override
        protected Object get()
        {
        	// Paragraph 0's order is the reference, and any paragraph that differs makes the
        	// property read as null.
        	int order = getReadingOrder(0).value();
            for(int i = 1; i < getNParagraphs(); i++)
            {
                if(getReadingOrder(i).value() != order)
                    return null;
            }
            return Integer.valueOf(order);
        }

        @SuppressWarnings("boxing")
        @Override
        protected void set(Object value)
        {
            assert value instanceof Integer;
            ReadingOrder order = ReadingOrder.from_int((Integer)value);
            assert getReportObject() instanceof ITextObject;
            // Applies the same order to every paragraph.
            for(int i = 0 ; i < ((ITextObject)getReportObject()).getParagraphs().size(); i++)
                setReadingOrder(i, order);         
        }
    };
    
    private final static IPropertyBridge suppressIfDuplicatedBridge = new ReportObjectElement.ReportObjectPropertyBridge()
    {
        @Override
        protected Object get()
        {
            assert getReportObject() instanceof ITextObject;
            ITextObject textObject = (ITextObject)getReportObject();

            // Returns the flag directly, boxed as the bridge's Object result.
            return textObject.getEnableSuppressIfDuplicated();
        }

        @Override
        protected void set(Object value)
        {
            assert value instanceof Boolean;

            assert getReportObject() instanceof ITextObject;
            ITextObject textObject = (ITextObject)getReportObject();

            textObject.setEnableSuppressIfDuplicated(((Boolean) value).booleanValue());
       }
    };
    
    private final static IPropertyBridge suppressEmbeddedFieldBlankLinesBridge = new ReportObjectElement.ReportObjectPropertyBridge()
    {
        @Override
        protected Object get()
        {
            assert getReportObject() instanceof ITextObject;
            ITextObject textObject = (ITextObject)getReportObject();

            // Same pattern as suppressIfDuplicated, applied to the embedded-field blank-line flag.
            return textObject.getSuppressEmbeddedFieldBlankLines();
        }

        @Override
        protected void set(Object value)
        {
        	assert value instanceof Boolean;
        	assert getReportObject() instanceof ITextObject;
        	ITextObject textObject = (ITextObject)getReportObject();

        	textObject.setSuppressEmbeddedFieldBlankLines(((Boolean) value).booleanValue());
        }
    };

	/** 
	 * Method to get the baseline. Until the text is rendered, it is estimated from the font size of the first paragraph.
	 */
	public int getBaseline()
	{
		// Until the first render, the baseline is estimated from the first paragraph's font size
		// converted from points to twips. The estimate is cached in firstBaseline, so later font
		// changes do not update it until renderText runs. At least one paragraph must exist.
		if (firstBaseline == -1)
		{
			Paragraphs paragraphs = ((ITextObject) getReportObject()).getParagraphs();

			IFontColor firstFont = paragraphs.get(0).getFontColor();

			firstBaseline = Unit.pointsToTwips(firstFont.getIFont().getSize()); 
		}
		
		return firstBaseline;
	}   

	/** 
	 * Method to  returns the text property of the element.
	 */
	public String getText()
	{
		// Reads the plain text straight from the report object.
		return ((ITextObject) getReportObject()).getText();
	}

	/**
	 * Return display name
	 */
	public String getDisplayName() 
	{
		// Resource key for the element's display name; it is the same for every text element.
		return CoreResources.core_element_name_text_element;
	}

	public byte[] getBytes()
    {
        // Text elements supply no byte image, so this is always null.
        return null;
    }

	public Object getImageId()
	{	
    	// The element name serves as the image key, the same name sendRenderRequest passes to the
    	// engine.
    	return getName();
	}
	
	/**
	 * @return returns true.
	 */
	public boolean reRenderOnChange ()
	{
		// Any change to the element triggers a new render.
		return true;
	}

    /**
     * Get the Object renderer
     * @return the Object Renderer
     */
    public IGraphics2DRenderer getRenderer ()
    {
        // A new TextRenderer is built on every call.
        return new TextRenderer(this);
    }
	
    
    /**
     * Returns whether or not this field can be inserted within this text element.
     * 
     * @param fieldFormulaForm the field's formula form.
     * 
     * @return whether or not this field can be inserted within this text element.
     */
    private boolean canEmbedField(String fieldFormulaForm)
    {
        // Delegates the decision to the report object controller. getAddFieldCommand passes the
        // field's data source name as the argument.
        ReportObjectController ctr = getDocument().getReportDefController().getReportObjectController();
        return ctr.canEmbedFieldIntoTextObject(fieldFormulaForm, (ITextObject)getReportObject());
    }  
    
    /**
     * Return The ElementImageID associated to this element
     * Here the ElementIdImageID is set to static value
     */
    public ElementImageID getImageID()
    {
    	// Every text element reports the same image ID.
    	return ElementImageID.text;
    }

}
