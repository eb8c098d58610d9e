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
}
