/*
 * Renders the pages of a multi-page report part. Preparation first swaps each page in the
 * iterator's set to a real or placeholder part, depending on whether it is on screen. It then
 * records the absolute bounds of each on-screen real page, keyed by its model. render paints the
 * background and draws each recorded page at its bounds.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedPages;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.core.rendering.AbstractTaskedRenderer;
import com.torvevia.crystalreports.designer.core.rendering.IGraphics2DCanvas;

import java.awt.Graphics2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.operation.ModalContext;

public class MultiPageRenderer extends AbstractTaskedRenderer {
	/**
	 * Returns null when the part has no model yet; the engine executor comes from the model's
	 * document.
	 */
	public static MultiPageRenderer createRenderer(MultiPageReportPart part) {
		FormattedPages model = (FormattedPages) part.getModel();
		if (model == null) {
			return null;
		}

		EngineExecutor executor = model.getDocument().getEngineExecutor();
		return new MultiPageRenderer(executor, part);
	}

	private final MultiPageReportPart part;
	private final MultiPageRendererPageIterable pageIterator;

	private MultiPageRenderer(EngineExecutor executor, MultiPageReportPart part) {
		super(executor, part);
		this.part = part;
		pageIterator = new MultiPageRendererPageIterable(part);
	}

	protected Map<Object, Object> prepareRenderingInfo() {
		// Page visibility is changed only when no modal context is running (modal level 0); the
		// same flag is stored under MESSAGE_KEY, which render skips.
		boolean lockExecutor = ModalContext.getModalLevel() == 0;
		Map<Object, Object> renderingInfo = new HashMap<Object, Object>();
		renderingInfo.put(MESSAGE_KEY, lockExecutor);
		try {
			// Update page visibility.
			if (lockExecutor) {
				// Each for-loop calls iterator() again and gets a freshly built set, so the second
				// pass sees pages changed by the first.
				for (final Integer index : pageIterator) {
					updateVisibility(index);
				}
			}

			// Get models and bounds of pages on screen.
			for (final Integer index : pageIterator) {
				prepareRenderingInfo(index, renderingInfo);
			}
			return renderingInfo;
		} catch (SwitchPageModeException e) {
			// Any failed page swap aborts the whole preparation and returns an empty immutable
			// map.
			return Collections.emptyMap();
		}
	}

	/**
	 * Recursion moves forward only while swaps happen, stopping at the first page whose state is
	 * unchanged or past the last child.
	 */
	private void updateVisibility(int pageIndex) throws SwitchPageModeException {
		if (pageIndex >= part.getChildren().size()) {
			return;
		}
		final boolean visible = pageIterator.isOnScreen(pageIndex);
		if (part.getPageManager().setPageVisibility(pageIndex, visible)) {
			// Validating at once updates figure bounds, so isOnScreen for the next page sees the
			// new layout.
			part.getFigure().validate();
			// Changing page visibility to true may modify the positions and visibility
			// of the subsequent pages. On the contrary changing page visibility to false
			// does not modify these properties... except when the view port width is less
			// than the page width which is not very common.
			updateVisibility(pageIndex + 1);
		}
	}

	private void prepareRenderingInfo(int pageIndex, Map<Object, Object> renderingInfo) {
		// Only on-screen pages backed by a real FormattedReportElement are recorded; placeholders
		// are skipped.
		if (pageIterator.isOnScreen(pageIndex)) {
			final EditPart part = (EditPart) this.part.getChildren().get(pageIndex);
			final Object model = part.getModel();
			if (model instanceof FormattedReportElement) {
				renderingInfo.put(model, pageIterator.getPageBounds(pageIndex));
			}
		}
	}

	@Override
	protected void render(IGraphics2DCanvas canvas, int width, int height, double zoom, Map<Object, Object> renderingInfo) {
		canvas.initialize(width, height);
		Graphics2D g2d = canvas.getGraphics2D();

		FormattedObjectRendererHelper.drawBackground(g2d, width, height);

		final Rectangle buddyBounds = new Rectangle();
		for (final Object model : renderingInfo.keySet()) {
			// Skips the boolean flag entry, which is not a page.
			if (model == MESSAGE_KEY) {
				continue;
			}
			final FormattedReportElement page = (FormattedReportElement) model;
			buddyBounds.setBounds((Rectangle) renderingInfo.get(page));
			FormattedObjectRendererHelper.drawObject(g2d, page, buddyBounds.x, buddyBounds.y, width, height, zoom);
		}
	}
}
