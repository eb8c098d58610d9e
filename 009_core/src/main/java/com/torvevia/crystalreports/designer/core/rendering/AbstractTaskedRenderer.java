package com.torvevia.crystalreports.designer.core.rendering;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.reports.common.IThreadProtector;

import java.util.Map;

/**
 * A renderer in two steps: what it needs of the report is gathered on the engine's thread
 * ({@link #prepareRenderingInfo()}), then drawn on the caller's thread from that information only.
 */
public abstract class AbstractTaskedRenderer implements IGraphics2DRenderer {

	private final EngineExecutor executor;

	private final IElement element;

	/**
	 * Key of the rendering info under which a renderer may leave a message of its own (the page
	 * views: whether pages were swapped); it is not drawn.
	 */
	public static final Object MESSAGE_KEY = new Object();

	protected AbstractTaskedRenderer(EngineExecutor executor, IElement element) {
		this.executor = executor;
		this.element = element;
	}

	/**
	 * A renderer for something other than an element (a view's edit part); {@link #getElement()}
	 * is then null.
	 */
	protected AbstractTaskedRenderer(EngineExecutor executor, Object owner) {
		this(executor, owner instanceof IElement ? (IElement) owner : null);
	}

	public IElement getElement() {
		return element;
	}

	public void render(IGraphics2DCanvas canvas, int width, int height, double zoom, IGraphics2DRendererCallback callback) {
		try {
			Map<Object, Object> renderingInfo;
			if (executor == null) {
				renderingInfo = prepareRenderingInfo();
			} else {
				renderingInfo = executor.syncExecute(new IThreadProtector.ECallable<Map<Object, Object>, RuntimeException>() {
					public Map<Object, Object> call() {
						return prepareRenderingInfo();
					}
				});
			}
			render(canvas, width, height, zoom, renderingInfo);
		} catch (RuntimeException e) {
			// the callback is told of a failure by the failure itself
			if (callback == null) {
				throw e;
			}
			callback.renderingComplete(e);
			return;
		}
		if (callback != null) {
			callback.renderingComplete(Boolean.TRUE);
		}
	}

	/**
	 * Gathers what the drawing needs; called on the engine's thread.
	 */
	protected abstract Map<Object, Object> prepareRenderingInfo();

	/**
	 * Draws from the gathered information; initializes the canvas to the size drawn.
	 */
	protected abstract void render(IGraphics2DCanvas canvas, int width, int height, double zoom, Map<Object, Object> renderingInfo);
}
