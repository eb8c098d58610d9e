/*
 * Swing button drawn from one source image that ImageStrip splits into frames, from which the
 * default, disabled and depressed images are chosen by frame count. An optional label can sit on
 * any side of the image. Mouse events set the pressed, armed and hovered flags, which choose the
 * current image and, in paintComponent, a one-pixel push-down and a frame. A release over the
 * button notifies the action listeners. setOn turns it into a toggle by swapping the default and
 * depressed images.
 */
package com.dranetor.Utilities;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

public class ImageButton extends JComponent implements MouseListener
{
	private static final boolean DEBUG = false;


	// Defines the position of the text relative to the image.
	// Note: TEXT_NONE good for general purpose buttons.
	public static final int TEXT_NONE = 11;
	public static final int TEXT_BOTTOM = 12;
	public static final int TEXT_TOP = 13;
	public static final int TEXT_LEFT = 14;
	public static final int TEXT_RIGHT = 15;

	/**
	 * Six frames is the full layout: frame 0 is the default image, frame 2 the disabled image and
	 * frame 4 the depressed image.
	 */
	private static final int DEFAULT_RESOURCES = 6;
	private static final int DEPRESSED_INDEX = 4;


	private Image defaultImage;
	private Image depressedImage;
	private Image disabledImage;
	private Image currentImage;
	private Image sourceImage;

	private ImageStrip images;
	/**
	 * True while the left button is held down with the pointer over the button; paintComponent
	 * compares it with on to decide the pushed look.
	 */
	boolean pressed;
	boolean enabled;
	boolean on;
	private Applet applet;
	private String label;
	private int style;
	/**
	 * Extra pixels added to both preferred dimensions; getPreferredSize adds 4 more.
	 */
	private int offset;
	private int resources;
	/**
	 * Set when the pointer leaves while pressed, so coming back with the left button still held
	 * presses the button again.
	 */
	private boolean armed;
	private boolean hovered;

	/**
		Subscribers or "action listeners" to this component
	 */
	private transient Vector actionListeners = new Vector();


	public ImageButton(Applet applet, String label, int style, int resources, String images)
	{
		// ManageImage turns the string into the source image; every constructor starts the button
		// enabled and off.
		configure(applet, label, style, resources, true, new ManageImage(applet, images).getImage());
	}


	public ImageButton(Applet applet, String label, int style, int resources, Image images)
	{
		configure(applet, label, style, resources, true, images);
	}


	public ImageButton(String images)
	{
		this(null, "", TEXT_NONE, DEFAULT_RESOURCES, images);
	}


	public ImageButton(Image images)
	{
		this(null, "", TEXT_NONE, DEFAULT_RESOURCES, images);
	}


	public ImageButton()
	{
		this(null, "", TEXT_NONE, DEFAULT_RESOURCES, "");
	}


	/**
	 * Override for Swing paint optimization.
	 */
	public boolean isOpaque()
	{
		return true;
	}


	/**
	 * Only the shown image changes here; the press and release handlers also test enabled and
	 * ignore input while it is false.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		if (this.enabled) {
			currentImage = defaultImage;
		}
		else {
			currentImage = disabledImage;
		}
		repaint();
	}


	public void setOn(boolean on)
	{
		// Turning on swaps the default and depressed images so the button rests on its pushed
		// frame, and turning off swaps them back. The equality check turns a repeat call into a
		// no-op, so the pair is never swapped twice.
		if (this.on != on) {
			this.on = on;
			// swap depressed image.
			Image temp = depressedImage;
			depressedImage = defaultImage;
			defaultImage = temp;
			if (enabled) {
				// While disabled, the disabled image stays shown; the swapped default appears once
				// setEnabled(true) runs.
				currentImage = defaultImage;
				repaint();
			}
		}
	}


	public void setOn()
	{
		setOn(true);
	}


	public void setOff()
	{
		setOn(false);
	}


	public Image getDefaultImage()
	{
		return defaultImage;
	}


	public Image getDisabledImage()
	{
		return disabledImage;
	}


	public Image getDepressedImage()
	{
		return depressedImage;
	}


	public Image getIndexImage(int index)
	{
		// An index out of range falls back to the default image.
		try {
			// An index outside 0 to resources - 1 prints a message and returns the default image;
			// for an index in range, a null default image gives null.
			if (index >= resources || index < 0) {
				throw new IndexOutOfBoundsException(" ImageButton ");
			}
		}
		catch (IndexOutOfBoundsException e) {
			System.out.println(e);
			System.out.println("Using default image instead.");
			return defaultImage;
		}
		if (defaultImage == null) {
			return null;
		}
		return images.getResource(index);
	}


	public String getLabel()
	{
		return label;
	}


	public int getOffset()
	{
		return offset;
	}


	public int getResources()
	{
		return resources;
	}


	public int getStyle()
	{
		return style;
	}


	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}


	public void mouseClicked(MouseEvent event)
	{
	}


	public void mouseEntered(MouseEvent event)
	{
		hovered = true;

		// If the modifier function for the button has been released
		// then disarm the button.
		if ( (event.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
			armed = false;
		}

		if (armed) {
			armed = false;
			currentImage = depressedImage;
			pressed = true;
		}
		repaint();
	}


	public void mouseExited(MouseEvent event)
	{
		hovered = false;
		// Leaving while pressed shows the normal image and arms the button rather than cancelling,
		// so dragging back in presses it again.
		if (pressed) {
			currentImage = defaultImage;
			pressed = false;
			armed = true;
		}
		repaint();
	}


	public void mousePressed(MouseEvent event)
	{
		if (enabled == false) {
			return;
		}

		if ( (event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			pressed = true;
			currentImage = depressedImage;
			repaint();
		}
	}


	public void mouseReleased(MouseEvent event)
	{
		if (enabled == false) {
			return;
		}

		if (pressed) {
			// Listeners are told only when the release happens over the button.
			pressed = false;
			armed = false;
			currentImage = defaultImage;
			repaint();
			// A release outside the bounds resets the look but sends no event.
			if (contains(event.getX(), event.getY())) {
				tellActionListeners();
			}
		}
		// After leaving while pressed, pressed is already false, so this is where a release
		// outside ends the armed state.
		if (!(contains(event.getX(), event.getY()))) {
			armed = false;
		}
	}


	/**
	 * The label and image sizes are added, plus a third of their sum as padding: a 40 by 14 label
	 * with a 24 by 24 image gives xPad 21 and yPad 12, so 24 + 40 + 21 + 4 by 24 + 14 + 12 + 4 =
	 * 89 by 54 with offset 0. Without a label, only offset plus 4 is added to the image size.
	 */
	public Dimension getPreferredSize()
	{
		Dimension stringSize, imageSize;

		if (style == TEXT_NONE) {
			stringSize = new Dimension(0, 0);
		}
		else {
			// When no font is available, a bold 12-point sans-serif font is set on the component
			// itself.
			if (getFont() == null) {
				this.setFont(new Font("SansSerif", Font.BOLD, 12));
			}
			FontMetrics metrics = getFontMetrics(getFont());
			stringSize = new Dimension(metrics.stringWidth(label), metrics.getHeight());
		}
		if (sourceImage == null) {
			// With no source image, a 3 by 3 placeholder stands for the image size.
			imageSize = new Dimension(3, 3);
		}
		else {
			imageSize = new Dimension(currentImage.getWidth(this), currentImage.getHeight(this));
		}

		int yPad = (stringSize.height + imageSize.height) / 3;
		int xPad = (stringSize.width + imageSize.width) / 3;

		// Adds 4 to the offset while computing the size.
		offset = offset + 4;

		Dimension d;
		if (stringSize.width > 0) {
			d = new Dimension(imageSize.width + stringSize.width + xPad + offset,
					imageSize.height + stringSize.height + yPad + offset);
		}
		else {
			d = new Dimension(imageSize.width + offset,
					imageSize.height + offset);
		}

		// Resets the offset to its original value.
		offset = offset - 4;

		return d;
	}


	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		repaint();
	}


	public void setSize(Dimension d)
	{
		super.setSize(d);
		repaint();
	}


	/**
	 * currentImage is not changed here, so the new image shows only after a later state change
	 * assigns it.
	 */
	public void setDefaultImage(Image image)
	{
		defaultImage = image;
	}


	public void setDisabledImage(Image image)
	{
		disabledImage = image;
	}


	public void setDepressedImage(Image image)
	{
		depressedImage = image;
	}


	public void setLabel(String label)
	{
		this.label = label;
	}


	public void setOffset(int offset)
	{
		this.offset = offset;
	}


	/**
	 * The strip and the three images are rebuilt through configure, which also resets offset,
	 * pressed and on.
	 */
	public void setResources(int resources)
	{
		this.resources = resources;
		configure(applet, label, style, this.resources, enabled, sourceImage);
	}


	public void setStyle(int style)
	{
		this.style = style;
	}


	private void configure(Applet applet, String label, int style, int resources, boolean enabled, Image images)
	{
		this.applet = applet;
		this.label = label;
		this.style = style;
		offset = 0;
		this.resources = resources;
		pressed = false;
		this.enabled = enabled;
		on = false;
		// Keep original images
		sourceImage = images;
		loadImages();
		addMouseListener(this);
	}


	private void loadImages()
	{
		// Divide the source image into the number of resources
		images = new ImageStrip(sourceImage, resources);
		// The strip's image replaces sourceImage.
		sourceImage = images.getImage();
		assignImages();
		currentImage = defaultImage;
	}


	/**
	 * One or two frames, or any count other than six, use frame 0 for the disabled image; six
	 * frames use frame 2.
	 */
	private int getDisabledIndex()
	{
		int index;
		switch (resources) {
		case 1:
			index = 0;
			break;
		case 2:
			index = 0;
			break;
		case DEFAULT_RESOURCES:
			index = 2;
			break;
		default:
			index = 0;
		}
		return index;
	}


	/**
	 * Two frames press to frame 1 and six frames to frame 4; any other count reuses frame 0.
	 */
	private int getDepressedIndex()
	{
		int index;
		switch (resources) {
		case 1:
			index = 0;
			break;
		case 2:
			index = 1;
			break;
		case DEFAULT_RESOURCES:
			index = DEPRESSED_INDEX;
			break;
		default:
			index = 0;
		}
		return index;
	}


	private void assignImages()
	{
		defaultImage = images.getResource(0);
		disabledImage = images.getResource(getDisabledIndex());
		depressedImage = images.getResource(getDepressedIndex());
	}


	public void paintComponent(java.awt.Graphics g)
	{
		int ix = 0, iy = 0, sx = 0, sy = 0, fx = 0, fy = 0, iw = 0, ih = 0;

		if (currentImage != null) {
			iw = currentImage.getWidth(this);
			ih = currentImage.getHeight(this);
		}

		// Setup label geometry
		if (style != TEXT_NONE) {
			if (getFont() == null) {
				this.setFont(new Font("SansSerif", Font.BOLD, 12));
			}
			FontMetrics metrics = getFontMetrics(getFont());
			sx = metrics.stringWidth(label);
			sy = metrics.getMaxAscent();
		}

		// Erase background
		java.awt.Dimension size = this.getSize();
		int w = size.width;
		int h = size.height;

		Color color = getBackground();
		// The offset is 1 when pressed differs from on, that is, pressed while off or resting
		// while on, so a button that is on looks pushed, and pressing it shows it raised.
		int offset = (pressed != on) ? 1 : 0;
		if (offset != 0) {
			color = ColorUtil.slightlyBrighter(color);
		}

		g.setColor(color);
		g.fillRect(0, 0, w, h);

		// Determine image and label positions
		int yPad = (h - (sy + ih)) / 2;
		int xPad = (w - (sx + iw)) / 2;
		switch (style) {
		case TEXT_NONE:
			ix = (w - iw) / 2;
			iy = (h - ih) / 2;
			break;
		case TEXT_BOTTOM:
			ix = (w - iw) / 2;
			iy = yPad;
			fx = (w - sx) / 2;
			fy = h - yPad;
			break;
		case TEXT_TOP:
			fx = (w - sx) / 2;
			fy = yPad + sy;
			ix = (w - iw) / 2;
			iy = h - (yPad + ih);
			break;
		// The label comes first and the image follows it at the label's width.
		case TEXT_LEFT:
			fx = xPad;
			fy = (h + sy) / 2;
			ix = xPad + sx;
			iy = (h - ih) / 2;
			break;
		case TEXT_RIGHT:
			// The image sits at the left padding and the label starts after the image width.
			fx = iw + xPad;
			fy = (h + sy) / 2;
			ix = xPad;
			iy = (h - ih) / 2;
			break;
		}

		// Draw image, if any
		if (currentImage != null) {
			// The pushed look shifts the image, and below the label, one pixel right and down.
			if (offset != 0) {
				ix += 1;
				iy += 1;
			}
			g.drawImage(currentImage, ix, iy, this);
		}

		// Display label
		if (style != TEXT_NONE) {
			if (offset != 0) {
				fx += 1;
				fy += 1;
			}
			if (enabled == true) {
				g.setColor(java.awt.Color.black);
				g.drawString(label, fx, fy);

			}
			else { // Disabled
				// A disabled label is drawn twice, white one pixel down and right under dark gray,
				// to look etched.
				g.setColor(java.awt.Color.white);
				g.drawString(label, fx + 1, fy + 1);

				g.setColor(java.awt.Color.darkGray);
				g.drawString(label, fx, fy);

			}
		}

		// Draw frame
		if (enabled == true && (hovered == true || offset != 0)) {

			int startX = 0;
			int startY = 0;
			int endX = w - 1;
			int endY = h - 1;

			{
				// The frame is drawn only when enabled and either hovered or pushed. Pushed
				// buttons get the shadow on top and left and the highlight on bottom and right, so
				// they look sunken; hovered buttons get the reverse, so they look raised.
				Color borderShadow, borderHighlight;
				if (offset != 0) {
					borderShadow = ColorUtil.getControlShadowColor();
					borderHighlight = ColorUtil.getControlLtHighlightColor();
				}
				else {
					borderShadow = ColorUtil.getControlLtHighlightColor();
					borderHighlight = ColorUtil.getControlShadowColor();
				}
				g.setColor(borderShadow);
				g.drawLine(startX, startY, startX, endY);
				g.drawLine(startX, startY, endX, startY);
				g.setColor(borderHighlight);
				g.drawLine(startX, endY, endX, endY);
				g.drawLine(endX, startY, endX, endY);
			}
		}
	}


	public void addActionListener(ActionListener l)
	{
		actionListeners.addElement(l);
	}


	public void removeActionListener(ActionListener l)
	{
		actionListeners.removeElement(l);
	}


	public void tellActionListeners()
	{
		ActionEvent e = new ActionEvent(this, 0, "");
		// Listeners are called on a copy, so a listener may add or remove listeners during
		// notification. A listener's exception is printed and the rest are still told, while
		// ThreadDeath is rethrown.
		Vector listeners_ = (Vector) actionListeners.clone();
		Enumeration vE = listeners_.elements();
		while (vE.hasMoreElements()) {
			ActionListener listener = (ActionListener) vE.nextElement();
			try {
				listener.actionPerformed(e);
			}
			catch (ThreadDeath td) {
				throw td;
			}
			catch (Throwable t) {
				System.err.println("Problem notifying image button listeners:");
				t.printStackTrace();
			}
		}
	}

}
