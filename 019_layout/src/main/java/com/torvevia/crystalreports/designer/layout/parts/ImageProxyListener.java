package com.torvevia.crystalreports.designer.layout.parts;

/**
 * Listens for changes to the image contained in an {@link ImageProxy}.
 * Use: {@link ImageProxy#addImageProxyListener(ImageProxyListener)} and {@link ImageProxy#removeImageProxyListener(ImageProxyListener)}
 * to subscribe to image changes.
 * 
 */
public interface ImageProxyListener
{
    /**
     * Called sometime after the image set on the {@link ImageProxy} has changed.
     * The event is fired asynchronously on the SWT thread.
     */
    void imageChanged();
}
