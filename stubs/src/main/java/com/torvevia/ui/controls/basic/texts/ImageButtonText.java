// Stand-in for com.torvevia.ui.controls.basic.texts.ImageButtonText of the outside SWT control
// library (not served by any registry): a text field with a flat image button inside it, at the
// right (SWT.RIGHT) or left, within an optional one pixel border.
package com.torvevia.ui.controls.basic.texts;

import com.torvevia.ui.controls.basic.buttons.ImageButton;
import com.torvevia.ui.controls.composites.misc.BorderComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

public class ImageButtonText extends BorderComposite {

	private static final int GAP = 2;

	private final Text text;
	private final ImageButton button;
	private final boolean buttonOnRight;

	/**
	 * @param style SWT.RIGHT puts the button on the right; SWT.SINGLE/MULTI, SWT.BORDER go to the
	 * text field.
	 */
	public ImageButtonText(Composite parent, int style) {
		super(parent, SWT.NONE);
		buttonOnRight = (style & SWT.LEFT) == 0;
		text = new Text(this, style & (SWT.SINGLE | SWT.MULTI | SWT.BORDER | SWT.READ_ONLY));
		button = new ImageButton(this, SWT.NONE);
		button.setFlatButton(true);
		setLayout(new Layout() {
			protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
				Point t = text.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
				Point b = button.getVisible() ? button.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache)
						: new Point(-GAP, 0);
				return new Point(wHint == SWT.DEFAULT ? t.x + GAP + b.x : wHint,
						hHint == SWT.DEFAULT ? Math.max(t.y, b.y) : hHint);
			}

			protected void layout(Composite composite, boolean flushCache) {
				Rectangle area = getClientArea();
				int bw = button.getVisible() ? button.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache).x : 0;
				int tw = Math.max(0, area.width - (bw > 0 ? bw + GAP : 0));
				int th = Math.min(area.height, text.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache).y);
				int ty = area.y + (area.height - th) / 2;
				if (buttonOnRight) {
					text.setBounds(area.x, ty, tw, th);
					button.setBounds(area.x + area.width - bw, area.y, bw, area.height);
				} else {
					button.setBounds(area.x, area.y, bw, area.height);
					text.setBounds(area.x + area.width - tw, ty, tw, th);
				}
			}
		});
	}

	public Text getTextControl() {
		return text;
	}

	public ImageButton getImageButtonControl() {
		return button;
	}

	/** Sets the image of the button. */
	public void setImage(Image image) {
		button.setImage(image);
		layout();
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String value) {
		text.setText(value);
	}

	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}

	public void removeModifyListener(ModifyListener listener) {
		text.removeModifyListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	@Override
	public boolean setFocus() {
		return text.setFocus();
	}
}
