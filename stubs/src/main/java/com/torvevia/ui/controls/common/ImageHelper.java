// Stand-in for com.torvevia.ui.controls.common.ImageHelper of the outside SWT control library
// (not served by any registry): pixel filters on image data.
package com.torvevia.ui.controls.common;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public final class ImageHelper {

	public enum ImageFilter {
		/** Turns the transparency mask or transparent pixel into a per-pixel alpha channel. */
		TRANSPARENT,
		/** Greys the image and halves its opacity, the look of a disabled icon. */
		DISABLED
	}

	private ImageHelper() {
	}

	/** Returns a new 24-bit image data with an alpha channel, the source filtered. */
	public static ImageData filter(ImageData source, ImageFilter filter) {
		ImageData mask = source.getTransparencyType() == org.eclipse.swt.SWT.TRANSPARENCY_NONE
				|| source.getTransparencyType() == org.eclipse.swt.SWT.TRANSPARENCY_ALPHA
				? null : source.getTransparencyMask();
		ImageData result = new ImageData(source.width, source.height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int y = 0; y < source.height; y++) {
			for (int x = 0; x < source.width; x++) {
				RGB rgb = source.palette.getRGB(source.getPixel(x, y));
				int alpha = source.getAlpha(x, y);
				if (mask != null && mask.getPixel(x, y) == 0) {
					alpha = 0;
				}
				if (filter == ImageFilter.DISABLED) {
					int gray = (rgb.red * 30 + rgb.green * 59 + rgb.blue * 11) / 100;
					// lighten towards white so the icon reads as inactive
					gray = gray + (255 - gray) / 3;
					rgb = new RGB(gray, gray, gray);
					alpha = alpha / 2;
				}
				result.setPixel(x, y, result.palette.getPixel(rgb));
				result.setAlpha(x, y, alpha);
			}
		}
		return result;
	}
}
