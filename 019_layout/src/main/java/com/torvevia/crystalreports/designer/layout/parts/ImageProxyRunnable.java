/*
 * Runs an image generator and hands the result to an ImageProxy through a callback: an error
 * passed to renderingComplete is reported quietly, any other value makes the callback fetch the
 * generated image and set it on the proxy. A CancellationException from the generator or from
 * fetching the image ends the work with no report.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.rendering.IGraphics2DRenderer;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.concurrent.CancellationException;

final class ImageProxyRunnable implements Runnable
{

	private final class ImageProxyRunnableCallback
			implements
				IGraphics2DRenderer.IGraphics2DRendererCallback
	{

		public void renderingComplete(Object info)
		{
			if (info instanceof Throwable)
				ErrorService.handleErrorDiscreet((Throwable) info);
			else
				try
				{
					proxy.setImage(generator.getGeneratedImage());
					return;
				}
				catch (CancellationException e)
				{
					return;
				}
		}

	}


	private final Graphics2DRendererImageGenerator	generator;
	private final ImageProxy						proxy;

	public ImageProxyRunnable(Graphics2DRendererImageGenerator generator, ImageProxy proxy)
	{
		this.generator = generator;
		this.proxy = proxy;
		// With no proxy, the callback would have nowhere to set the image, so the generator is
		// marked cancelled up front.
		if (proxy == null && generator != null)
			generator.setCancelled(true);
	}

	public void run()
	{
		if (generator == null)
		{
			return;
		}
		try
		{
			generator.generateImage(new ImageProxyRunnableCallback());
		}
		// Cancellation is a normal outcome and needs no logging
		catch (CancellationException e)
		{
			return;
		}
		catch (Throwable e)
		{
			ErrorService.handleError(e);
		}
	}
}
