/*
 * Extends the text item with an image drawn at its left, shifting the text past the image and
 * padding. When the image is taller than the text, the item grows to the image height plus padding
 * and the baseline moves down to centre the text. Height and baseline are computed lazily from the
 * Graphics on the first paint.
 */
package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
	Text content preceded by an image.  When the image is taller than the text,
	the item height is the image height plus twice the padding.
 */
public class IconAndTextContent extends TextContent
{


	Image image;
	ImageObserver imageObserver;
	/**
	 * The size is read once at construction; Image returns -1 while the size is not yet known, and
	 * then the taller-image adjustments never apply.
	 */
	int imageHeight;
	int imageWidth;


	public IconAndTextContent(ClickManager clickManager, Image image, String text, int align, ImageObserver observer)
	{
		super(clickManager, text, align);
		this.imageObserver = observer;
		this.image = image;
		this.imageHeight = image.getHeight(imageObserver);
		this.imageWidth = image.getWidth(imageObserver);
	}


	protected void initHeight(Graphics gr)
	{
		// A height of zero or less means it has not been computed yet, so this work runs only
		// once.
		if (height_ <= 0) {
			super.initHeight(gr);
			if (imageHeight > textHeight_) {
				height_ = imageHeight + (2 * pad_);
			}
		}
	}


	protected void initBaseline(Graphics gr)
	{
		// The height is settled first, because the baseline adjustment below compares the same
		// image and text heights.
		initHeight(gr);
		if (baseline_ <= 0) {
			super.initBaseline(gr);
			if (imageHeight > textHeight_) {
				// Centres the text against a taller image: an image 32 high with text 16 high
				// moves the baseline down by 8.
				baseline_ += (imageHeight - textHeight_) / 2;
			}
		}
	}


	public void paint(Graphics gr, int x, int y, int clipY1, int clipY2)
	{
		initHeight(gr);
		initBaseline(gr);

		// The item is skipped when it lies wholly outside the clip rows clipY1 to clipY2.
		boolean imageVisible = (y <= clipY2) && (y + height_ >= clipY1);
		if (!imageVisible) {
			return;
		}

		Font saveFont = initFont(gr);

		Color saveColor = gr.getColor();
		gr.setColor(colour);

		FontMetrics fm = gr.getFontMetrics();
		// The text starts after the left pad, the image and a second pad.
		int textx = x + (2 * pad_) + imageWidth;
		int extent = fm.stringWidth(text_);

		int imgy = x + pad_;
		if (textHeight_ > imageHeight) {
			imgy += (textHeight_ - imageHeight) / 2;
		}

		gr.drawImage(image, x + pad_, y + pad_, imageObserver);
		if (selected_) {
			// Selected text is drawn in white over a filled box in the item colour.
			gr.fillRect(textx, y + baseline_ - fm.getAscent(), extent, textHeight_);
			gr.setColor(Color.white);
		}
		gr.drawString(text_, textx, y + baseline_);

		// Restores the caller's font and colour so later items are unaffected.
		if (saveFont != null) {
			gr.setFont(saveFont);
		}
		gr.setColor(saveColor);
	}
}
