/*
 * Stacks the continuous slider above a spacer in a single-column, zero-margin grid beside a
 * FigureCanvas, and keeps them in step with the canvas. The spacer's height follows the canvas's
 * horizontal scrollbar, and the whole composite collapses to zero size when hidden. The canvas's
 * own vertical scrollbar is turned off while the continuous one is enabled. Show and Hide events
 * from the slider and from the horizontal bar record the latest visibility in two flags, which
 * setScrollbarEnabled reapplies.
 */
package com.torvevia.crystalreports.designer.reportviewlib.scrolling;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Custom Composite for the Continuous Scrollbar.
 * 
 * Provides a spacer which is as tall as the canvas's horizontal scrollbar, and synchs hiding and showing
 * with the Continuous Scrollbar.
 * 
 * To use, create an instance, and pass its ContinuousScrollbar in to a new ContinuousScrollingManager.
 */
public class ContinuousScrollBarComposite extends Composite {

	private final ContinuousScrollBar scrollbar;
	private final Composite spacer;
	private final FigureCanvas canvas;
	/**
	 * When true, computeSize reports 0x0, so the parent layout leaves no room for this composite.
	 */
	private boolean hideScrollbar = false;
	private boolean scrollbarEnabled = true;
	
	/**
	 * Set from the slider's own Show and Hide events, while scrollbarVisible is set from the
	 * canvas horizontal bar's events. Both are recorded even while disabled, so re-enabling
	 * applies the latest state.
	 */
	private boolean spacerVisible = false;
	private boolean scrollbarVisible = true;
	
	public ContinuousScrollBarComposite(Composite parent, final FigureCanvas canvas) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth=0;
		layout.marginHeight=0;
		layout.verticalSpacing=0;
		layout.horizontalSpacing=0;
		this.setLayout(layout);
		this.canvas = canvas;

		scrollbar = new ContinuousScrollBar(this);
		scrollbar.getControl().setLayoutData(new GridData(SWT.DEFAULT, SWT.FILL, false, true));		
		scrollbar.getControl().addListener(SWT.Show, continuousScrollbarListener);
		scrollbar.getControl().addListener(SWT.Hide, continuousScrollbarListener);
		
		final ScrollBar horizontalScrollBar = canvas.getHorizontalBar();
		// Its height tracks the horizontal bar's current height, so a 17-pixel bar gives a
		// 17-pixel spacer under the slider. Its width is the hint, or 0 when there is none.
		spacer = new Composite(this, SWT.NONE) {
			@Override
			public Point computeSize(int wHint, int hHint, boolean changed) {
				int width = wHint == SWT.DEFAULT ? 0 : wHint;
				int height = horizontalScrollBar.getSize().y;
				return new Point(width, height);
			}
		};
		spacer.setLayoutData(new GridData());
		
		horizontalScrollBar.addListener(SWT.Show, canvasHorizontalBarListener);
		horizontalScrollBar.addListener(SWT.Hide, canvasHorizontalBarListener);
	
		setScrollbarEnabled(true);
	}

	private void setSpacerVisible(boolean visible) {
		if(spacer.isVisible() == visible) return;
		((GridData)spacer.getLayoutData()).exclude = !visible;
		spacer.setVisible(visible);
		layout();
	}
	
	private void setScrollbarVisible(boolean visible) {
		if(isVisible() == visible) return;
		setVisible(visible);
		hideScrollbar = !visible;
		getParent().layout();
	}
	
  
	public void setScrollbarEnabled(boolean newScrollbarEnabled) {
		scrollbarEnabled = newScrollbarEnabled;
		
        setSpacerVisible(newScrollbarEnabled & spacerVisible);
        setScrollbarVisible(newScrollbarEnabled & scrollbarVisible);
	
        // Only one vertical scrollbar shows at a time: the canvas's bar is suppressed while the
        // continuous one is enabled and returns to automatic otherwise.
        int visible = newScrollbarEnabled ? FigureCanvas.NEVER : FigureCanvas.AUTOMATIC;
        canvas.setVerticalScrollBarVisibility(visible);
	}
	
	public boolean isScrollbarEnabled() {
		return scrollbarEnabled;
	}
	
	/**
	 * There is one scrollbar per composite.
	 * @return the continuous scrollbar of this composite
	 */
	public ContinuousScrollBar getScrollbar() {
		return scrollbar;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		if(hideScrollbar) {
			return new Point(0,0);
		} else {
			return super.computeSize(wHint, hHint, changed);
		}
	}
	
	private final Listener canvasHorizontalBarListener = new Listener() {
		public void handleEvent(Event event) {
			// Guards against events that arrive while this composite or the spacer is being
			// disposed.
			if(!isDisposed() && !spacer.isDisposed()) {
				scrollbarVisible = (event.type == SWT.Show);
	
				if(scrollbarEnabled) {
					setSpacerVisible(scrollbarVisible);
				}
			}
		}
	};

	private final Listener continuousScrollbarListener = new Listener() {
		public void handleEvent(Event event) {
			if(isDisposed()) return;
			spacerVisible = (event.type == SWT.Show);
			
			if(scrollbarEnabled) {
				setScrollbarVisible(spacerVisible);
			}
		}
	};


}
