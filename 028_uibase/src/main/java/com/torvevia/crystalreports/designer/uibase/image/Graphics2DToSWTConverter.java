package com.torvevia.crystalreports.designer.uibase.image;

import com.torvevia.crystalreports.designer.core.rendering.IGraphics2DCanvas;
import com.torvevia.crystalreports.designer.core.util.thread.CancelHelper;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

/**
 * Abstract converter. Gives access to a AWT Graphics2D device to be rendered on an ImageData object.
 * <p>
 * Concrete classes have two modes:
 * <ul>
 * <li>The Graphics2D and the SWT Image share a common pixel buffer.</li>
 * <li>The Graphics2D and the SWT Image have separate pixel buffers. The SWT Image needs to be updated on demand (if supported).</li>
 * </ul>
 * </p>
 * <p>
 * We should not assume that graphics rendering is thread safe!!
 * </p>
 */
public abstract class Graphics2DToSWTConverter implements IGraphics2DCanvas {
	/**
	 * Without transparency the shared-buffer converter is returned, which avoids any per-pixel
	 * copy.
	 */
	public static Graphics2DToSWTConverter getInstance(final CancelHelper cancelHelper) {
		return getInstance(false, cancelHelper);
	}

	/**
	 * Returns an efficient graphics wrapper given the need or not, of transparency support.
	 *
	 * @param transparencySupport true if we need transparency support
	 * @param cancelHelper a cancel helper to stop pixel conversion (can be <code>null</code>)
	 * @return an efficient graphics wrapper.
	 */
	public static Graphics2DToSWTConverter getInstance(final boolean transparencySupport, final CancelHelper cancelHelper) {
		if (transparencySupport) {
			return new CopyBufferConverter(cancelHelper);
		}
		return new SharedBufferConverter();
	}

	/**
	 * The masks 0xff, 0xff00 and 0xff0000 take red, green and blue from the low to the high byte
	 * of each 24-bit pixel.
	 */
	private static final PaletteData	PALETTE_DATA	= new PaletteData(0xff, 0xff00, 0xff0000);

	private BufferedImage				awtImage		= null;
	private ImageData					swtImageData	= null;
	private Graphics2D					g2D				= null;
	/**
	 * A width of -1 marks the converter as uninitialized; clear resets it to this value.
	 */
	private int							width			= -1;
	private int							height			= -1;
	private final AtomicBoolean			disposed		= new AtomicBoolean(false);

	Graphics2DToSWTConverter() {
	}

	/**
	 * Initializes the image with the given dimensions.
	 * <p>
	 * If the dimensions differ from the current ones, the current image is cleared; otherwise nothing happens.
	 * </p>
	 *
	 * @param clipW image width
	 * @param clipH image height
	 */
	public final void initialize(final int clipW, final int clipH) {

		// Equal dimensions leave the current buffers and their drawn content untouched.
		if (width != clipW || height != clipH) {
			checkDisposed();

			// Clearing before validation means that invalid dimensions still discard the old image
			// and leave the converter uninitialized.
			clear();

			if (clipW > 0 && clipH > 0) {
				width = clipW;
				height = clipH;
			} else {
				throw new IllegalArgumentException("Invalid image dimensions.");
			}
		}
	}

	/**
	 * Returns the converted image which is rendered using the <code>Graphics2D</code> returned by <code>{@link #getGraphics2D()}</code>.
	 *
	 * @return the rendered converted image.
	 */
	public abstract Image createImage() throws CancellationException, ConverterDisposedException;

	public final void dispose() {
		// The flag is set before clearing, so later getters throw ConverterDisposedException
		// instead of rebuilding buffers.
		disposed.set(true);
		clear();
	}

	final void checkDisposed() throws ConverterDisposedException {
		if (disposed.get()) {
			throw new ConverterDisposedException();
		}
	}

	private final void clear() {
		width = -1;
		height = -1;

		if (awtImage != null) {
			awtImage.flush();
		}

		g2D = null;
		awtImage = null;
		swtImageData = null;
	}

	final int getHeight() {
		// The field is read before the disposed check, so a value read while dispose runs is only
		// returned if the converter is still live afterwards.
		final int h = height;
		checkDisposed();
		return h;
	}

	final int getWidth() {
		final int w = width;
		checkDisposed();
		return w;
	}

	final ImageData getSWTImageData() {
		ImageData data = swtImageData;
		if (data == null) {
			// The SWT buffer is created lazily at the current size; clear drops it whenever the
			// dimensions change.
			data = new ImageData(getWidth(), getHeight(), 24, PALETTE_DATA);
			swtImageData = data;
		}
		return data;
	}

	/**
	 * Returns the Graphics2D context to be rendered on the SWT image.
	 *
	 * @return the Graphics2D context to be rendered on the SWT image.
	 */
	public final Graphics2D getGraphics2D() {
		Graphics2D g = g2D;
		if (g == null) {
			// The graphics context is created once per buffer and cached until the next clear.
			g = getAWTImage().createGraphics();

			initializeGraphics(g);

			g2D = g;
		}
		// The check comes after lazy creation, so a dispose that happens during creation is still
		// detected.
		checkDisposed();
		return g;
	}

	final BufferedImage getAWTImage() {
		BufferedImage image = awtImage;
		if (image == null) {
			image = createAWTImage();
			awtImage = image;
		}
		return image;
	}

	abstract BufferedImage createAWTImage();

	void initializeGraphics(final Graphics2D graphics) {
	}

	public static final class ConverterDisposedException extends RuntimeException {
	}
}
