/*
 * Defines a clickable item built on IconAndTextContent that shows a drill-down icon next to the
 * viewer's groupByTotallerNode string, with style 2 applied once construction finishes.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.dranetor.Utilities.ClickManager;
import com.dranetor.Utilities.IconAndTextContent;
import com.dranetor.Utilities.ManageImage;

import java.awt.Image;
import java.awt.image.ImageObserver;

class DrillDownButton extends IconAndTextContent {
   private static final Image drillDownIcon;

   public DrillDownButton(ViewerUI ui, ClickManager manager, int index, ImageObserver observer) {
      super(manager, drillDownIcon, ui.getViewerStrings().groupByTotallerNode, index, observer);
      this.setStyle(2);
   }

   static {
      // Loaded once when the class initializes, so every button shares the same image.
      drillDownIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/DrillDown.gif")).getImage();
   }
}
