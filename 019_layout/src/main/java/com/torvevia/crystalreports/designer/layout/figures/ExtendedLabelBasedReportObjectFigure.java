/*
 * A label-based report object figure whose inner label is an ExtendedLabel, which draws underline
 * and strikeout.
 */
package com.torvevia.crystalreports.designer.layout.figures;

import org.eclipse.draw2d.Label;

public class ExtendedLabelBasedReportObjectFigure extends LabelBasedReportObjectFigure{

   public ExtendedLabelBasedReportObjectFigure(String strDescription, String strDisplayName) {
      super(strDescription, strDisplayName);
   }

   /**
    * We override createLabel to create our own extended version
    */
   protected Label createLabel() {
      // getLabel calls this lazily, after the display name is already set.
      return new ExtendedLabel(getDisplayName());
   }

}
