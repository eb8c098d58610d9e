// Stand-in for com.torvevia.ui.controls.basic.labels.Label of the outside SWT control library (not
// served by any registry): a self-drawn label showing an image, centred.
package com.torvevia.ui.controls.basic.labels;

import com.torvevia.ui.controls.common.AbstractCanvas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class Label extends AbstractCanvas {

	private Image image;

	public Label(Composite parent, int style) {
		super(parent, style | SWT.NO_FOCUS);
	}

	public void setImage(Image image) {
		this.image = image;
		redraw();
	}

	public Image getImage() {
		return image;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Rectangle b = image == null || image.isDisposed() ? new Rectangle(0, 0, 0, 0) : image.getBounds();
		return new Point(wHint == SWT.DEFAULT ? b.width : wHint, hHint == SWT.DEFAULT ? b.height : hHint);
	}

	@Override
	protected void onPaint(Event e) {
		if (image != null && !image.isDisposed()) {
			Rectangle area = getClientArea();
			Rectangle b = image.getBounds();
			e.gc.drawImage(image, area.x + (area.width - b.width) / 2, area.y + (area.height - b.height) / 2);
		}
	}
}
