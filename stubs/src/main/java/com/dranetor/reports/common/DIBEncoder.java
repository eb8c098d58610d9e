// Stand-in for the report engine SDK (not served by any registry): encodes an image as a Windows bitmap (24 bits a pixel, with its file header and the resolution it is given).
package com.dranetor.reports.common;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

public class DIBEncoder
{
	private final BufferedImage image;
	private final Dimension resolution;

	/** @param resolution dots per inch, horizontal and vertical (null: 96 each) */
	public DIBEncoder(Image image, Dimension resolution)
	{
		int w = Math.max(image.getWidth(null), 1);
		int h = Math.max(image.getHeight(null), 1);
		this.image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = this.image.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		this.resolution = resolution != null ? resolution : new Dimension(96, 96);
	}

	/** The bitmap file: header, info header, then the rows bottom up in blue, green, red order, each padded to four bytes. */
	public byte[] getBitmapData()
	{
		int w = image.getWidth(), h = image.getHeight();
		int row = (w * 3 + 3) & ~3;
		int pixels = row * h;
		ByteArrayOutputStream out = new ByteArrayOutputStream(54 + pixels);
		out.write('B');
		out.write('M');
		int32(out, 54 + pixels);
		int32(out, 0);
		int32(out, 54);
		int32(out, 40);
		int32(out, w);
		int32(out, h);
		int16(out, 1);
		int16(out, 24);
		int32(out, 0);
		int32(out, pixels);
		int32(out, (int) Math.round(resolution.width / 0.0254));
		int32(out, (int) Math.round(resolution.height / 0.0254));
		int32(out, 0);
		int32(out, 0);
		for (int y = h - 1; y >= 0; y--)
		{
			for (int x = 0; x < w; x++)
			{
				int rgb = image.getRGB(x, y);
				out.write(rgb & 0xFF);
				out.write((rgb >> 8) & 0xFF);
				out.write((rgb >> 16) & 0xFF);
			}
			for (int p = w * 3; p < row; p++)
				out.write(0);
		}
		return out.toByteArray();
	}

	private static void int16(ByteArrayOutputStream out, int v)
	{
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
	}

	private static void int32(ByteArrayOutputStream out, int v)
	{
		int16(out, v);
		int16(out, v >>> 16);
	}
}
