// Stand-in for com.torvevia.ui.controls.basic.sliders.ButtonSlider of the outside SWT control
// library (not served by any registry): a horizontal slider with a minus button on the left and a
// plus button on the right; the thumb can be dragged or the track clicked.
package com.torvevia.ui.controls.basic.sliders;

import com.torvevia.ui.controls.common.AbstractCanvas;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class ButtonSlider extends AbstractCanvas {

	private static final int BUTTON = 16;
	private static final int TRACK = 100;
	private static final int THUMB = 6;
	/** Steps of the plus and minus buttons across the range. */
	private static final int STEPS = 10;

	private int minimum = 0;
	private int maximum = 100;
	private int value = 0;
	private boolean dragging;

	private final List<SliderListener> listeners = new ArrayList<SliderListener>();

	public ButtonSlider(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
	}

	public void setRange(int minimum, int maximum) {
		this.minimum = minimum;
		this.maximum = Math.max(minimum, maximum);
		value = clamp(value);
		redraw();
	}

	/** Sets the value without telling the listeners. */
	public void setValue(int value) {
		this.value = clamp(value);
		redraw();
	}

	public int getValue() {
		return value;
	}

	/** @return the value the plus button moves to from the old value. */
	public int getPlusValue(int oldValue) {
		return oldValue + Math.max(1, (maximum - minimum) / STEPS);
	}

	/** @return the value the minus button moves to from the old value. */
	public int getMinusValue(int oldValue) {
		return oldValue - Math.max(1, (maximum - minimum) / STEPS);
	}

	public void addSliderListener(SliderListener listener) {
		listeners.add(listener);
	}

	public void removeSliderListener(SliderListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}

	private int clamp(int v) {
		return Math.max(minimum, Math.min(maximum, v));
	}

	private Rectangle track() {
		Rectangle r = getClientArea();
		return new Rectangle(r.x + BUTTON + THUMB / 2, r.y, Math.max(1, r.width - 2 * BUTTON - THUMB), r.height);
	}

	private int valueAt(int x) {
		Rectangle t = track();
		double fraction = Math.max(0, Math.min(1, (x - t.x) / (double) t.width));
		return clamp(minimum + (int) Math.round(fraction * (maximum - minimum)));
	}

	private int xOf(int v) {
		Rectangle t = track();
		return t.x + (maximum == minimum ? 0 : (int) Math.round((v - minimum) * (double) t.width / (maximum - minimum)));
	}

	private void move(int newValue, boolean released) {
		value = clamp(newValue);
		redraw();
		for (SliderListener l : new ArrayList<SliderListener>(listeners)) {
			l.sliderMoving(this, value);
			if (released) {
				l.sliderMoved(this, value);
			}
		}
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(wHint == SWT.DEFAULT ? TRACK + 2 * BUTTON : wHint, hHint == SWT.DEFAULT ? BUTTON : hHint);
	}

	@Override
	protected void onPaint(Event e) {
		GC gc = e.gc;
		Rectangle r = getClientArea();
		int mid = r.y + r.height / 2;
		gc.setForeground(isEnabled() ? getScheme().primaryArea4Color : getScheme().primaryArea2Color);
		gc.setLineWidth(2);
		// minus and plus signs
		gc.drawLine(r.x + 4, mid, r.x + BUTTON - 4, mid);
		int px = r.x + r.width - BUTTON;
		gc.drawLine(px + 4, mid, px + BUTTON - 4, mid);
		gc.drawLine(px + BUTTON / 2, mid - BUTTON / 2 + 4, px + BUTTON / 2, mid + BUTTON / 2 - 4);
		gc.setLineWidth(1);
		Rectangle t = track();
		gc.setForeground(getScheme().primaryArea3Color);
		gc.drawLine(t.x, mid, t.x + t.width, mid);
		gc.setBackground(isEnabled() ? getScheme().selectedItemsColor : getScheme().primaryArea2Color);
		gc.fillRoundRectangle(xOf(value) - THUMB / 2, r.y + 2, THUMB, Math.max(1, r.height - 4), 3, 3);
	}

	@Override
	protected void onMouseDown(Event e) {
		if (e.button != 1 || !isEnabled()) {
			return;
		}
		Rectangle r = getClientArea();
		if (e.x < r.x + BUTTON) {
			move(getMinusValue(value), true);
		} else if (e.x >= r.x + r.width - BUTTON) {
			move(getPlusValue(value), true);
		} else {
			dragging = true;
			move(valueAt(e.x), false);
		}
	}

	@Override
	protected void onMouseMove(Event e) {
		if (dragging) {
			move(valueAt(e.x), false);
		}
	}

	@Override
	protected void onMouseUp(Event e) {
		if (dragging) {
			dragging = false;
			move(valueAt(e.x), true);
		}
	}
}
