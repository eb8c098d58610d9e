/*
 * Stands in for an SWT image rendered in the background: the constructor queues a render job on a
 * shared pool, and the result arrives later through setImage. Listeners learn of each change
 * afterwards on the display thread. Dispose cancels a render still pending and frees any image,
 * including one that arrives after disposal, and the proxy's own monitor guards all image state.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.util.thread.OnDemandThreadPoolExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * An ImageProxy keeps track of its own cancellation and updates and delegates the Images it represents as they update.
 * 
 */
public final class ImageProxy
{
    private static final String THREAD_NAME = "ImageThread";

    private static final int N_THREADS = 3;

    private static final int KEEP_ALIVE = 1000;

    /**
     * A single executor shared by every proxy, created with the thread name, thread count and
     * keep-alive given above.
     */
    private static final OnDemandThreadPoolExecutor THREAD_MANAGER = new OnDemandThreadPoolExecutor(THREAD_NAME, N_THREADS, KEEP_ALIVE);

    private Image image = null;

    /**
     * Separates the first setImage(null) from a repeat, so a render that yields no image still
     * notifies listeners once.
     */
    private boolean imageInited = false;

    private boolean disposed = false;

    private final List<ImageProxyListener> listeners = new CopyOnWriteArrayList<ImageProxyListener>();

    /**
     * Held only until a result or disposal arrives, so dispose can cancel a render that is still
     * in progress.
     */
    private Graphics2DRendererImageGenerator imageGenerator;

    /** Constructor */
    public ImageProxy(Graphics2DRendererImageGenerator generator)
    {
        imageGenerator = generator;

        ImageProxyRunnable imageRunnable = new ImageProxyRunnable(generator, this);
        THREAD_MANAGER.execute(imageRunnable);
    }

    /**
     * @return the Image represented by this proxy.
     */
    public Image getImage()
    {
        synchronized (this)
        {
            // An image disposed elsewhere is dropped, so callers never receive a disposed Image.
            if (image != null && image.isDisposed())
            {
                image = null;
            }

            return image;
        }
    }

    /* package */void setImage(Image newImage)
    {
        synchronized (this)
        {
            if (newImage == image && imageInited)
                return;

            imageInited = true;

            // The previous image is freed before it is replaced, so this proxy owns at most one
            // live Image.
            if (image != null)
                image.dispose();

            image = newImage;

            // A result arriving after dispose is freed at once instead of being kept.
            if (disposed)
            {
                if (image != null)
                {
                    image.dispose();
                }
            }

            imageGenerator = null;

            // Notification goes through asyncExec on the default display, so listeners run later
            // on the UI thread and never inside this lock.
            fireImageChanged();
        }

    }

    /**
     * @return true if this proxy has been disposed.
     */
    public boolean isDisposed()
    {
        synchronized (this)
        {
            return disposed;
        }
    }

    /**
     * Dispose of this proxy.  Also disposes of the underlying SWT Image.
     */
    public void dispose()
    {
        synchronized (this)
        {
            disposed = true;

            if (imageGenerator != null)
            {
                imageGenerator.setCancelled(true);
            }
            // Frees the current image and notifies listeners; disposed is already set, so any
            // image set after this point is freed at once.
            setImage(null);
        }
    }

    @Override
    public String toString()
    {
        synchronized (this)
        {
            if (image == null || image.isDisposed())
                return "ImageProxy {null}";
            return "ImageProxy {" + image.hashCode() + "}";
        }
    }

    /**
     * Add the listener
     * @param listener to add
     */
    public void addImageProxyListener(ImageProxyListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Remove the listener
     * @param listener to remove
     */
    public void removeImageProxyListener(ImageProxyListener listener)
    {
        listeners.remove(listener);
    }

    private void fireImageChanged()
    {
        Display.getDefault().asyncExec(new Runnable()
        {
            public void run()
            {
                // The copy-on-write list lets listeners be added or removed while this loop runs
                // without disturbing the iteration.
                for (ImageProxyListener listener : listeners)
                {
                    listener.imageChanged();
                }
            }
        });
    }

}
