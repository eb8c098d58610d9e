package com.torvevia.crystalreports.designer.layout.parts;

/**
 * An object that manages image proxy access.  Use in your Figure to eliminate boilerplate get/set/listener add/remove logic.
 * 
 */
public class ImageProxyManager
{
    private ImageProxy imageProxy;

    private final ImageProxyListener listener;

    /** public constructor
     * @param listener to use. Null ok
     */
    public ImageProxyManager(ImageProxyListener listener)
    {
        this.listener = listener;
    }

    /**
     * Sets the proxy.  Listeners are notified.
     * @param proxy to set
     */
    public void setImageProxy(ImageProxy proxy)
    {
        // Moves the listener from the old proxy to the new one, then notifies it even if the proxy
        // is null or the same.
        if (listener != null && getImageProxy() != null)
            getImageProxy().removeImageProxyListener(listener);
        imageProxy = proxy;
        if (listener != null && getImageProxy() != null)
            getImageProxy().addImageProxyListener(listener);
        if (listener != null)
            listener.imageChanged();
    }

    /**
     * @return the {@link ImageProxy}
     */
    public ImageProxy getImageProxy()
    {
        return imageProxy;
    }
}
