// Stand-in for com.torvevia.ui.controls.basic.lists.AbstractListBox of the outside SWT control
// library (not served by any registry): a self-drawn single selection list of equally tall items;
// subclasses draw the items. Clicking an item selects it; the mouse wheel scrolls.
package com.torvevia.ui.controls.basic.lists;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.ColorScheme;
import com.torvevia.ui.controls.common.ColorSchemeChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public abstract class AbstractListBox extends AbstractCanvas {

	public enum ItemState {
		NORMAL, HOT, SELECTED
	}

	protected ColorScheme scheme;

	private final List<ListItem> items = new ArrayList<ListItem>();
	private final List<ListListener> listListeners = new ArrayList<ListListener>();

	/** Index of the first item shown. */
	private int topIndex = 0;
	/** Index of the item under the mouse, or -1. */
	private int hotIndex = -1;

	private final ColorSchemeChangedListener schemeListener = new ColorSchemeChangedListener() {
		public void colorSchemeChanged(ColorScheme newColorScheme) {
			if (!isDisposed()) {
				onColorSchemeChanged(newColorScheme);
			}
		}
	};

	public AbstractListBox(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		scheme = getScheme();
		scheme.addColorSchemeChangedListener(schemeListener);
		addListener(SWT.MouseWheel, new Listener() {
			public void handleEvent(Event e) {
				scrollTo(topIndex - Integer.signum(e.count));
			}
		});
	}

	/** The items, in order; changes to the list show at the next redraw. */
	public List<ListItem> getItems() {
		return items;
	}

	public void addItem(ListItem item) {
		items.add(item);
	}

	public void addListListener(ListListener listener) {
		listListeners.add(listener);
	}

	public void removeListListener(ListListener listener) {
		listListeners.remove(listener);
	}

	/** @return the index of the first selected item, or -1. */
	public int getSelectedItemIndex() {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isSelected()) {
				return i;
			}
		}
		return -1;
	}

	/** @return the first selected item, or <code>null</code>. */
	public ListItem getSelectedItem() {
		int index = getSelectedItemIndex();
		return index < 0 ? null : items.get(index);
	}

	/** Selects or deselects an item; a selected item is scrolled into view. */
	public void setSelectedItem(int index, boolean selected) {
		if (index < 0 || index >= items.size()) {
			return;
		}
		items.get(index).setSelected(selected);
		if (selected) {
			int visible = Math.max(1, getClientArea().height / getItemHeight());
			if (index < topIndex) {
				scrollTo(index);
			} else if (index >= topIndex + visible) {
				scrollTo(index - visible + 1);
			}
		}
		redraw();
	}

	/** Scrolls so the item at the index is the first shown. */
	public void setScrollPosition(int index) {
		scrollTo(index);
	}

	/** Size of one item. */
	protected abstract Point getItemsPreferredSize();

	protected abstract void drawItemContent(GC gc, Rectangle rect, ListItem item, ItemState itemState);

	/** Fills selected and hot items with the scheme's highlight colours. */
	protected void drawItemBackground(GC gc, Rectangle rect, ListItem item, ItemState itemState) {
		if (itemState == ItemState.SELECTED) {
			gc.setBackground(scheme.selectedItemsColor);
			gc.fillRectangle(rect);
		} else if (itemState == ItemState.HOT) {
			gc.setBackground(scheme.secondaryArea1Color);
			gc.fillRectangle(rect);
		}
	}

	/** Draws the area below the last item. */
	protected void drawListBoxBottom(GC gc, Rectangle rect) {
	}

	protected void drawListBoxBorder(GC gc) {
		Rectangle r = getClientArea();
		gc.setForeground(scheme.primaryArea3Color);
		gc.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
	}

	/** Called when the colour scheme changes; repaints by default. */
	protected void onColorSchemeChanged(ColorScheme newScheme) {
		redraw();
	}

	private int getItemHeight() {
		return Math.max(1, getItemsPreferredSize().y);
	}

	private void scrollTo(int index) {
		int visible = Math.max(1, getClientArea().height / getItemHeight());
		int newTop = Math.max(0, Math.min(index, items.size() - visible));
		if (newTop != topIndex) {
			topIndex = newTop;
			redraw();
		}
	}

	private int indexAt(int y) {
		int index = topIndex + y / getItemHeight();
		return y >= 0 && index < items.size() ? index : -1;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point item = getItemsPreferredSize();
		return new Point(wHint == SWT.DEFAULT ? item.x : wHint,
				hHint == SWT.DEFAULT ? item.y * Math.max(1, items.size()) : hHint);
	}

	@Override
	protected void onPaint(Event e) {
		Rectangle area = getClientArea();
		int h = getItemHeight();
		int y = area.y;
		for (int i = topIndex; i < items.size() && y < area.y + area.height; i++) {
			ListItem item = items.get(i);
			ItemState state = item.isSelected() ? ItemState.SELECTED
					: (i == hotIndex ? ItemState.HOT : ItemState.NORMAL);
			Rectangle rect = new Rectangle(area.x, y, area.width, h);
			drawItemBackground(e.gc, rect, item, state);
			drawItemContent(e.gc, new Rectangle(rect.x, rect.y, rect.width, rect.height), item, state);
			y += h;
		}
		if (y < area.y + area.height) {
			drawListBoxBottom(e.gc, new Rectangle(area.x, y, area.width, area.y + area.height - y));
		}
		drawListBoxBorder(e.gc);
	}

	@Override
	protected void onMouseDown(Event e) {
		setFocus();
		int index = indexAt(e.y);
		if (e.button != 1 || index < 0) {
			return;
		}
		for (ListItem item : items) {
			item.setSelected(false);
		}
		setSelectedItem(index, true);
		for (ListListener l : new ArrayList<ListListener>(listListeners)) {
			l.itemSelected(this, items.get(index), index);
		}
	}

	@Override
	protected void onMouseMove(Event e) {
		int index = indexAt(e.y);
		if (index != hotIndex) {
			hotIndex = index;
			redraw();
		}
	}

	@Override
	protected void onMouseExit(Event e) {
		hotIndex = -1;
		redraw();
	}

	@Override
	protected void onDispose() {
		scheme.removeColorSchemeChangedListener(schemeListener);
	}
}
