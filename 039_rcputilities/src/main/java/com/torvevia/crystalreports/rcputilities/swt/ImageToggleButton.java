/*
 * A flat image button that flips a checked flag on each mouse release, fills and outlines itself
 * with rounded rectangles while checked, and reports the hot state while it holds focus.
 * getButtonState puts focus ahead of the superclass state, and paintBackground and paintContent
 * pick colors and one of four images from the state they receive. setChecked redraws only when the
 * flag actually changes.
 */
package com.torvevia.crystalreports.rcputilities.swt;

import com.torvevia.ui.controls.basic.buttons.ButtonHelper;
import com.torvevia.ui.controls.basic.buttons.ImageButton;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Displays a toggled toolbar button.
 */
public class ImageToggleButton extends ImageButton {

    /**
     * Added to both image dimensions in getPreferredSize, so a 16x16 default image gives a 24x24
     * button.
     */
    private static final int MARGIN = 8;

    /**
     * Width and height of the corner arcs used by both the checked fill and the checked border.
     */
    private static final int CORNER_ARC = 5;

    // Toggle status
    private boolean isChecked = false;

    // Whether or not this button has focus.
    private boolean isFocusControl = false;

    /**
     * Create a button showing a tool bar image.
     * 
     * @param parent
     *        the parent of this button.
     */
    public ImageToggleButton(Composite parent, int style) {
        super(parent, style);
        setFlatButton(true);
    }

    @Override
    protected void onMouseUp(Event e) {
        // Flipped before the superclass handles the release, so the new value is already set when
        // that handling runs.
        isChecked = !isChecked;
        super.onMouseUp(e);
    }

    protected void onFocusIn(Event e) {
        isFocusControl = true;
        super.onFocusIn(e);
    }

    protected void onFocusOut(Event e) {
        isFocusControl = false;
        super.onFocusOut(e);
    }

    protected void paintBackground(GC gc, Rectangle rect, ButtonState state) {
        // Paint the background of the button when hot or clicked.
        if (ButtonState.HOT == state || ButtonState.CLICKED == state) {
            ButtonHelper.drawButtonBackground(gc, rect, state, scheme);
        } else if (isChecked) {
            // Toggled button should always have a background.
            gc.setBackground(scheme.primaryArea0Color);
            // Inset one pixel on every side so the fill sits inside the border drawn below.
            gc.fillRoundRectangle(rect.x + 1, rect.y + 1, rect.width - 2,
                    rect.height - 2, CORNER_ARC, CORNER_ARC);
        }
        // Border for checked state
        if (isChecked) {
            // The border is drawn whenever the button is checked, including hot and clicked, on
            // top of whichever background was painted.
            gc.setForeground(scheme.selectedItemsColor);
            gc.drawRoundRectangle(rect.x, rect.y, rect.width - 1,
                    rect.height - 1, CORNER_ARC, CORNER_ARC);
        }
    }

    @Override
    protected ButtonState getButtonState() {
        // Focus wins over any state the superclass would derive.
        if (isFocusControl) {
            return ButtonState.HOT;
        }

        return super.getButtonState();
    }

    /**
     * A state whose image is null draws nothing, and isFocused is not used.
     */
    protected void paintContent(GC gc, Rectangle rect, ButtonState state,
            boolean isFocused) {
        // Paint the icon in the surface rectangle.
        switch (state) {
        case NORMAL:
            if (defaultImage != null) {
                drawCenteredImage(gc, rect, defaultImage);
            }
            break;
        case HOT:
            if (hotImage != null) {
                drawCenteredImage(gc, rect, hotImage);
            }
            break;
        case CLICKED:
            if (clickedImage != null) {
                drawCenteredImage(gc, rect, clickedImage);
            }
            break;
        case DISABLED:
            if (disabledImage != null) {
                drawCenteredImage(gc, rect, disabledImage);
            }
            break;
        default:
            break;
        }
    }

    private void drawCenteredImage(GC gc, Rectangle rect, Image image) {
        Rectangle imgBounds = image.getBounds();
        // Offsets come from the rect size and are clamped at zero: a rect 24 wide with a 16-wide
        // image gives x 4, while a 30-wide image gives -3, clamped to 0.
        int x = Math.max(0, (rect.width - imgBounds.width) / 2);
        int y = Math.max(0, (rect.height - imgBounds.height) / 2);
        gc.drawImage(image, x, y);
    }

    public Region getButtonRegion() {
        // Built once from the bounds at first call and reused afterwards; it stays null while no
        // default image is set.
        if (this.region == null) {
            if (defaultImage != null) {
                this.region = new Region();
                region.add(getBounds());
            }
        }
        return this.region;
    }

    @Override
    protected Point getPreferredSize() {
        if (defaultImage != null) {
            Rectangle bounds = defaultImage.getBounds();
            bounds.width += MARGIN;
            bounds.height += MARGIN;
            return new Point(bounds.width, bounds.height);
        }
        return new Point(0, 0);
    }

    @Override
    public void setImage(Image image) {
        // Uses one image for the normal and hot states, and null for the clicked and disabled
        // states.
        setImages(image, image, null, null);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // update() processes pending paints so the changed enabled look appears at once.
        update();
    }

    public void setChecked(boolean isChecked) {
        // Skips the redraw when the value is unchanged.
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked;
            redraw();
        }
    }

    public boolean isChecked() {
        return this.isChecked;
    }
}
