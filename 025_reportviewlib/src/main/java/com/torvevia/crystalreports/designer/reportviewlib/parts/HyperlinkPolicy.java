/*
 * Edit policy that opens a stored hyperlink text with the platform's associated program, and shows
 * a hand cursor during target feedback while Ctrl is held in a selection request. The launch is
 * posted with asyncExec on the current display, so it runs after the request handling returns;
 * Display.getCurrent must be called on the UI thread. A cursor supplied in the request's extended
 * data under Cursor.class takes precedence over the computed one. Erasing the feedback resets the
 * cursor to null.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.gefutilities.editpolicies.RequestEditPolicy;

import org.eclipse.draw2d.Cursors;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

public class HyperlinkPolicy extends GraphicalEditPolicy implements
		RequestEditPolicy {

	private final String hyperlinkText;

	public HyperlinkPolicy(final String hyperlinkText) {	
		this.hyperlinkText = hyperlinkText;
	}

	/**
	 * @see RequestEditPolicy#performRequest(Request)
	 */
	public void performRequest(final Request request) {
		final Runnable runnable = new Runnable() {
			public void run() {
				Program.launch(hyperlinkText);
			}
		};
		Display.getCurrent().asyncExec(runnable);
	}

	public void showTargetFeedback(final Request request) {
		Cursor providedCursor = (Cursor) request.getExtendedData().get(
				Cursor.class);
		if (providedCursor == null) {
			providedCursor = getCursor(request);
		}
		getHostFigure().setCursor(providedCursor);
	}

	protected Cursor getCursor(final Request request) {
		if (request instanceof SelectionRequest
				&& ((SelectionRequest) request).isControlKeyPressed()) {
			return Cursors.HAND;
		}

		return null;
	}

	public void eraseTargetFeedback(final Request request) {
		getHostFigure().setCursor(null);
	}
}
