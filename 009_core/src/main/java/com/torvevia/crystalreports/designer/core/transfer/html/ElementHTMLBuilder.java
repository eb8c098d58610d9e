package com.torvevia.crystalreports.designer.core.transfer.html;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.transfer.TextTransferHelper;

import java.util.Map;

/**
 * ElementHTMLBuilder is used for transfering an {@link IElement} as HTML formatted text.
 * The HTML output generated is limited in the CSS styles and tags that will be used. Only a select few CSS styles which apply only to text
 * (e.g. color, font-weight,...) will be used. The string value of the text will not be sent as raw text, but rather each character will be
 * encoded in Unicode with &#<UnicodeValue>; format.
 * For instance, the character "c" is represented with
 * &#99;
 * 
 */
class ElementHTMLBuilder extends HTMLStyleBuilder
{
    /**
     * Construct a new ElementHTMLBuilder.
     *
     * @param element
     *            The reference to the design element to be attached to this style sheet
     */
    public ElementHTMLBuilder(IElement element)
    {
        // The element must be set before generateHTML runs, because generateHTML reads it through
        // getElement.
        this.elt = element;
        assert (elt != null);
        generateHTML();
    }

    final IElement getElement()
    {
        return elt;
    }

    /**
     * Extracts out the font values of this object and formats string
     * which is used for the clip board to memorize how to paste
     * */
    void generateHTML()
    {
        Map properties = getElement().getProperties();

        // For a boolean property the third argument is the CSS value written when it is true. For
        // a number it is the unit suffix.
        addValue((IPropertyValue) properties.get(PropertyIdentifier.fontBold), "font-weight", "bold");
        addValue((IPropertyValue) properties.get(PropertyIdentifier.fontItalic), "font-style", "italic");

        // underline and strikethrough share the text-decoration property
        addValue((IPropertyValue) properties.get(PropertyIdentifier.fontUnderline), "text-decoration",
            "underline");
        // If underline is also set, text-decoration ends up as "line-through underline", because
        // append puts the new value first.
        addValue((IPropertyValue) properties.get(PropertyIdentifier.fontStrikethrough), "text-decoration",
            "line-through");

        addValue((IPropertyValue) properties.get(PropertyIdentifier.fontCharacterSpacing), "letter-spacing", "em");
        addValue((IPropertyValue) properties.get(PropertyIdentifier.fontSize), "font-size", "pt");
        addValue((IPropertyValue) properties.get(PropertyIdentifier.fontFace), "font-family", null);
        addValue((IPropertyValue) properties.get(PropertyIdentifier.fontColor), "color", null);
        addValue((IPropertyValue) properties.get(PropertyIdentifier.backgroundColor), "background-color", null);

        // then encode the string
        String text = TextTransferHelper.getInstance().getTextRepresentation(getElement());
        // encodeText fails on a null text, so this element must have a text representation.
        text = encodeText(text);
        addText(text);
    }

    private final IElement elt;

}
