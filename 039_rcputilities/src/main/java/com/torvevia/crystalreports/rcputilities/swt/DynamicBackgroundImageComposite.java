package com.torvevia.crystalreports.rcputilities.swt;

import com.torvevia.ui.controls.common.ColorScheme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A composite whose background image is made again by a factory whenever the composite is
 * resized, e.g. a gradient that must match the height.
 */
public class DynamicBackgroundImageComposite extends Composite {

    /**
     * Makes the background image for the composite's current size. The composite owns the image
     * and disposes it when it is replaced.
     */
    public interface IBackgroundImageFactory {
        Image createBackgroundImage();
    }

    private IBackgroundImageFactory factory;

    private Image backgroundImage;

    public DynamicBackgroundImageComposite(Composite parent, int style) {
        super(parent, style);
        // Each resize makes and installs a new image.
        addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event event) {
                updateBackgroundImage();
            }
        });
        // Frees the last image with the composite.
        addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                disposeImage();
            }
        });
    }

    public ColorScheme getScheme() {
        return ColorScheme.getCurrent();
    }

    /** Sets the factory and makes the background image at once. */
    public void setBackgroundImageFactory(IBackgroundImageFactory factory) {
        this.factory = factory;
        // With a null factory, the current image stays.
        updateBackgroundImage();
    }

    private void updateBackgroundImage() {
        // Also skips events that arrive once disposal has begun.
        if (factory == null || isDisposed()) {
            return;
        }
        Image old = backgroundImage;
        backgroundImage = factory.createBackgroundImage();
        // The new image is set before the old one is disposed, so the composite never shows a
        // disposed image.
        setBackgroundImage(backgroundImage);
        if (old != null && !old.isDisposed()) {
            old.dispose();
        }
    }

    private void disposeImage() {
        if (backgroundImage != null && !backgroundImage.isDisposed()) {
            backgroundImage.dispose();
        }
        backgroundImage = null;
    }
}
