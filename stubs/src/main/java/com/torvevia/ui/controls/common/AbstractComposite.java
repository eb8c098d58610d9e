// Stand-in for com.torvevia.ui.controls.common.AbstractComposite of the outside SWT control library
// (not served by any registry): a composite whose SWT events arrive at overridable onXxx methods and
// which paints with the current colour scheme.
package com.torvevia.ui.controls.common;

import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public abstract class AbstractComposite extends Composite {

	/** The colour scheme current when the control was made. */
	protected ColorScheme scheme;

	public AbstractComposite(Composite parent, int style) {
		super(parent, style);
		scheme = getScheme();
		new EventDispatcher() {
			void onPaint(Event e) { AbstractComposite.this.onPaint(e); }
			void onFocusIn(Event e) { AbstractComposite.this.onFocusIn(e); }
			void onFocusOut(Event e) { AbstractComposite.this.onFocusOut(e); }
			void onDispose(Event e) { AbstractComposite.this.onDispose(); }
			void onKeyDown(Event e) { AbstractComposite.this.onKeyDown(e); }
			void onKeyUp(Event e) { AbstractComposite.this.onKeyUp(e); }
			void onTraverse(Event e) { AbstractComposite.this.onTraverse(e); }
			void onMouseDown(Event e) { AbstractComposite.this.onMouseDown(e); }
			void onMouseUp(Event e) { AbstractComposite.this.onMouseUp(e); }
			void onMouseMove(Event e) { AbstractComposite.this.onMouseMove(e); }
			void onMouseEnter(Event e) { AbstractComposite.this.onMouseEnter(e); }
			void onMouseExit(Event e) { AbstractComposite.this.onMouseExit(e); }
		}.hook(this);
	}

	private String accessibleString;

	/** Sets the name screen readers announce for this control. */
	public void setAcessibleString(String text) {
		if (accessibleString == null) {
			getAccessible().addAccessibleListener(new AccessibleAdapter() {
				public void getName(AccessibleEvent e) {
					e.result = accessibleString;
				}
			});
		}
		accessibleString = text;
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
