package com.torvevia.crystalreports.designer.core.rendering;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.reports.common.IThreadProtector;

import java.util.Map;

/**
 * A renderer in two steps: what it needs of the report is gathered on the caller's (UI) thread
 * ({@link #prepareRenderingInfo()}, which reads figures and parts), then drawn from that information
 * only, on the engine's thread.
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
		// An owner that is not an element leaves the element null.
		this(executor, owner instanceof IElement ? (IElement) owner : null);
	}

	public IElement getElement() {
		return element;
	}

	public void render(final IGraphics2DCanvas canvas, final int width, final int height, final double zoom, IGraphics2DRendererCallback callback) {
		// The callback gets TRUE on success unless the renderer left a message.
		Object result = Boolean.TRUE;
		try {
			// Gathered before the engine is called, on the caller's thread; it may be null.
			final Map<Object, Object> renderingInfo = prepareRenderingInfo();
			if (executor == null) {
				render(canvas, width, height, zoom, renderingInfo);
			} else {
				// the engine draws its objects on its own thread only
				executor.syncExecute(new IThreadProtector.ECallable<Object, RuntimeException>() {
					public Object call() {
						render(canvas, width, height, zoom, renderingInfo);
						return null;
					}
				});
			}
			// Read after drawing, so the drawing step can still set the message.
			if (renderingInfo != null && renderingInfo.get(MESSAGE_KEY) != null) {
				result = renderingInfo.get(MESSAGE_KEY);
			}
		} catch (RuntimeException e) {
			// the callback is told of a failure by the failure itself
			if (callback == null) {
				// With no callback, the failure reaches the caller instead.
				throw e;
			}
			callback.renderingComplete(e);
			return;
		}
		// Reached only on success, so the callback is told exactly once.
		if (callback != null) {
			callback.renderingComplete(result);
		}
	}

	/**
	 * Gathers what the drawing needs; called on the caller's thread.
	 */
	protected abstract Map<Object, Object> prepareRenderingInfo();

	/**
	 * Draws from the gathered information; initializes the canvas to the size drawn; called on the engine's thread.
	 */
	protected abstract void render(IGraphics2DCanvas canvas, int width, int height, double zoom, Map<Object, Object> renderingInfo);
}
