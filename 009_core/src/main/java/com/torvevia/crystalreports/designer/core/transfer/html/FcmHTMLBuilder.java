package com.torvevia.crystalreports.designer.core.transfer.html;

import com.dranetor.reports.formattedcontentmodel.IFCMFieldObject;
import com.dranetor.reports.formattedcontentmodel.IFCMFontInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;
import com.dranetor.reports.formattedcontentmodel.IFCMTextObject;
import com.dranetor.reports.formattedcontentmodel.IFCMTextParagraph;
import com.dranetor.reports.formattedcontentmodel.IFCMTextualObject;

import java.awt.Color;

/**
 * FcmHTMLBuilder is used for transfering a {@link IFCMObjectInfo} as HTML formatted text.
 * The HTML output generated is limited in the CSS styles and tags that will be used. Only a select few CSS styles which apply only to text
 * (e.g. color, font-weight,...) will be used. The string value of the text will not be sent as raw text, but rather each character will be
 * encoded in Unicode with &#<UnicodeValue>; format.
 * For instance, the character "c" is represented with
 * &#99;
 * 
 */
class FcmHTMLBuilder extends HTMLStyleBuilder
{
    /**
     * Construct a new FCM HTML style from the given object.
     *
     * @param fcmObj
     *            The reference to the FCM to be attached to this style sheet
     */
    public FcmHTMLBuilder(IFCMObjectInfo fcmObj)
    {
        // The field must be set before generateHTML, which reads it.
        this.fcmObject = fcmObj;
        generateHTML();
    }

    final IFCMObjectInfo getElement()
    {
        return fcmObject;
    }

    /**
     * Extracts out the font values of this object and formats string
     * which is used for the clip board to memorize how to paste
     * */
    void generateHTML()
    {

        String familyname;
        Integer fontsize;
        Color fontcolor;
        Long fontweight;
        Boolean fontisitalic;
        Boolean fontunderline;
        Boolean fontisfontstrikeout;

        // Only field and text objects are styled. Any other object produces no styles and no text.
        if (fcmObject instanceof IFCMFieldObject)
        {
            IFCMFieldObject fieldobj = (IFCMFieldObject) fcmObject;
            familyname = fieldobj.getFontColour().getFont().getFamily();
            fontsize = fieldobj.getFontColour().getFont().getSize();
            fontcolor = fieldobj.getFontColour().getFontColour();
            fontweight = fieldobj.getFontColour().getWeight();
            fontisitalic = fieldobj.getFontColour().isItalic();
            fontunderline = fieldobj.getFontColour().isUnderlined();
            fontisfontstrikeout = fieldobj.getFontColour().isStruckOut();

        }
        else if (fcmObject instanceof IFCMTextObject)
        {
            IFCMTextObject textobj = (IFCMTextObject) fcmObject;
            // Only the font of the first element of the first line of the first paragraph is used
            // for the whole text object.
            IFCMTextParagraph paragraph = textobj.getTextParagraphByIndex(0);
            IFCMTextLine line = paragraph.getTextLineByIndex(0);
            IFCMTextElement element = line.getTextElementByIndex(0);
            IFCMFontInfo fontinfo = element.getFont();

            familyname = fontinfo.getFontName();
            fontsize = fontinfo.getFont().getSize();
            fontcolor = element.getFont().getFontColour();
            fontweight = element.getFont().getWeight();
            fontisitalic = element.getFont().isItalic();
            fontunderline = element.getFont().isUnderlined();
            fontisfontstrikeout = element.getFont().isStruckOut();

        }
        else
        {
            return;
        }
        addStringValue(familyname, "font-family");
        // Unboxing fails if the font gives a null size, weight or flag.
        addNumericValue(fontsize.floatValue(), "font-size", "pt");
        addColorValue(fontcolor, "color");
        // The weight is written as a bare number, for example 700 gives "700.0".
        addNumericValue(fontweight.floatValue(), "font-weight", null);
        addBooleanValue(fontisitalic, "font-style", "italic");
        // underline and strikethrough share the text-decoration property
        addBooleanValue(fontunderline, "text-decoration", "underline");
        // With both flags set, text-decoration becomes "line-through underline".
        addBooleanValue(fontisfontstrikeout, "text-decoration", "line-through");
        // then encode the string
        String text = ((IFCMTextualObject) fcmObject).getStringValue();
        text = encodeText(text);
        addText(text);
    }

    private final IFCMObjectInfo fcmObject;

}
