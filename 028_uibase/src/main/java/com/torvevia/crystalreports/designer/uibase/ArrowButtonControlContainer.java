/*
 * Hosts one control beside a drop-down arrow button, reparenting the control into this composite
 * and placing both with the private layout below. That layout reports a preferred size of the two
 * widths added and the taller height. It gives the control all width left of the button's
 * preferred width and centres each child vertically. It then passes the button a menu offset, so
 * the popup lines up either with the control's left edge or with the button. setEnabled forwards
 * the state to both children.
 */
package com.torvevia.crystalreports.designer.uibase;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;

/**
 * A Control that contains a {@link Control} and a {@link DropDownArrowButton}.
 */
public class ArrowButtonControlContainer extends Composite {

    private Control control;
    private final DropDownArrowButton buttonArrow;
    private boolean isMenuAlignToControl;

    /**
     * Creates a {@link Composite} with
     * 
     * @param parent
     *            the parent composite
     * @param swtStyle
     *            the style of the composite
     * @param control
     *            the control embed into the composite.
     * @param menu
     *            The menu popup menu when you click on the arrow button.
     * @param isMenuAlignToControl
     *            If {@link true} the menu a aligned to the control. If
     *            {@link false} the menu is aligned to the right (default
     *            behavior)
     * @param tooltip
     *            the tooltip when overing the arrow button.
     */
    public ArrowButtonControlContainer(final Composite parent, int swtStyle,
            final Control control, final Menu menu,
            boolean isMenuAlignToControl, final String tooltip) {
        super(parent, swtStyle);
        this.control = control;
        this.isMenuAlignToControl = isMenuAlignToControl;
        // A null control is not reparented, but layout and setEnabled dereference the field, so
        // setControl must supply one before either runs.
        if (control != null) {
            control.setParent(this);
        }
        buttonArrow = new DropDownArrowButton(this, menu);
        buttonArrow.setToolTipText(tooltip);
        // The layout field is already set here, because instance field initializers run after the
        // super call and before the rest of this constructor body.
        setLayout(layout);
    }

    public void setControl(final Control control) {
        assert control != null;
        this.control = control;
        this.control.setParent(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        control.setEnabled(enabled);
        buttonArrow.setEnabled(enabled);
    }

    public boolean isMenuAlignToControl() {
        return isMenuAlignToControl;
    }

    public void setMenuAlignToControl(boolean isMenuAlignToControl) {
        this.isMenuAlignToControl = isMenuAlignToControl;
    }

    public DropDownArrowButton getButtonArrow() {
        return buttonArrow;
    }

    private final Layout layout = new Layout() {
        @Override
        protected Point computeSize(final Composite composite,
                final int wHint, final int hHint, final boolean flushCache) {
            // Both hints are -1 (SWT.DEFAULT), so the button always reports its natural size, and
            // the composite's wHint and hHint are ignored.
            Point btnSize = buttonArrow.computeSize(-1, -1);
            Point ctrlSize = computeControlSize();

            return new Point(btnSize.x + ctrlSize.x, Math.max(ctrlSize.y,
                    btnSize.y));
        }

        // Uses the control's DropDownToolItemFactory.LayoutData hints when present and raises the
        // result to the minimums. For example, a computed 40x18 with minWidth 60 becomes 60x18.
        // Otherwise the control's natural size is used.
        private Point computeControlSize() {
            Point ctrlSize = null;
            if (control.getLayoutData() instanceof DropDownToolItemFactory.LayoutData) {
                DropDownToolItemFactory.LayoutData data = (DropDownToolItemFactory.LayoutData) control
                        .getLayoutData();
                ctrlSize = control.computeSize(data.widthHint, data.heightHint);
                if (ctrlSize.x < data.minWidth) {
                    ctrlSize.x = data.minWidth;
                }
                if (ctrlSize.y < data.minHeight) {
                    ctrlSize.y = data.minHeight;
                }
            } else {
                ctrlSize = control.computeSize(-1, -1);
            }
            return ctrlSize;
        }

        @Override
        protected void layout(final Composite composite, final boolean flushCache) {
            Rectangle bounds = composite.getBounds();

            Point btnSize = buttonArrow.computeSize(-1, -1);
            Point ctrlSize = computeControlSize();
            Rectangle ctrlBounds = control.getBounds();

            ctrlBounds.x = 0;
            // Centres the control vertically: a bounds height of 24 and a control height of 18
            // give y = 3.
            ctrlBounds.y = (bounds.height - ctrlSize.y) / 2;
            ctrlBounds.height = ctrlSize.y;
            // The control takes whatever width the button leaves. A width of 100 with a 12-pixel
            // button gives 88, and the button then starts at x = 88.
            ctrlBounds.width = bounds.width - btnSize.x;

            Rectangle btnBounds = buttonArrow.getBounds();
            btnBounds.x = ctrlBounds.width;
            btnBounds.height = btnSize.y;
            btnBounds.y = (bounds.height - btnSize.y) / 2;
            btnBounds.width = btnSize.x;

            control.setBounds(ctrlBounds);
            buttonArrow.setBounds(btnBounds);
            // When aligned to the control, x shifts the menu left by the control's preferred
            // width, not its laid-out width. y is the control's bottom minus the button's bottom.
            // A control at y 3 with height 18 and a button at y 4 with height 16 give 21 - 20 = 1.
            buttonArrow.setMenuOffset((isMenuAlignToControl ? (-ctrlSize.x)
                    : 0), ctrlBounds.y + ctrlSize.y
                    - (btnBounds.y + btnSize.y));
        }
    };
}
