package com.torvevia.crystalreports.designer.core.rendering;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Draws a picture held as a Windows metafile (a placeable WMF or an EMF). The metafile's records are
 * not played here; the picture is shown as its frame, in the size its header gives, crossed through.
 */
public class MetafileRenderer extends AbstractSimpleRenderer {

	private static final int PLACEABLE_WMF_KEY = 0x9AC6CDD7;

	private static final int EMF_HEADER_RECORD = 1;

	private static final int EMF_SIGNATURE = 0x464D4520; // " EMF"

	/** Pixels in an inch, for converting a metafile's logical size. */
	private static final double PIXELS_PER_INCH = 96.0;

	private final Dimension size;

	/**
	 * @throws IOException when the bytes are no metafile
	 */
	public MetafileRenderer(byte[] bytes) throws IOException {
		size = readSize(bytes);
	}

	/**
	 * @return the picture size in pixels, read from the metafile header
	 */
	static Dimension readSize(byte[] bytes) throws IOException {
		// A placeable WMF header takes 22 bytes; the EMF test below needs 44.
		if (bytes == null || bytes.length < 22) {
			throw new IOException("no metafile data"); //$NON-NLS-1$
		}
		// Metafile headers are little-endian.
		ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		if (buffer.getInt(0) == PLACEABLE_WMF_KEY) {
			// left, top, right, bottom in logical units, then units per inch
			int left = buffer.getShort(6);
			int top = buffer.getShort(8);
			int right = buffer.getShort(10);
			int bottom = buffer.getShort(12);
			// Read as unsigned, 0 to 65535; zero is refused because the scale below divides by it.
			int unitsPerInch = buffer.getShort(14) & 0xFFFF;
			if (unitsPerInch == 0) {
				throw new IOException("bad metafile header"); //$NON-NLS-1$
			}
			// At 1440 units per inch, a frame 2880 units wide is 2 inches, or 192 pixels.
			double scale = PIXELS_PER_INCH / unitsPerInch;
			// abs gives a positive size even when the bounds are stored reversed.
			return new Dimension((int) Math.round(Math.abs(right - left) * scale), (int) Math.round(Math.abs(bottom - top) * scale));
		}
		// An EMF starts with a header record of type 1 and carries its signature at offset 40.
		if (bytes.length >= 44 && buffer.getInt(0) == EMF_HEADER_RECORD && buffer.getInt(40) == EMF_SIGNATURE) {
			// rclFrame: left, top, right, bottom in hundredths of a millimetre
			int left = buffer.getInt(24);
			int top = buffer.getInt(28);
			int right = buffer.getInt(32);
			int bottom = buffer.getInt(36);
			// An inch is 2540 hundredths of a millimetre, so a frame 5080 wide is 2 inches, or 192
			// pixels.
			double scale = PIXELS_PER_INCH / 2540.0;
			return new Dimension((int) Math.round(Math.abs(right - left) * scale), (int) Math.round(Math.abs(bottom - top) * scale));
		}
		throw new IOException("unknown metafile format"); //$NON-NLS-1$
	}

	@Override
	protected Dimension getSize() {
		return size;
	}

	@Override
	protected Object draw(Graphics2D g) {
		Color saved = g.getColor();
		g.setColor(Color.GRAY);
		g.setStroke(new BasicStroke(1f));
		// Ends at size - 1 so the one-pixel lines stay inside the picture.
		g.drawRect(0, 0, size.width - 1, size.height - 1);
		g.drawLine(0, 0, size.width - 1, size.height - 1);
		g.drawLine(0, size.height - 1, size.width - 1, 0);
		g.setColor(saved);
		return null;
	}
}
