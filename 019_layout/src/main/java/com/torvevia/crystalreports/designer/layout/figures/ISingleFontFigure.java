package com.torvevia.crystalreports.designer.layout.figures;

import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;

/**
 * Allows you to set the font information for this figure
 */
public interface ISingleFontFigure {

   /**
    * @param element the text-based element
    */
   void setFontInformation(ITextBasedElement element);

}
