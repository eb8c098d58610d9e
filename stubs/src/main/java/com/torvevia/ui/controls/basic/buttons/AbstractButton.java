// Stand-in for com.torvevia.ui.controls.basic.buttons.AbstractButton of the outside SWT control
// library (not served by any registry): a self-painted push button with normal, hot, clicked and
// disabled looks that fires selection events on a left click or the space/return key.
package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.ColorScheme;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public abstract class AbstractButton extends AbstractCanvas {

	public enum ButtonState {
		NORMAL, HOT, CLICKED, DISABLED
	}

	/** Whether the left button or the space key is down on this button. */
	protected boolean isPushed = false;

	/** Whether the mouse is over this button. */
	protected boolean isHot = false;

	protected ColorScheme scheme;

	/** The shape of the button, kept by subclasses that compute one; disposed with the button. */
	protected Region region;

	private boolean flat = false;

	private String accessibleString;

	private final List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	private final List<ButtonListener> buttonListeners = new ArrayList<ButtonListener>();

	public AbstractButton(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		scheme = getScheme();
		getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = accessibleString;
			}
		});
		addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event e) {
				if (e.button == 1 && isEnabled()) {
					for (ButtonListener l : new ArrayList<ButtonListener>(buttonListeners)) {
						l.buttonDoubleClicked(AbstractButton.this, e.x, e.y);
					}
				}
			}
		});
	}

	/** A flat button paints no background in the normal state. */
	public void setFlatButton(boolean flat) {
		this.flat = flat;
		redraw();
	}

	public void setAcessibleString(String text) {
		accessibleString = text;
	}

	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}

	public void addButtonListener(ButtonListener listener) {
		buttonListeners.add(listener);
	}

	public void removeButtonListener(ButtonListener listener) {
		buttonListeners.remove(listener);
	}

	/** Notifies the selection and button listeners of a click. */
	protected void fireLeftButtonClick(Event e) {
		Event event = new Event();
		event.widget = this;
		event.display = getDisplay();
		event.time = e == null ? 0 : e.time;
		event.stateMask = e == null ? 0 : e.stateMask;
		event.x = e == null ? 0 : e.x;
		event.y = e == null ? 0 : e.y;
		SelectionEvent se = new SelectionEvent(event);
		for (SelectionListener l : new ArrayList<SelectionListener>(selectionListeners)) {
			l.widgetSelected(se);
		}
		for (ButtonListener l : new ArrayList<ButtonListener>(buttonListeners)) {
			l.buttonLeftClicked(this, event.x, event.y);
		}
	}

	protected ButtonState getButtonState() {
		if (!isEnabled()) {
			return ButtonState.DISABLED;
		}
		if (isPushed) {
			return ButtonState.CLICKED;
		}
		return isHot ? ButtonState.HOT : ButtonState.NORMAL;
	}

	protected abstract Point getPreferredSize();

	protected void paintBackground(GC gc, Rectangle rect, ButtonState state) {
		if (!flat || state == ButtonState.HOT || state == ButtonState.CLICKED) {
			ButtonHelper.drawButtonBackground(gc, rect, state, scheme);
		}
	}

	protected abstract void paintContent(GC gc, Rectangle rect, ButtonState state, boolean isFocused);

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point p = getPreferredSize();
		return new Point(wHint == SWT.DEFAULT ? p.x : wHint, hHint == SWT.DEFAULT ? p.y : hHint);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}

	@Override
	protected void onPaint(Event e) {
		Rectangle r = getClientArea();
		ButtonState state = getButtonState();
		paintBackground(e.gc, new Rectangle(r.x, r.y, r.width, r.height), state);
		paintContent(e.gc, new Rectangle(r.x, r.y, r.width, r.height), state, isFocusControl());
	}

	@Override
	protected void onMouseDown(Event e) {
		if (e.button == 1 && isEnabled()) {
			isPushed = true;
			redraw();
		}
	}

	@Override
	protected void onMouseUp(Event e) {
		if (e.button == 3 && isEnabled() && getClientArea().contains(e.x, e.y)) {
			for (ButtonListener l : new ArrayList<ButtonListener>(buttonListeners)) {
				l.buttonRightClicked(this, e.x, e.y);
			}
		}
		if (e.button == 1 && isPushed) {
			isPushed = false;
			redraw();
			if (getClientArea().contains(e.x, e.y)) {
				fireLeftButtonClick(e);
			}
		}
	}

	@Override
	protected void onMouseEnter(Event e) {
		isHot = true;
		redraw();
	}

	@Override
	protected void onMouseExit(Event e) {
		isHot = false;
		redraw();
	}

	@Override
	protected void onFocusIn(Event e) {
		redraw();
	}

	@Override
	protected void onFocusOut(Event e) {
		isPushed = false;
		redraw();
	}

	@Override
	protected void onKeyDown(Event e) {
		if (e.character == ' ') {
			isPushed = true;
			redraw();
		} else if (e.character == SWT.CR) {
			fireLeftButtonClick(e);
		}
	}

	@Override
	protected void onKeyUp(Event e) {
		if (e.character == ' ' && isPushed) {
			isPushed = false;
			redraw();
			fireLeftButtonClick(e);
		}
	}

	@Override
	protected void onDispose() {
		if (region != null && !region.isDisposed()) {
			region.dispose();
		}
		selectionListeners.clear();
		buttonListeners.clear();
	}
}
