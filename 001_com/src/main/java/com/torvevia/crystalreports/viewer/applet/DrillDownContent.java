/*
 * Tree-node content that pairs a drill-down icon with the viewer's localized drill-down label. The
 * group tree inserts one as the first child of a group to mark the drill-down entry for that
 * group.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.dranetor.Utilities.ClickManager;
import com.dranetor.Utilities.IconAndTextContent;
import com.dranetor.Utilities.ManageImage;

import java.awt.Image;
import java.awt.image.ImageObserver;

class DrillDownContent extends IconAndTextContent
{
    private static final Image drillDownImage;
    
    public DrillDownContent(final ViewerUI viewer, final ClickManager clickManager, final int n, final ImageObserver imageObserver) {
        super(clickManager, DrillDownContent.drillDownImage, viewer.getViewerStrings().drillDown, n, imageObserver);
        this.setStyle(2);
    }
    
    static {
        // Loaded once in the static initializer, so every instance shares one image instead of
        // reading the resource per node.
        drillDownImage = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/DrillDown.gif").getImage();
    }
}
