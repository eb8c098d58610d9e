/*
 * Wraps a push button that displays and edits a colour. The button's foreground holds the current
 * value, and an image filled with that colour is shown on the button. Pressing the button opens a
 * ColorDialog through the inner listener, and a chosen colour goes through setButtonColor, which
 * repaints the image. getCurrentRGB reads the value back from the foreground. Callers may add
 * selection listeners to react after a pick, and must call dispose to release the image.
 */
package com.torvevia.crystalreports.designer.uibase.prefs;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ColorChooser
{

	private Button button;
	private Point size;
	private Image image;
	/**
	 * False until setButtonColor installs a colour it created, so the caller's initial colour is
	 * never disposed here.
	 */
	private boolean ownsColor;

	public ColorChooser (Composite parent, Color initialColor)
	{
		this(parent, initialColor, 3);
	}

	public ColorChooser(Composite parent, Color initialColor, int length)
	{
		// create the button
		StringBuilder buf = new StringBuilder(length);
		for (int i = 0 ; i < length ; i++)
			buf.append(' ');
		this.button = new Button(parent, SWT.PUSH);
		// The text of length spaces sets the swatch width through computeImageSize, so it must be
		// set before that call.
		this.button.setText(buf.toString());
		this.size = computeImageSize(parent);
		this.image = new Image(this.button.getDisplay(), this.size.x, this.size.y);
		this.button.setImage(this.image);
		this.button.setForeground(initialColor);

		// The image starts filled with the initial colour, so the swatch matches the foreground
		// from the start.
		GC gc = new GC(this.image);
		gc.setBackground(initialColor);
		gc.fillRectangle(0, 0, this.size.x, this.size.y);
		gc.dispose();
		
		// Registered here, before any listener added through addSelectionListener, so the dialog
		// has already updated the colour when those listeners run.
		this.button.addSelectionListener(new ColorDialogOpener());
	}

	public void dispose ()
	{
		assert this.image != null;
		this.image.dispose();
	}

	public void addSelectionListener (SelectionListener listener)
	{
		this.button.addSelectionListener(listener);
	}
	
	public void removeSelectionListener (SelectionListener listener)
	{
		this.button.removeSelectionListener(listener);
	}

	protected Point computeImageSize (Control window)
	{
		GC gc = new GC(window);
		Font f = JFaceResources.getFontRegistry().get("org.eclipse.jface.defaultfont");
		gc.setFont(f);
		int height = gc.getFontMetrics().getHeight();
		gc.dispose();
		int length = this.button.getText().length();
		// Width is the font height times the text length, minus 6. With a 15 pixel font and the
		// default length of 3, the swatch is 39 by 15 pixels.
		Point p = new Point(height * length - 6, height);
		return p;
	}

	public RGB getCurrentRGB ()
	{
		Color c = this.button.getForeground();
		return c.getRGB();
	}

	public Button getButton()
	{
		return button;
	}

	public void setButtonColor (RGB rgb)
	{
		Color oldColor = this.button.getForeground();
		Color newColor = new Color (this.button.getDisplay(), rgb);
		// Replacement and repaint happen only when the colour differs, so picking the same colour
		// leaves the button untouched.
		if (!oldColor.equals(newColor))
		{
			// The previous foreground is disposed before being replaced only when this chooser
			// created it.
			if (this.ownsColor)
				oldColor.dispose();
			this.ownsColor = true;
			this.button.setForeground(newColor);
			assert this.image == this.button.getImage();
			
			GC gc = new GC(this.image);
			gc.setBackground(newColor);
			gc.fillRectangle(0, 0, this.size.x, this.size.y);
			gc.dispose();
			this.button.setImage(this.image);
		}
	}

	public void setEnabled (boolean enabled)
	{
		this.button.setEnabled(enabled);
	}

	private class ColorDialogOpener implements SelectionListener
	{

		public ColorDialogOpener ()
		{
		}

		public void widgetSelected (SelectionEvent event)
		{
			ColorDialog dialog = new ColorDialog(ColorChooser.this.button.getShell());
			Color oldColor = ColorChooser.this.button.getForeground();
			dialog.setRGB(oldColor.getRGB());
			RGB rgb = dialog.open();
			// A null result means the dialog was cancelled, and the colour stays as it was.
			if (rgb != null)
			{
				setButtonColor(rgb);
			}
		}

		public void widgetDefaultSelected (SelectionEvent event)
		{
			// nothing
		}

	}
	
}
