// Stand-in for the report engine SDK (not served by any registry): reads an image from its bytes (PNG, JPEG, GIF, BMP; EMF and WMF by their headers).
package com.dranetor.reports.common;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

import com.dranetor.reports.common.enums.ImageFormat;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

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

	public java.awt.Image getImage(Dimension size, java.awt.Color background)
	{
		BufferedImage source;
		try
		{
			source = ImageIO.read(new ByteArrayInputStream(data));
		}
		catch (IOException e)
		{
			return null;
		}
		if (source == null)
			return null;
		BufferedImage image = new BufferedImage(Math.max(size.width, 1), Math.max(size.height, 1), BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source, 0, 0, image.getWidth(), image.getHeight(), background, null);
		g.dispose();
		return image;
	}

	public Dimension getResolution()
	{
		try
		{
			Dimension dpi = getImageResolution(data);
			if (dpi != null)
				return dpi;
		}
		catch (ReportSDKException e)
		{
			// no resolution of its own
		}
		return new Dimension(96, 96);
	}

	/**
	 * The resolution, in dots per inch, the image file records for itself, or null when it records none.
	 * @throws ReportSDKException when the bytes hold no image that can be read
	 */
	public static Dimension getImageResolution(byte[] data) throws ReportSDKException
	{
		try
		{
			ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext())
				throw new ReportSDKException(-1, "The image format is not supported.");
			ImageReader reader = readers.next();
			try
			{
				reader.setInput(in);
				IIOMetadata meta = reader.getImageMetadata(0);
				if (meta == null || !meta.isStandardMetadataFormatSupported())
					return null;
				Node root = meta.getAsTree(IIOMetadataFormatImpl.standardMetadataFormatName);
				double h = pixelSize(root, "HorizontalPixelSize");
				double v = pixelSize(root, "VerticalPixelSize");
				if (h <= 0 || v <= 0)
					return null;
				// the sizes are millimetres a pixel
				return new Dimension((int) Math.round(25.4 / h), (int) Math.round(25.4 / v));
			}
			finally
			{
				reader.dispose();
			}
		}
		catch (IOException e)
		{
			throw new ReportSDKException(-1, "The image could not be read.", e);
		}
	}

	private static double pixelSize(Node node, String name)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (name.equals(child.getNodeName()))
			{
				Node value = child.getAttributes().getNamedItem("value");
				return value == null ? 0 : Double.parseDouble(value.getNodeValue());
			}
			double found = pixelSize(child, name);
			if (found > 0)
				return found;
		}
		return 0;
	}
}
