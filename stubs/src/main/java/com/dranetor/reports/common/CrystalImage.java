// Stand-in for the report engine SDK (not served by any registry): reads an image from its bytes (PNG, JPEG, GIF, BMP; EMF and WMF by their headers).
package com.dranetor.reports.common;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.dranetor.reports.common.enums.ImageFormat;

public final class CrystalImage implements ICrystalImage
{
	private final byte[] data;
	private final ImageFormat format;
	private final TwipSize size;

	private CrystalImage(byte[] data, ImageFormat format, TwipSize size)
	{
		this.data = data;
		this.format = format;
		this.size = size;
	}

	/** The image of the bytes, or null when they hold none this can read. */
	public static ICrystalImage createImage(byte[] data)
	{
		if (data == null || data.length < 4)
			return null;
		if ((data[0] & 0xFF) == 0xD7 && (data[1] & 0xFF) == 0xCD && (data[2] & 0xFF) == 0xC6 && (data[3] & 0xFF) == 0x9A)
			return new CrystalImage(data, ImageFormat.WMF, new TwipSize(0, 0));
		if (data.length > 44 && data[0] == 1 && data[1] == 0 && data[2] == 0 && data[3] == 0 && data[40] == ' ' && data[41] == 'E' && data[42] == 'M' && data[43] == 'F')
			return new CrystalImage(data, ImageFormat.EMF, new TwipSize(0, 0));
		ImageFormat format = (data[0] & 0xFF) == 0x89 && data[1] == 'P' ? ImageFormat.PNG
			: (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8 ? ImageFormat.JPEG
			: data[0] == 'B' && data[1] == 'M' ? ImageFormat.DIB
			: data[0] == 'G' && data[1] == 'I' ? ImageFormat.GIF : null;
		try
		{
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image == null || format == null)
				return null;
			return new CrystalImage(data, format, new TwipSize(image.getWidth() * 15, image.getHeight() * 15));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public TwipSize getSize()
	{
		return size;
	}

	public ImageFormat[] getSupportedImageFormats()
	{
		return new ImageFormat[] { format };
	}

	public byte[] getData()
	{
		return data.clone();
	}
}
