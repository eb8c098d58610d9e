/*
 * Builds two custom SWT cursors once, when the class is first used, from existing images with
 * fixed hotspot offsets; passing a null device lets SWT pick the current display.
 */
package com.torvevia.crystalreports.designer.uibase.resources;

import com.torvevia.crystalreports.designer.uibase.Icons;
import com.torvevia.crystalreports.designer.uibase.Images;

import org.eclipse.swt.graphics.Cursor;

/**
 * A collection of non-standard cursors used by the UI.
 */

public final class UICursors
{
	public final static Cursor FORMAT_PAINTER = new Cursor(null, Images.EditorImageID.formatPainter.getImage().getImageData(), 0, 7);

	public final static Cursor DRILLING = new Cursor(null, Icons.getDrillCursor(true).getImageData(), 1, 6);

	private UICursors()
	{
	}
}
