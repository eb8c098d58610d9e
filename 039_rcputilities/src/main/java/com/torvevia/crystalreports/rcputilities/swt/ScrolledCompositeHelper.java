package com.torvevia.crystalreports.rcputilities.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Keeps scrolled composites in step with content whose size changes.
 */
public final class ScrolledCompositeHelper {

    /** Pixels scrolled by one arrow click. */
    private static final int INCREMENT = 10;

    private ScrolledCompositeHelper() {
    }

    /**
     * Creates a scrolled composite that expands its content to fill it and scrolls by a few
     * pixels per click.
     */
    public static ScrolledComposite createWithDefaultIncrements(Composite parent, int style) {
        ScrolledComposite sc = new ScrolledComposite(parent, style);
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);
        // A bar is null when the style lacks H_SCROLL or V_SCROLL.
        if (sc.getVerticalBar() != null) {
            sc.getVerticalBar().setIncrement(INCREMENT);
        }
        if (sc.getHorizontalBar() != null) {
            sc.getHorizontalBar().setIncrement(INCREMENT);
        }
        return sc;
    }

    /** @return the nearest scrolled composite holding the control, or <code>null</code>. */
    public static ScrolledComposite getScrolledCompositeParent(Control control) {
        // Starts with the control itself, so a scrolled composite passed in is returned as is.
        for (Control c = control; c != null; c = c.getParent()) {
            if (c instanceof ScrolledComposite) {
                return (ScrolledComposite) c;
            }
        }
        return null;
    }

    /**
     * After the control's size changed: lays out the content of the scrolled composite holding it
     * and sets the minimum size to the content's new preferred size, so the scroll bars fit.
     */
    public static void updateScroll(Control control) {
        ScrolledComposite sc = getScrolledCompositeParent(control);
        if (sc == null || sc.getContent() == null) {
            return;
        }
        Control content = sc.getContent();
        // With horizontal expansion the content is measured at the visible width, so it wraps to
        // it and only its height needs scrolling. Before the first layout the width is 0, and the
        // preferred width is used instead.
        int width = sc.getClientArea().width;
        Point size = content.computeSize(sc.getExpandHorizontal() && width > 0 ? width : SWT.DEFAULT,
                SWT.DEFAULT, true);
        sc.setMinSize(size);
        if (content instanceof Composite) {
            ((Composite) content).layout(true, true);
        }
    }
}
