/*
 * Renders a graphic-based element through its own renderer into an SWT image in two steps:
 * generateImage draws into a Graphics2D-to-SWT converter, and getGeneratedImage turns that
 * converter into an Image and releases it. A lock serializes generation, and a cancel helper
 * shared with the converter lets another thread stop a render between steps. The cancel flag is
 * cleared after every generation attempt.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IGraphicBasedElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.rendering.IGraphics2DRenderer;
import com.torvevia.crystalreports.designer.core.util.thread.CancelHelper;
import com.torvevia.crystalreports.designer.core.util.thread.Cancellable;
import com.torvevia.crystalreports.designer.uibase.image.Graphics2DToSWTConverter;

import java.awt.Color;
import java.util.concurrent.CancellationException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.swt.graphics.Image;

/**
 * Renders an {@link IGraphicBasedElement} into an SWT image.
 */
class Graphics2DRendererImageGenerator implements Cancellable
{
    private final CancelHelper cancelHelper = new CancelHelper();

    private final Lock lock = new ReentrantLock();

    public Graphics2DRendererImageGenerator(IGraphicBasedElement element)
    {
        this.element = element;
    }

    private final IGraphicBasedElement element;

    /** Do the generation of the image */
    public final void generateImage(IGraphics2DRenderer.IGraphics2DRendererCallback callback) throws CancellationException, Exception
    {
        lock.lock();
        try
        {
            try
            {
                // Cancellation is checked before the converter is created and again before
                // rendering, so a cancelled request does no drawing.
                testCancel();
                g2dRenderer = get2DRenderer();
                IGraphics2DRenderer renderer = getRenderer();
                if (renderer != null)
                {
                    testCancel();
                    renderer.render(g2dRenderer, -1, -1, -1, callback);
                }
            }
            finally
            {
                // Clearing the flag in finally stops a cancel that arrived during this run from
                // carrying over to the next call.
                setCancelled(false);
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    protected final CancelHelper getCancelHelper()
    {
        return cancelHelper;
    }

    public void setCancelled(boolean value)
    {
        cancelHelper.setCancelled(value);
    }

    void testCancel() throws CancellationException
    {
        cancelHelper.testCancel();
    }

    /** Returns the renderer for this image generator.  */
    protected IGraphics2DRenderer getRenderer() throws Exception
    {
        return element.getRenderer();
    }

    /** The 2d renderer */
    private Graphics2DToSWTConverter g2dRenderer;

    /** Returns the 2d renderer to use for this image generator.  */
    protected Graphics2DToSWTConverter get2DRenderer()
    {
        // A background colour with any opacity selects the converter variant without the extra
        // true flag; a missing or fully transparent background selects the one with it.
        if (element instanceof ReportObjectElement)
        {
            Color back = ((ReportObjectElement) element).getBackgroundColor();
            if (back != null && back.getAlpha() > 0)
            {
                return Graphics2DToSWTConverter.getInstance(getCancelHelper());
            }
        }
        return Graphics2DToSWTConverter.getInstance(true, getCancelHelper());
    }

    /**
     * Returns the created image.
     * @throws CancellationException if the user cancels this operation.
     */
    public Image getGeneratedImage() throws CancellationException
    {
        // A pending cancel throws before any image is made. Null comes back when no converter
        // exists, and because the converter is disposed and cleared in every case, a second call
        // returns null until generateImage runs again.
        try
        {
            testCancel();
            return g2dRenderer == null ? null : g2dRenderer.createImage();
        }
        catch (Graphics2DToSWTConverter.ConverterDisposedException e)
        {
            assert false : (Object) e;
            return null; // never happens
        }
        finally
        {
            if (g2dRenderer != null)
                g2dRenderer.dispose();
            g2dRenderer = null;
        }
    }
}
