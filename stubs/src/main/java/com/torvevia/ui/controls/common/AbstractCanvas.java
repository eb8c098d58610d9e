// Stand-in for com.torvevia.ui.controls.common.AbstractCanvas of the outside SWT control library
// (not served by any registry): a canvas whose SWT events arrive at overridable onXxx methods and
// which paints with the current colour scheme.
package com.torvevia.ui.controls.common;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public abstract class AbstractCanvas extends Canvas {

	public AbstractCanvas(Composite parent, int style) {
		super(parent, style);
		new EventDispatcher() {
			void onPaint(Event e) { AbstractCanvas.this.onPaint(e); }
			void onFocusIn(Event e) { AbstractCanvas.this.onFocusIn(e); }
			void onFocusOut(Event e) { AbstractCanvas.this.onFocusOut(e); }
			void onDispose(Event e) { AbstractCanvas.this.onDispose(); }
			void onKeyDown(Event e) { AbstractCanvas.this.onKeyDown(e); }
			void onKeyUp(Event e) { AbstractCanvas.this.onKeyUp(e); }
			void onTraverse(Event e) { AbstractCanvas.this.onTraverse(e); }
			void onMouseDown(Event e) { AbstractCanvas.this.onMouseDown(e); }
			void onMouseUp(Event e) { AbstractCanvas.this.onMouseUp(e); }
			void onMouseMove(Event e) { AbstractCanvas.this.onMouseMove(e); }
			void onMouseEnter(Event e) { AbstractCanvas.this.onMouseEnter(e); }
			void onMouseExit(Event e) { AbstractCanvas.this.onMouseExit(e); }
		}.hook(this);
	}

	/** The colour scheme this control paints with. */
	public ColorScheme getScheme() {
		return ColorScheme.getCurrent();
	}

	protected void onPaint(Event e) {
	}

	protected void onFocusIn(Event e) {
	}

	protected void onFocusOut(Event e) {
	}

	protected void onDispose() {
	}

	protected void onKeyDown(Event e) {
	}

	protected void onKeyUp(Event e) {
	}

	protected void onTraverse(Event e) {
		EventDispatcher.defaultTraverse(e);
	}

	protected void onMouseDown(Event e) {
	}

	protected void onMouseUp(Event e) {
	}

	protected void onMouseMove(Event e) {
	}

	protected void onMouseEnter(Event e) {
	}

	protected void onMouseExit(Event e) {
	}
}
