package com.torvevia.crystalreports.rcputilities.transitions;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Label;

/**
 * Animates the image of a label, rotating it about its centre.
 */
public final class ImageTransition extends Transition {

    private final Label label;
    private final Image image;
    private final int angle;

    /** The frame the label shows now; made here, so disposed here. */
    private Image frame;

    private ImageTransition(Label label, Image image, int angle) {
        super(DEFAULT_DURATION);
        this.label = label;
        this.image = image;
        this.angle = angle;
    }

    /**
     * @param angle the rotation at the end, in degrees, counter-clockwise on screen
     * @return a transition turning the image shown by the label
     */
    public static ImageTransition rotateLabel(Label label, Image image, int angle) {
        return new ImageTransition(label, image, angle);
    }

    @Override
    protected void step(double fraction) {
        // The label can be disposed between two frames.
        if (label.isDisposed() || image.isDisposed()) {
            return;
        }
        Image old = frame;
        // Each frame is rotated from the original image, so errors never build up across frames.
        // The old frame is disposed only after the label shows the new one.
        frame = new Image(image.getDevice(), rotate(image.getImageData(), angle * fraction));
        label.setImage(frame);
        if (old != null) {
            old.dispose();
        }
    }

    /** Disposes the last frame made. */
    public void dispose() {
        if (frame != null && !frame.isDisposed()) {
            frame.dispose();
        }
        frame = null;
    }

    /**
     * Rotates the image data about its centre, keeping its size; pixels coming from outside the
     * source are transparent.
     */
    static ImageData rotate(ImageData src, double degrees) {
        // Images with an alpha channel give alpha per pixel. For others the transparency mask is
        // used, where a mask pixel of 0 means transparent.
        ImageData mask = src.getTransparencyType() == org.eclipse.swt.SWT.TRANSPARENCY_ALPHA
                ? null : src.getTransparencyMask();
        // The output is always direct 24-bit. Indexed sources are converted through their
        // palette's RGB.
        ImageData dst = new ImageData(src.width, src.height, 24,
                new org.eclipse.swt.graphics.PaletteData(0xFF0000, 0xFF00, 0xFF));
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        // The centre of a 9-pixel side is 4.0; of a 16-pixel side, 7.5.
        double cx = (src.width - 1) / 2.0;
        double cy = (src.height - 1) / 2.0;
        for (int y = 0; y < dst.height; y++) {
            for (int x = 0; x < dst.width; x++) {
                // inverse rotation; screen y grows downward, so this turns counter-clockwise
                double dx = x - cx;
                double dy = y - cy;
                // Nearest-neighbour sampling. At 90 degrees (cos 0, sin 1), the output pixel (x,
                // y) takes the source pixel (cx - dy, cy + dx).
                int sx = (int) Math.round(cx + dx * cos - dy * sin);
                int sy = (int) Math.round(cy + dx * sin + dy * cos);
                // Samples from outside the source are fully transparent.
                if (sx < 0 || sy < 0 || sx >= src.width || sy >= src.height) {
                    dst.setAlpha(x, y, 0);
                    continue;
                }
                dst.setPixel(x, y, dst.palette.getPixel(src.palette.getRGB(src.getPixel(sx, sy))));
                int alpha = src.getAlpha(sx, sy);
                if (mask != null && mask.getPixel(sx, sy) == 0) {
                    alpha = 0;
                }
                dst.setAlpha(x, y, alpha);
            }
        }
        return dst;
    }
}
