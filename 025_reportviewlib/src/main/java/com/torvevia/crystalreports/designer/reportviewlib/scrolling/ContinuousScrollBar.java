package com.torvevia.crystalreports.designer.reportviewlib.scrolling;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Slider;

/**
 * <p>
 * A vertical scroll bar spanning the whole report, used for continuous
 * scrolling.
 * </p>
 * <p>
 * It wraps an SWT Slider and notifies its scroll listeners when the slider
 * is moved.
 * </p>
 */
public class ContinuousScrollBar {

    /**
     * Slider maximum is kept equal to scroll range plus thumb, so the largest selectable position
     * equals the scroll range.
     */
    private final Slider slider;
    private final List<IScrollListener> listeners = new CopyOnWriteArrayList<IScrollListener>();
    private final SelectionListener sliderListener = new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent e) {
            handleSliderMoved();
        }
    };
    /**
     * Last known position, reapplied whenever the maximum changes, because changing the maximum
     * can move the selection.
     */
    private int cachedPosition = 0;

    public ContinuousScrollBar(ContinuousScrollBarComposite comp) {
        slider = new Slider(comp, SWT.VERTICAL);
        slider.addSelectionListener(sliderListener);
    }

    Control getControl() {
        return slider;
    }
    
    public void setThumb(int thumb) {
        int scrollRange = getScrollRange();
        slider.setThumb(thumb);
        // The range is read before the thumb changes and reapplied after, so resizing the thumb
        // does not shrink or grow the range. Example: range 4000, thumb 100 to 300 gives maximum
        // 4300.
        setScrollRange(scrollRange); // Maintaining the scroll range will update the slider's Max.
    }

    public void setPageIncrement(int pageIncrement) {
        slider.setPageIncrement(pageIncrement);
    }
    
    public void setSingleIncrement(int singleIncrement) {
        slider.setIncrement(singleIncrement);
    }

    public int getScrollRange() {
        // A hidden slider reports a range of 0 whatever its maximum is.
        if (!slider.isVisible()) return 0;
        return slider.getMaximum() - slider.getThumb();
    }

    public void setScrollRange(int scrollRange) {
        // visible when the range is non-zero, hidden otherwise
        boolean currentIsVisible = slider.isVisible();
        boolean isVisible = scrollRange > 0;
        if (isVisible != currentIsVisible) {
            slider.setVisible(isVisible);
        }
        
        int thumb = slider.getThumb();
        // A negative range is clamped so the maximum never falls below 0.
        int max = Math.max(0, scrollRange+thumb);  // The slider's maximum includes the thumb size, so it is recalculated from the range.
        slider.setMaximum(max);
        slider.setSelection(cachedPosition);  // Restore the actual page position.
    }

    public void setScrollPosition(int position) {
        slider.setSelection(position);
        cachedPosition = position;
    }

    public void setTooltip(String string) {
        slider.setToolTipText(string);
    }
    
    private void handleSliderMoved() {
        // Events arriving while the scrollbar is disabled are ignored, and the cached position
        // keeps its old value.
        if(!((ContinuousScrollBarComposite)slider.getParent()).isScrollbarEnabled()) {
            return; // The scrollbar has been disabled and the value is invalid at this time.
        }
        final int position = slider.getSelection();
        cachedPosition = position;  // Always keep the cache in sync with the actual slider.getSelection()
        Runnable run = new Runnable() {
            public void run() {
                for (IScrollListener l : listeners) {
                    l.scrollTo(position);
                }
            }
        };
        // At the end of the range the listeners are notified asynchronously.
        if (position == getScrollRange()) {
            // The copy-on-write list lets listeners add or remove themselves during this loop
            // without errors.
            slider.getDisplay().asyncExec(run);
        } else {
            run.run();
        }
    }

	
    /**
     * Adds a listener to the scrollbar.
     * @param listener
     */
    public void addScrollListener(IScrollListener listener) {
		listeners.add(listener);
	}

    /**
     * Removes a listener from the scrollbar.
     * @param listener
     */
    public void removeScrollListener(IScrollListener listener) {
    	listeners.remove(listener);
    }



}
