// Stand-in for com.torvevia.ui.controls.basic.buttons.ImageButton of the outside SWT control
// library (not served by any registry): a button showing one image per state.
package com.torvevia.ui.controls.basic.buttons;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ImageButton extends AbstractButton {

	/** Alpha used to draw the default image when no disabled image is set. */
	private static final int DISABLED_ALPHA = 0x60;

	protected Image defaultImage;
	protected Image hotImage;
	protected Image clickedImage;
	protected Image disabledImage;

	public ImageButton(Composite parent, int style) {
		super(parent, style);
	}

	/** Uses the image for the normal, hot and clicked states; disabled draws it faded. */
	public void setImage(Image image) {
		setImages(image, image, image, null);
	}

	public Image getImage() {
		return defaultImage;
	}

	public void setImages(Image defaultImage, Image hotImage, Image clickedImage, Image disabledImage) {
		this.defaultImage = defaultImage;
		this.hotImage = hotImage;
		this.clickedImage = clickedImage;
		this.disabledImage = disabledImage;
		redraw();
	}

	@Override
	protected Point getPreferredSize() {
		if (defaultImage == null) {
			return new Point(0, 0);
		}
		Rectangle b = defaultImage.getBounds();
		return new Point(b.width, b.height);
	}

	/** Draws the state's image at the rectangle's top left corner, and the focus outline. */
	@Override
	protected void paintContent(GC gc, Rectangle rect, ButtonState state, boolean isFocused) {
		Image image;
		int alpha = 255;
		switch (state) {
		case HOT:
			image = hotImage;
			break;
		case CLICKED:
			image = clickedImage;
			break;
		case DISABLED:
			image = disabledImage;
			if (image == null) {
				image = defaultImage;
				alpha = DISABLED_ALPHA;
			}
			break;
		default:
			image = defaultImage;
		}
		if (image == null) {
			image = defaultImage;
		}
		if (image != null) {
			gc.setAlpha(alpha);
			gc.drawImage(image, rect.x, rect.y);
			gc.setAlpha(255);
		}
		if (isFocused) {
			Rectangle r = getClientArea();
			gc.drawFocus(r.x, r.y, r.width, r.height);
		}
	}
}
