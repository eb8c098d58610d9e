// Part of the stand-in for the outside SWT control library com.torvevia.ui.controls (not served by
// any registry): routes a control's SWT events to the onXxx methods of AbstractComposite/AbstractCanvas.
package com.torvevia.ui.controls.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

abstract class EventDispatcher implements Listener {

	static final int[] EVENTS = { SWT.Paint, SWT.FocusIn, SWT.FocusOut, SWT.Dispose, SWT.KeyDown, SWT.KeyUp,
			SWT.Traverse, SWT.MouseDown, SWT.MouseUp, SWT.MouseMove, SWT.MouseEnter, SWT.MouseExit };

	void hook(Control control) {
		for (int type : EVENTS) {
			control.addListener(type, this);
		}
	}

	public void handleEvent(Event e) {
		switch (e.type) {
		case SWT.Paint: onPaint(e); break;
		case SWT.FocusIn: onFocusIn(e); break;
		case SWT.FocusOut: onFocusOut(e); break;
		case SWT.Dispose: onDispose(e); break;
		case SWT.KeyDown: onKeyDown(e); break;
		case SWT.KeyUp: onKeyUp(e); break;
		case SWT.Traverse: onTraverse(e); break;
		case SWT.MouseDown: onMouseDown(e); break;
		case SWT.MouseUp: onMouseUp(e); break;
		case SWT.MouseMove: onMouseMove(e); break;
		case SWT.MouseEnter: onMouseEnter(e); break;
		case SWT.MouseExit: onMouseExit(e); break;
		default: break;
		}
	}

	/**
	 * Tab and escape leave the control; arrows and return stay so they reach onKeyDown.
	 */
	static void defaultTraverse(Event e) {
		switch (e.detail) {
		case SWT.TRAVERSE_TAB_NEXT:
		case SWT.TRAVERSE_TAB_PREVIOUS:
		case SWT.TRAVERSE_MNEMONIC:
			e.doit = true;
			break;
		default:
			e.doit = false;
		}
	}

	abstract void onPaint(Event e);
	abstract void onFocusIn(Event e);
	abstract void onFocusOut(Event e);
	abstract void onDispose(Event e);
	abstract void onKeyDown(Event e);
	abstract void onKeyUp(Event e);
	abstract void onTraverse(Event e);
	abstract void onMouseDown(Event e);
	abstract void onMouseUp(Event e);
	abstract void onMouseMove(Event e);
	abstract void onMouseEnter(Event e);
	abstract void onMouseExit(Event e);
}
