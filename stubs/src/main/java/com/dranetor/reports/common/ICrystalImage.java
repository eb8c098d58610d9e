// Stand-in for the report engine SDK (not served by any registry): an image of a report: its size and the formats it can be had in.
package com.dranetor.reports.common;

import com.dranetor.reports.common.enums.ImageFormat;

public interface ICrystalImage
{
	/** The size at 96 dots per inch, in twips. */
	TwipSize getSize();

	/** The format the image was made from first. */
	ImageFormat[] getSupportedImageFormats();

	byte[] getData();

	/** The image drawn at the size (pixels) over the background colour; null when its format can't be drawn. */
	java.awt.Image getImage(java.awt.Dimension size, java.awt.Color background);

	/** The resolution, in dots per inch, the image records for itself (96 each way when it records none). */
	java.awt.Dimension getResolution();
}
