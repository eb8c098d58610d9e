package com.torvevia.crystalreports.viewer.applet;

import com.dranetor.Utilities.ImageLabelItem;
import com.dranetor.Utilities.ManageImage;
import com.dranetor.Utilities.NodeSelectionModel;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Item showing the drill-down image.
 */

class DrillDownButton
	extends ImageLabelItem {

	/**
	 * Drill-down image shared by all instances.
	 */
	private static final Image DRILL_DOWN_IMAGE =
		new ManageImage(
			null, "com/torvevia/crystalreports/viewer/applet/DrillDown.gif"
		).getImage();

	/**
	 * @param viewer  supplies the label text
	 * @param model  value holder object
	 * @param index  index of this item
	 * @param imageTarget  ImageObserver to be notified about the image
	 */
	public DrillDownButton(
		ViewerUI viewer, NodeSelectionModel model, int index, ImageObserver imageTarget
	) {
		// The label text comes from the viewer's strings, so those must be available when the item
		// is built.
		super(
			model,
			DRILL_DOWN_IMAGE,
			viewer.getViewerStrings().drillDownText,
			index,
			imageTarget
		);
		setMode(2);
	}
}
