package com.torvevia.crystalreports.rcputilities.swt;

import com.torvevia.crystalreports.swtutilities.CustomPainting;
import com.torvevia.ui.controls.basic.buttons.AbstractButton;
import com.torvevia.ui.controls.basic.buttons.ImageButton;
import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.Colors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;

/**
 * Provides the combination of a text input box and a set of buttons on the
 * right side of the textbox. A third "hot_push" style is provided for buttons
 * that only show their background while hot.
 * 
 */
public abstract class InputBoxButtonBar extends AbstractComposite {

    public static final int MARGIN = 2;

    public enum ButtonStyle {
        /** Button with a gradient background. */
        PUSH,

        /** Same as PUSH, but only for mouse hovering. */
        HOT_PUSH,

        /** Image only button. */
        IMAGE
    };

    public enum ButtonImageAlignment {
        /** Image aligned to the top. */
        TOP,

        /** Image centered vertically. */
        CENTER,

        /** Image aligned to the bottom. */
        BOTTOM
    };

    /**
     * Layout that places the input box on the left and the buttons packed to its right. Sizes are
     * cached until layout is called with flushCache.
     */
    private Layout layout = new Layout() {

        private Point[] buttonSizes = null;
        private int totalButtonWidth = 0;
        private Point inputBoxSize = null;
        private boolean alreadyPositionedInputBox = false;
        private boolean alreadySetButtonSizes = false;
        private Point cachedSize = null;

        private void clearCachedValues() {
            buttonSizes = null;
            totalButtonWidth = 0;
            inputBoxSize = null;
            alreadyPositionedInputBox = false;
            alreadySetButtonSizes = false;
            cachedSize = null;
        }

        @Override
        protected Point computeSize(Composite composite, int wHint, int hHint,
                boolean flushCache) {
            // The size is computed once and kept until flushCache. Hints apply to a copy only.
            if (flushCache) {
                clearCachedValues();
            }

            if (null == cachedSize) {
                if (null == inputBoxSize) {
                    inputBoxSize = inputBox.computeSize(SWT.DEFAULT,
                            SWT.DEFAULT);
                }

                // A copy is taken so the added margins do not change the cached input box size.
                cachedSize = new Point(inputBoxSize.x, inputBoxSize.y);
                // the margin
                cachedSize.x += 2 * 2 + 2;
                cachedSize.y += 2;

                // Buttons add to the width, and the height becomes the tallest of the input box
                // and the buttons.
                for (BarButton button : buttons) {
                    Point buttonSize = button.computeSize(SWT.DEFAULT,
                            SWT.DEFAULT);
                    cachedSize.x += buttonSize.x;
                    if (buttonSize.y > cachedSize.y) {
                        cachedSize.y = buttonSize.y;
                    }
                }

                // (2 margins around border) totle to 4 pixels
                cachedSize.x += 2 * 2;
                cachedSize.y += 2 * 2;
            }

            Point size = new Point(cachedSize.x, cachedSize.y);

            if (wHint != SWT.DEFAULT) {
                size.x = wHint;
            }

            if (hHint != SWT.DEFAULT) {
                size.y = hHint;
            }

            return size;
        }

        @Override
        protected void layout(Composite composite, boolean flushCache) {
            // Without a flush, cached button widths and the input box height are reused even if
            // images or fonts have changed.
            if (flushCache) {
                clearCachedValues();
            }

            // The client area is read on every call, so the input box width follows resizes even
            // while sizes are cached.
            Rectangle rect = getClientArea();

            // MARGIN pixels around border
            rect.x += 2;
            rect.y += 2;
            rect.height -= 2 * 2;
            rect.width -= 2 * 2;

            if (null == buttonSizes) {
                buttonSizes = new Point[buttons.size()];
                for (int i = 0; i < buttons.size(); i++) {
                    buttonSizes[i] = buttons.get(i).computeSize(SWT.DEFAULT,
                            SWT.DEFAULT);
                    // make button as tall as the area mines
                    buttonSizes[i].y = rect.height;
                    totalButtonWidth += buttonSizes[i].x;
                }
            }
            // Buttons are computed only once. totalButtonWidth is then fixed until flushCache, so
            // buttons added later are not counted in it.
            int x = rect.x + 2 + 1; // MARGIN on the left + border + 1

            if (null == inputBoxSize) {
                inputBoxSize = inputBox.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            }

            // -2*MARGIN margins around border, totaling to 4 pixels
            int control_width = rect.width - totalButtonWidth - 2 * 2 - MARGIN;

            // setup input box first
            if (!alreadyPositionedInputBox) {
                // Vertically centered on the first layout only. Later passes keep that y and only
                // resize.
                inputBox.setBounds(
                        x,
                        rect.y + (rect.height - inputBoxSize.y) / 2,
                        control_width,
                        inputBoxSize.y - 1);
                alreadyPositionedInputBox = true;
            } else {
                inputBox.setSize(control_width, inputBoxSize.y - 1);
            }
            x += control_width;

            // MARGIN plus one pixel between input box and first button.
            x += MARGIN + 1;

            // setup buttons.
            for (int i = 0; i < buttons.size(); i++) {
                // alreadySetButtonSizes is never set true in this class, so buttons get full
                // bounds on every pass.
                if (!alreadySetButtonSizes) {
                    buttons.get(i).setBounds(x, rect.y, buttonSizes[i].x,
                            rect.height);
                } else {
                    buttons.get(i).setLocation(x, rect.y);
                }
                x += buttonSizes[i].x;
            }
        }
    };

    // The alpha to use when drawing the button and input item highlight.
    private static final int HIGHLIGHT_ALPHA = 0x55;

    /**
     * BarButtons are logically linked to the composite.
     */
    class BarButton extends ImageButton {
        private ButtonStyle buttonStyle;
        private ButtonImageAlignment buttonAlign;
        private boolean showHeatWithBar;

        BarButton(Composite parent, int style, ButtonStyle buttonStyle,
                ButtonImageAlignment buttonAlign, boolean showHeatWithBar) {
            super(parent, style);
            this.buttonStyle = buttonStyle;
            this.buttonAlign = buttonAlign;
            this.showHeatWithBar = showHeatWithBar;
        }

        /**
         * Draws the button hot while it has focus, or while the bar is hot if
         * showHeatWithBar is set.
         * 
         * @see com.torvevia.ui.controls.basic.buttons.ImageButton#getButtonState()
         */
        protected ButtonState getButtonState() {
            // A focused button, or one tied to the bar's heat while the bar is hot, is drawn hot.
            if (isFocusControl()
                    || (showHeatWithBar && InputBoxButtonBar.this.isHot())) {
                return ButtonState.HOT;
            } else {
                return super.getButtonState();
            }
        }

        protected void paintBackground(GC gc, Rectangle r, ButtonState buttonState) {
            // PUSH always paints the gradient, HOT_PUSH only while hot, and IMAGE never does.
            if ((ButtonStyle.PUSH == buttonStyle)
                    || ((ButtonState.HOT == buttonState) && (ButtonStyle.HOT_PUSH == buttonStyle))) {

                // draw gradient as the background.
                if (ButtonState.HOT == buttonState) {
                    gc.setForeground(getScheme().secondaryArea4Color);
                    gc.setBackground(getScheme().secondaryArea5Color);
                } else {
                    gc.setForeground(getScheme().primaryArea0Color);
                    gc.setBackground(getScheme().primaryArea2Color);
                }

                // fillGradientRectangle takes a width and height, so passing r.x + r.width as the
                // width only matches the area when r.x is 0.
                gc.fillGradientRectangle(r.x, r.y, r.x + r.width, r.y
                        + r.height, true);

                // hash mark next to image.
                if (ButtonState.HOT == buttonState) {
                    gc.setForeground(getScheme().secondaryArea5Color);
                } else {
                    gc.setForeground(getScheme().primaryArea3Color);
                }
                // The one-pixel line on the left edge separates this button from whatever lies to
                // its left.
                gc.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
            }

            // corner dots IF this button is the farthest right button.
            if (isLastButton()) {
                gc.setForeground(InputBoxButtonBar.this.getBorderColor());
                gc.drawPoint(r.x + r.width - 1, r.y);
                gc.drawPoint(r.x + r.width - 1, r.y + r.height - 1);
            }
        }

        private boolean isLastButton() {
            return (InputBoxButtonBar.this.getLastButton() == this);
        }

        /**
         * Add extra room for highlight rect on left.
         * 
         * @see com.torvevia.ui.controls.basic.buttons.AbstractButton#getPreferredSize()
         */
        @Override
        protected Point getPreferredSize() {
            Point p = super.getPreferredSize();
            // Five extra pixels to the left, matching the 3-pixel indent used in paintContent plus
            // slack for the highlight.
            p.x += 5;
            return p;
        }

        protected void paintContent(GC gc, Rectangle rect,
                ButtonState buttonState, boolean isFocused) {

            // getImage() must not be null here, or painting throws. Buttons are expected to be
            // created with an image.
            Rectangle imageBounds = getImage().getBounds();
            Rectangle bounds = getClientArea();

            // if the button is taller than the image, let's align the image.
            if (bounds.height > imageBounds.height) {
                switch (buttonAlign) {
                case TOP:
                    // TOP places the image at an absolute y of 2 instead of offsetting it.
                    rect.y = 2;
                    break;
                case CENTER:
                    rect.y += (bounds.height - imageBounds.height) / 2 + 1;
                    break;
                case BOTTOM:
                    rect.y += bounds.height - imageBounds.height - 2;
                    break;
                default:
                    break;
                }
            }

            // indent to make room for selected highlighter.
            rect.x += 3;
            super.paintContent(gc, rect, buttonState, isFocused);
        }

        public Region getButtonRegion() {
            Region r = new Region();
            r.add(getClientArea());
            return r;
        }

        /**
         * Fires a click when the space bar is pressed.
         */
        protected void onKeyDown(Event e) {
            // send off an event if space bar is hit.
            if (e.character == ' ') {
                // The click is fired while the key is still down, so the pushed look is cleared
                // first to avoid a stuck pressed image.
                this.isPushed = false; // indicate we are no longer pushed.
                this.redraw();
                this.fireLeftButtonClick(e);
            }
            // The superclass's key-up handling is called directly, because this class's own
            // onKeyUp is a no-op.
            super.onKeyUp(e);
        }

        /*
         * Key up is ignored; the click is fired on key down.
         */
        protected void onKeyUp(Event e) {
        }

        @Override
        protected void onTraverse(Event event) {
            // Escape is allowed to traverse so a surrounding dialog still gets it. Other keys use
            // the button's default handling.
            if (event.detail == SWT.TRAVERSE_ESCAPE) {
                // Let the escape traversal go through.
                event.doit = true;
            } else {
                super.onTraverse(event);
            }
        }
    }

    private List<BarButton> buttons = new ArrayList<BarButton>();

    private Control inputBox;

    // whether or not the "selected" or focused border is glowing.
    private boolean isGlowing = false;

    // So parent can request its border have a color other than hot or not hot
    // color.
    private Color customBorderColor = null;

    // whether or not this control has focus (an immediate child has focus).
    private boolean isFocusInBar = false;

    // Control focus event courtesy of this bar's children
    private final FocusListener focusListener = new FocusListener() {
        public void focusGained(FocusEvent e) {
            isFocusInBar = true;
            doRedraw();
        }

        public void focusLost(FocusEvent e) {
            isFocusInBar = false;
            doRedraw();
        }
    };

    // Whether or not the mouse is hovering over this control.
    private boolean isMouseOverButtonBar = false;

    private final MouseTrackListener mouseTrackListener = new MouseTrackAdapter() {
        public void mouseEnter(MouseEvent e) {
            isMouseOverButtonBar = true;
            doRedraw();
        }

        public void mouseExit(MouseEvent e) {
            isMouseOverButtonBar = false;
            doRedraw();
        }
    };

    public InputBoxButtonBar(Composite parent, int style) {
        // The native border is removed because onPaint draws its own. NO_FOCUS keeps the composite
        // itself from taking focus away from its children.
        super(parent, (style & ~SWT.BORDER) | SWT.NO_FOCUS);
        setLayout(layout);

        // Children inherit the bar's background, so the input box blends with the painted fill.
        setBackgroundMode(SWT.INHERIT_FORCE);

        addMouseTrackListener(mouseTrackListener);

        // createInputBox runs inside the superclass-chained constructor, so a subclass cannot rely
        // on its own field initializers in it.
        inputBox = createInputBox();
        assert (null != inputBox);

        inputBox.addMouseTrackListener(mouseTrackListener);
        inputBox.addFocusListener(focusListener);

        // Buttons must be created here (or during construction). The layout caches button sizes on
        // its first pass.
        createButtons();
    }

    protected abstract Control createInputBox();

    protected abstract void createButtons();

    public Control getInputBox() {
        return inputBox;
    }

    public void setGlowing(boolean glow) {
        isGlowing = glow;
    }

    public boolean isGlowing() {
        return isGlowing;
    }

    /**
     * Pass null if you do not want to have a custom border color. This custom
     * border color is used instead of the hot and not hot border colors.
     */
    public void setCustomBorderColor(Color color) {
        customBorderColor = color;
        // null is allowed, which resets customBorderColor.

        redraw();
    }

    AbstractButton getLastButton() {
        if (buttons.size() > 0) {
            return buttons.get(buttons.size() - 1);
        }

        // Null when no buttons exist, in which case no button draws the corner dots.
        return null;
    }

    /**
     * Create button on the bar, MUST be called in a contruction function.
     * 
     * @param buttonStyle
     * @param align
     * @param image
     *        for PUSH and HOT_PUSH, should use full transparent image.
     * @param clickHandler
     *        Run when this button is clicked.
     * @param hotWithBar
     *        whether this button is drawn hot while the bar is hot.
     * @param accessibleString
     * @return The button.
     */
    public Control createButtonOnBar(ButtonStyle buttonStyle,
            final ButtonImageAlignment align,
            Image image,
            final Runnable clickHandler,
            // whether this button should be highlighted when hot
            boolean hotWithBar,
            String accessibleString) {
        // The button is parented to the bar, so the layout positions it by its index in the
        // buttons list.
        BarButton button = new BarButton(this, SWT.NONE,
                buttonStyle,
                align,
                hotWithBar);

        button.setImage(image);

        button.setAcessibleString(accessibleString);

        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // clickHandler must be non-null, or every click throws.
                clickHandler.run();
            }
        });

        buttons.add(button);

        button.addMouseTrackListener(mouseTrackListener);
        button.addFocusListener(focusListener);

        return button;
    }

    public void createButtonOnBar(ButtonStyle buttonStyle,
            final ButtonImageAlignment align,
            Image image,
            final Runnable clickHandler,
            String accessibleString) {
        createButtonOnBar(buttonStyle, align, image, clickHandler, false,
                accessibleString);
    }

    protected void onFocusIn(Event event) {
        if (!isFocusInBar) {
            isFocusInBar = true;
            // Focus landing on the bar itself is forwarded to the next tab stop, normally the
            // input box.
            this.traverse(SWT.TRAVERSE_TAB_NEXT);
            doRedraw();
        }
    }

    protected void onFocusOut(Event event) {
        isFocusInBar = false;
        doRedraw();
    }

    private boolean isHot() {
        return (isMouseOverButtonBar || isFocusInBar);
    }

    private Color getBorderColor() {
        if (null != customBorderColor) {
            return customBorderColor;
        } else {
            return (isHot()) ? getScheme().secondaryArea5Color
                    : getScheme().primaryArea3Color;
        }
    }

    /* @see AbstractComposite#onPaint(Event) */
    protected void onPaint(Event e) {
        Rectangle r = getClientArea();

        if (isGlowing) {
            // The glow is drawn over the full area first. The border is then inset by one pixel so
            // the glow stays visible outside it.
            CustomPainting.drawGlow(e.gc, r, getBorderColor());
        }

        // 1 margin around glow (glow may be painted on top of this).
        r.x++;
        r.y++;
        r.width -= 1 * 2;
        r.height -= 1 * 2;

        // fill the inside of the border.
        e.gc.setBackground(Colors.ListBackground);
        // The inner fill is inset a further pixel so it does not cover the border lines drawn
        // next.
        e.gc.fillRectangle(r.x + 1, r.y + 1, r.width - 1 * 2, r.height - 1 * 2);

        // draw border next to input box.
        e.gc.setForeground(getBorderColor());

        if (buttons.size() == 0) {
            // drawRectangle spans width+1 by height+1 pixels, so both are reduced by one to stay
            // inside r.
            r.width -= 1;
            r.height -= 1;
            e.gc.drawRectangle(r);
            return; // nothing else to draw. (the bottom code draws the
                    // corner highlights).
        }

        // The right-hand corners are left open here and are filled below with half-transparent
        // points to look rounded.
        e.gc.drawLine(r.x, r.y, r.x + r.width - 3, r.y);
        e.gc.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
        e.gc.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 3,
                r.y + r.height - 1);
        e.gc.drawLine(r.x + r.width - 1, r.y + 2, r.x + r.width - 1, r.y
                + r.height - 3);

        // draw corners as if they have an alpha to blend in.
        e.gc.setForeground(getBorderColor());
        // The alpha stays set on the GC for the rest of this paint.
        e.gc.setAlpha(HIGHLIGHT_ALPHA);

        e.gc.drawPoint(r.x + r.width - 2, r.y);
        e.gc.drawPoint(r.x + r.width - 1, r.y + 1);
        e.gc.drawPoint(r.x + r.width - 1, r.y + r.height - 2);
        e.gc.drawPoint(r.x + r.width - 2, r.y + r.height - 1);
    }

    private void doRedraw() {
        this.redraw();

        for (BarButton b : buttons) {
            b.redraw();
        }
    }

    protected void onDispose() {
        // The listeners were added to controls this bar created, so they are removed before the
        // bar's own disposal.
        inputBox.removeMouseTrackListener(mouseTrackListener);
        inputBox.removeFocusListener(focusListener);

        for (BarButton b : buttons) {
            b.removeMouseTrackListener(mouseTrackListener);
            b.removeFocusListener(focusListener);
        }

        super.onDispose();
    }
}
