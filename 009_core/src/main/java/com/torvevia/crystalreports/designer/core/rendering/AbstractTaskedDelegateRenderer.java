package com.torvevia.crystalreports.designer.core.rendering;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.reports.common.IThreadProtector;

/**
 * A renderer whose real renderer is made from report data, which is only read on the engine's
 * thread: the real renderer is made there, the first time it is needed, and then draws on the
 * caller's thread.
 */
public abstract class AbstractTaskedDelegateRenderer implements IGraphics2DRenderer {

	private final EngineExecutor executor;

	private final IElement element;

	private AbstractSimpleRenderer realRenderer = null;

	protected AbstractTaskedDelegateRenderer(EngineExecutor executor, IElement element) {
		this.executor = executor;
		this.element = element;
	}

	public IElement getElement() {
		return element;
	}

	public void render(IGraphics2DCanvas canvas, int width, int height, double zoom, IGraphics2DRendererCallback callback) {
		AbstractSimpleRenderer renderer = getDelegate();
		if (renderer != null) {
			renderer.render(canvas, width, height, zoom, callback);
		} else if (callback != null) {
			callback.renderingComplete(null);
		}
	}

	/**
	 * Synchronized so that concurrent renders make the real renderer only once. A null result is
	 * not kept, so getRealRenderer is tried again on each render.
	 */
	private synchronized AbstractSimpleRenderer getDelegate() {
		if (realRenderer == null) {
			if (executor == null) {
				// With no executor, the renderer is made on the calling thread.
				realRenderer = getRealRenderer();
			} else {
				// syncExecute waits for the engine's thread, and this object's lock is held
				// meanwhile.
				realRenderer = executor.syncExecute(new IThreadProtector.ECallable<AbstractSimpleRenderer, RuntimeException>() {
					public AbstractSimpleRenderer call() {
						return getRealRenderer();
					}
				});
			}
		}
		return realRenderer;
	}

	/**
	 * Makes the renderer that draws; called on the engine's thread.
	 * 
	 * @return the renderer, or null when there is nothing to draw
	 */
	protected abstract AbstractSimpleRenderer getRealRenderer();
}
