package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;

/**
 * Draws and measures text on a {@link Graphics2D} context.
 * <p> useful features of this implementation: </p><p> - turns on text anti-aliasing
 * while drawing and restores the previous rendering hints afterwards </p><p> - draws
 * strings with float baseline positions </p><p> - can optionally draw character by
 * character at float positions, rotating CJK characters </p><p> - draws non-spaced
 * strings using TextLayout </p><p> - draws spaced strings one character at a time,
 * each centered in a cell of the given width </p><b>Note:</b> The methods of this class
 * are <b>not thread-safe</b>, and maintain state (saved hints, line metrics, cached
 * text layouts). </p>
 */
public class DrawString {
	private static final boolean enabled = true;
	private static final boolean disabled = false;
	private final Graphics2D graphics;
	private int depth;
	private Object savedAntialias;
	private Object savedTextAntialias;
	private Object savedFractionalMetrics;

	/**
	 * instantiates an object for drawing that uses the given 2D graphics context
	 */
	public DrawString(Graphics2D graphics) {
		this.graphics = graphics;
	}

	/**
	 * sets rendering hints for text drawing starting with subsequent calls to
	 * {@link #getWidth} and {@link #draw <code>draw</code>}. The hints should be
	 * removed by {@link #endDrawing} at the conclusion of drawing, but drawing when the
	 * hints are not in effect works fine, but with a little overhead. This method and
	 * {@link #endDrawing} may be safely nested.
	 */
	public void beginDrawing() {
		applyHints();
	}

	/**
	 * restores the graphics context's rendering hints to what they were before the last
	 * call to {@link #beginDrawing}.
	 */
	public void endDrawing() {
		restoreHints();
	}

	/**
	 * returns the width required to draw a string with certain attributes by
	 * <code>draw</code>.
	 * 
	 * @param text
	 *            String to render. When <code>text</code> is null or empty, 0 is
	 *            returned.
	 * @param font
	 *            Font to render the text in.
	 * @param minCharWidth
	 *            width of each character. When nonzero, the width is this value times
	 *            the number of characters.
	 * @param fractionalChars
	 *            when true, the width is the sum of the individual character widths.
	 *            Ignored when <code>minCharWidth</code> is nonzero.
	 * @return rendering width
	 */
	public float getWidth(String text, Font font, float minCharWidth,
			boolean fractionalChars) {
		if (text == null || text.length() == 0) {
			return 0;
		}
		applyHints();
		graphics.setFont(font);
		float width = measureText(text, minCharWidth, fractionalChars);
		restoreHints();
		return (width);
	}

	/**
	 * returns the width required to draw a string with certain attributes by
	 * <code>draw</code>.
	 * 
	 * @param text
	 *            character array to render. When null or <code>textLength</code> is
	 *            zero, 0 is returned.
	 * @param textOffset
	 *            offset of first character to draw
	 * @param textLength
	 *            length of string to draw
	 * @param font
	 *            font to render text in
	 * @param minCharWidth
	 *            width of each character
	 * @param fractionalChars
	 *            when true, the width is the sum of the individual character widths.
	 *            Ignored when <code>minCharWidth</code> is nonzero.
	 * @return rendering width
	 */
	public float getWidth(char[] text, int textOffset, int textLength, Font font,
			float minCharWidth, boolean fractionalChars) {
		if (text == null || textLength == 0) {
			return (0);
		}
		// The offset and length must lie inside the array; the String constructor throws
		// otherwise.
		return getWidth(new String(text, textOffset, textLength), font, minCharWidth,
				fractionalChars);
	}

	/**
	 * returns the width required to draw a char with certain attributes by
	 * <code>draw</code>.
	 * 
	 * @param ch
	 *            char to render
	 * @param font
	 *            font to render text in
	 * @param minCharWidth
	 *            width of each character
	 * @param fractionalChars
	 *            when true, the character width is measured individually. Ignored when
	 *            <code>minCharWidth</code> is nonzero.
	 * @return rendering width
	 */
	public float getWidth(char ch, Font font, float minCharWidth, boolean fractionalChars) {
		return getWidth(new String(new char[] {ch}), font, minCharWidth, fractionalChars);
	}

	/**
	 * draws a string starting at a given baseline. Draws the string beginning at the
	 * lower-left corner.
	 * 
	 * @param text
	 *            String to render. When null or empty, nothing is drawn.
	 * @param x
	 *            X position where baseline begins.
	 * @param y
	 *            Y position where baseline begins.
	 * @param font
	 *            Font to render the text in.
	 * @param color
	 *            color of text
	 * @param underline
	 *            when true, a simple underline is drawn.
	 * @param strikethrough
	 *            when true, a simple strikethrough line is drawn.
	 * @param runDirection
	 *            run direction applied to the text layout. When
	 *            <code>minCharWidth</code> is nonzero, TextAttribute.RUN_DIRECTION_RTL
	 *            draws the characters in reverse order. Not used when
	 *            <code>fractionalChars</code> is true and <code>minCharWidth</code> is
	 *            zero.
	 * @param minCharWidth
	 *            width of each character. When nonzero, each character is drawn
	 *            centered in a cell of this width.
	 * @param fractionalChars
	 *            when true, characters are drawn one at a time at float positions, with
	 *            CJK characters rotated.
	 */
	public void draw(String text, float x, float y, Font font, Color color,
			boolean underline, boolean strikethrough, Boolean runDirection,
			float minCharWidth, boolean fractionalChars) {
		if (text == null || text.length() == 0) {
			return;
		}
		applyHints();
		graphics.setFont(font);
		graphics.setColor(color);
		LineMetrics lm = null;
		float width = 0;
		if (underline || strikethrough) {
			// Line metrics and width are measured only when a line is drawn, and width uses the
			// same rule as the drawing path so the line spans exactly the drawn text.
			lm = font.getLineMetrics(text, createRenderContext());
			width = measureText(text, minCharWidth, fractionalChars);
		}
		// The underline is filled before the text and the strikethrough after it, so the
		// strikethrough lies over the glyphs and the glyphs over the underline.
		if (underline) {
			drawUnderline(x, y, lm, width);
		}
		// Cell spacing takes precedence: with a nonzero minCharWidth, fractionalChars only chooses
		// how each character is measured and drawn inside its cell.
		if (minCharWidth > 0) {
			drawSpacedChars(text, x, y, runDirection, minCharWidth, fractionalChars);
		} else {
			if (fractionalChars) {
				drawPlainText(text, x, y);
			} else {
				drawLayout(text, x, y, runDirection);
			}
		}
		if (strikethrough) {
			drawStrikethrough(x, y, lm, width);
		}
		restoreHints();
	}

	/**
	 * draws a string starting at a given baseline. Draws the string beginning at the
	 * lower-left corner.
	 * 
	 * @param text
	 *            character array to render. When the array is null or
	 *            <code>textLength</code> is zero, nothing is drawn.
	 * @param textOffset
	 *            offset of first character to draw
	 * @param textLength
	 *            length of string to draw
	 * @param x
	 *            X position where baseline begins.
	 * @param y
	 *            Y position where baseline begins.
	 * @param font
	 *            Font to render the text in.
	 * @param color
	 *            color of text
	 * @param underline
	 *            when true, a simple underline is drawn.
	 * @param strikethrough
	 *            when true, a simple strikethrough line is drawn.
	 * @param runDirection
	 *            run direction applied to the text layout. When
	 *            <code>minCharWidth</code> is nonzero, TextAttribute.RUN_DIRECTION_RTL
	 *            draws the characters in reverse order.
	 * @param minCharWidth
	 *            width of each character
	 * @param fractionalChars
	 *            when true, characters are drawn one at a time at float positions, with
	 *            CJK characters rotated.
	 */
	public void draw(char[] text, int textOffset, int textLength, float x, float y,
			Font font, Color color, boolean underline, boolean strikethrough,
			Boolean runDirection, float minCharWidth, boolean fractionalChars) {
		if (text == null || textLength == 0) {
			return;
		}
		draw(new String(text, textOffset, textLength), x, y, font, color, underline,
				strikethrough, runDirection, minCharWidth, fractionalChars);
	}

	/**
	 * draws a char starting at a given baseline. Draws the char beginning at the
	 * lower-left corner.
	 * 
	 * @param ch
	 *            char to render.
	 * @param x
	 *            X position where baseline begins.
	 * @param y
	 *            Y position where baseline begins.
	 * @param font
	 *            Font to render the text in.
	 * @param color
	 *            color of text
	 * @param underline
	 *            when true, a simple underline is drawn.
	 * @param strikethrough
	 *            when true, a simple strikethrough line is drawn.
	 * @param runDirection
	 *            run direction applied to the text layout
	 * @param minCharWidth
	 *            width of each character
	 * @param fractionalChars
	 *            when true, the character is drawn at a float position, rotated if it is
	 *            CJK.
	 */
	public void draw(char ch, float x, float y, Font font, Color color,
			boolean underline, boolean strikethrough, Boolean runDirection,
			float minCharWidth, boolean fractionalChars) {
		draw(new String(new String(new char[] {ch})), x, y, font, color, underline,
				strikethrough, runDirection, minCharWidth, fractionalChars);
	}

	// //////////////////////////////////////
	// Implementation
	// //////////////////////////////////////
	private void applyHints() {
		// supports nested calls to beginDrawing() as the
		// need arises
		if (depth++ > 0) {
			return;
		}
		// save the current rendering hints
		savedAntialias = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		// A context may report no value for a hint; the DEFAULT value is saved instead so
		// restoreHints can pass it back to setRenderingHint.
		if (savedAntialias == null) {
			savedAntialias = RenderingHints.VALUE_ANTIALIAS_DEFAULT;
		}
		savedTextAntialias = graphics.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
		if (savedTextAntialias == null) {
			savedTextAntialias = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
		}
		savedFractionalMetrics = graphics.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
		if (savedFractionalMetrics == null) {
			savedFractionalMetrics = RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT;
		}
		// pick new rendering hints
		if (Environment.java2DCanAntiAliasText()) {
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		} else {
			// turn on general anti-aliasing instead, but
			// avoid anti-aliasing bold text
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					graphics.getFont().isBold() ? RenderingHints.VALUE_ANTIALIAS_OFF
							: RenderingHints.VALUE_ANTIALIAS_ON);
		}
	}

	private void restoreHints() {
		// supports nested calls to endDrawing() at the appropriate time
		if (--depth > 0) {
			return;
		}
		// The saved values are cleared so the next outermost applyHints always captures fresh
		// ones.
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedAntialias);
		savedAntialias = null;
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, savedTextAntialias);
		savedTextAntialias = null;
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, savedFractionalMetrics);
		savedFractionalMetrics = null;
	}

	private float measureText(String text, float minCharWidth, boolean fractionalChars) {
		// Worked example: minCharWidth 12 and text "abcd" give 12 * 4 = 48, regardless of the
		// glyph widths.
		return (minCharWidth > 0 ? minCharWidth * text.length()
				: (fractionalChars ? measureChars(text) : measureString(text)));
	}

	private float measureString(String text) {
		TextLayout layout = createTextLayout(text, null);
		return layout.getAdvance();
	}

	private float measureChars(String text) {
		float width = 0;
		char[] chars = text.toCharArray();
		for (char ch : chars) {
			width += measureChar(ch);
		}
		return width;
	}

	private float measureChar(char ch) {
		FontMetrics fm = graphics.getFontMetrics();
		if (isRotatedCjk(ch)) {
			// rotated characters advance by the font height
			float size = fm.getAscent() + fm.getDescent();
			// Small kana advance by three quarters of the font height, matching the advance
			// drawChar returns for them.
			if (isSmallKana(ch)) {
				size *= 0.75f;
			}
			return (size);
		}
		// Characters drawn upright advance by their own string bounds width.
		return (float) fm.getStringBounds(new char[] {ch}, 0, 1, graphics).getWidth();
	}
	private void drawSpacedChars(String text, float x, float y, Boolean runDirection,
			float minCharWidth, boolean fractionalChars) {
		// individually center characters in their element
		int length = text.length();
		char[] chars = new char[length];
		text.getChars(0, length, chars, 0);
		FontMetrics fm = graphics.getFontMetrics();
		for (int ct = 0; ct < length; ct++) {
			int index = ct;
			// For RTL only the character order is reversed; cell positions still advance left to
			// right from x, because the position uses ct while the character uses index.
			if (runDirection == TextAttribute.RUN_DIRECTION_RTL) {
				index = length - ct - 1;
			}
			// spacing is not affected by the chosen run direction
			float centerOffset = (fractionalChars ? measureChar(chars[index]) : (float) fm
					.charsWidth(chars, index, 1));
			// Worked example: a 12 wide cell with an 8 wide glyph gives (12 - 8) / 2 = 2, so the
			// glyph starts 2 units into its cell; a glyph wider than the cell gives a negative
			// offset and overhangs both sides.
			centerOffset = (minCharWidth - centerOffset) / 2.0f;
			float charOffset = x + ct * minCharWidth + centerOffset;
			if (fractionalChars) {
				drawChar(chars[index], charOffset, y);
			} else {
				graphics.drawString(new String(chars, index, 1), charOffset, y);
			}
		}
	}

	private void drawLayout(String text, float x, float y, Boolean runDirection) {
		TextLayout layout = createTextLayout(text, runDirection);
		layout.draw(graphics, x, y);
	}

	private void drawPlainText(String text, float x, float y) {
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char ch = text.charAt(i);
			// draw each character and advance by the width it reports
			float width = drawChar(ch, x, y);
			// The returned advance is the font height for rotated CJK characters, so vertical
			// glyphs are laid out by their rotated extent.
			x += width;
		}
	}

	private float drawChar(char ch, float x, float y) {
		String text = new String(new char[] {ch});
		FontMetrics fm = graphics.getFontMetrics();
		float width = (float) fm.getStringBounds(text, graphics).getWidth();
		AffineTransform originalTransform = null;
		if (isRotatedCjk(ch)) {
			// save the transform so the rotation can be undone after drawing
			originalTransform = graphics.getTransform();
			// rotated characters advance by the font height
			float size = fm.getAscent() + fm.getDescent();
			// move the rotation origin one ascent to the right and center the
			// glyph's natural width within the font height
			y = y + fm.getDescent() - (size - width) / 2.0f;
			x += (float) fm.getAscent();
			width = size; // report the width which will be used
			if (isSmallKana(ch)) {
				// small kana characters take 75% of the normal width
				x -= (width * 0.25f);
				y -= (width * 0.15f);
				width *= 0.75f;
			} else if (isCjkPunctuation(ch)) {
				// shift CJK punctuation to keep it on the line
				x -= (width * 0.7f);
				y -= (width * 0.5f);
			}
			// Rotating about the adjusted point turns the glyph a quarter turn counter-clockwise
			// around its own drawing origin.
			graphics.rotate(-Math.PI / 2.0, x, y);
		}
		graphics.drawString(text, x, y);
		// The saved transform is put back so later drawing is not rotated; it is only non-null
		// when a rotation was applied.
		if (originalTransform != null) {
			graphics.setTransform(originalTransform);
		}
		return (width);
	}

	private TextLayout createTextLayout(String text, Boolean runDirection) {
		AttributedString attribString = new AttributedString(text);
		attribString.addAttribute(TextAttribute.FONT, graphics.getFont());
		attribString.addAttribute(TextAttribute.FOREGROUND, graphics.getColor());
		if (runDirection != null) {
			attribString.addAttribute(TextAttribute.RUN_DIRECTION, runDirection);
		}
		return createTextLayout(attribString);
	}

	private TextLayout createTextLayout(AttributedString text) {
		TextLayout layout = new TextLayout(text.getIterator(), createRenderContext());
		return (layout);
	}

	private FontRenderContext createRenderContext() {
		// An identity transform with anti-aliasing on and fractional metrics off, used for every
		// layout and line-metrics measurement, so the measurements do not depend on the context's
		// current transform.
		FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, false);
		return (frc);
	}

	private void drawUnderline(float x, float y, LineMetrics lm, float width) {
		float offset = lm.getUnderlineOffset();
		float size = lm.getUnderlineThickness();
		// The line is at least a fifth of the descent thick, so it stays visible when the font
		// reports a very thin line.
		if (size < (lm.getDescent() * 0.2f)) {
			size = (lm.getDescent() * 0.2f);
		}
		// The underline sits at least one line thickness below the baseline so it does not touch
		// the glyphs.
		if (offset < size) {
			offset = size;
		}
		Rectangle2D.Float r = new Rectangle2D.Float(x, y + offset, width, size);
		graphics.fill(r);
	}

	private void drawStrikethrough(float x, float y, LineMetrics lm, float width) {
		float offset = lm.getStrikethroughOffset();
		float size = lm.getStrikethroughThickness();
		if (size < (lm.getDescent() * 0.2f)) {
			size = (lm.getDescent() * 0.2f);
		}
		Rectangle2D.Float r = new Rectangle2D.Float(x, y + offset, width, size);
		graphics.fill(r);
	}

	// offset of the symbol range in the private use area
	private static final int symbolOffset = 0xF000;
	public static class Layout implements Cloneable {
		private final DrawString owner;
		private final String text;
		private final Font font;
		private final Color color;
		private final boolean underline;
		private final boolean strikethrough;
		private final Boolean runDirection;
		private final float charWidth;
		private final boolean fractionalChars;
		private final AttributedString attributedText;
		private TextLayout textLayout;
		private boolean justified;
		private LineMetrics lineMetrics;
		private float cachedWidth;
		/**
		 * sets up a layout for a String drawn with the given attributes. A text layout
		 * is built only when <code>charWidth</code> is zero and
		 * <code>fractionalChars</code> is false.
		 * 
		 * @param owner
		 *            DrawString object this layout originates from
		 * @param text
		 *            String to render, which this object will behave as though it were
		 *            immutable once used in this constructor
		 * @param font
		 *            font used for drawing
		 * @param color
		 *            color text is drawn in
		 * @param underline
		 *            when true, a simple underline is drawn.
		 * @param strikethrough
		 *            when true, a simple strikethrough line is drawn.
		 * @param runDirection
		 *            run direction applied to the text layout
		 * @param charWidth
		 *            width of each character. When nonzero, each character is drawn
		 *            centered in a cell of this width.
		 * @param fractionalChars
		 *            when true, characters are drawn one at a time at float positions.
		 */
		public Layout(DrawString owner, String text, Font font, Color color,
				boolean underline, boolean strikethrough, Boolean runDirection,
				float charWidth, boolean fractionalChars) {
			this.owner = owner;
			this.text = text;
			this.font = font;
			this.color = color;
			this.underline = underline;
			this.strikethrough = strikethrough;
			this.runDirection = runDirection;
			this.charWidth = charWidth;
			this.fractionalChars = fractionalChars;
			attributedText = null;
			// Null or empty text builds no layout, so draw and getWidth fall through to the owner,
			// which returns at once for such text.
			if (this.text != null && this.text.length() > 0) {
				// Only plain text without spacing or per-character drawing gets a TextLayout;
				// otherwise textLayout stays null and draw and getWidth delegate to the owner's
				// per-call drawing.
				if (this.charWidth == 0 && !this.fractionalChars) {
					textLayout = buildLayout();
				}
			}
		}
		/**
		 * a layout that draws attributed text
		 * 
		 * @param owner
		 *            DrawString object this layout originates from
		 * @param attributedText
		 *            AttributedString to render, which this object will behave as though
		 *            it were immutable once used in this constructor
		 */
		public Layout(DrawString owner, AttributedString attributedText) {
			this.owner = owner;
			this.attributedText = attributedText;
			text = null;
			font = null;
			color = null;
			underline = false;
			strikethrough = false;
			runDirection = null;
			charWidth = 0;
			fractionalChars = false;
			textLayout = buildLayout();
		}
		private TextLayout buildLayout() {
			owner.applyHints();
			TextLayout layout;
			if (attributedText == null) {
				// set graphics font and color
				owner.graphics.setFont(font);
				owner.graphics.setColor(color);
				layout = owner.createTextLayout(text, runDirection);
			} else {
				layout = owner.createTextLayout(attributedText);
			}
			owner.restoreHints();
			return (layout);
		}
		/**
		 * @see java.lang.Object#clone()
		 */
		public Object clone() {
			// The clone is shallow: it shares owner, text, attributed text and cached line
			// metrics, and justify then gives it its own textLayout.
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}
		/**
		 * returns the layout's length
		 * 
		 * @return AttributedString length for attributed text, String length for plain
		 *         text, or zero
		 */
		public int length() {
			if (attributedText != null) {
				return (attributedText.getIterator().getEndIndex());
			} else if (text != null) {
				return (text.length());
			}
			return (0);
		}
		/**
		 * returns the layout's width
		 * 
		 * @return width
		 */
		public float getWidth() {
			if (textLayout == null) {
				// Without a text layout the width is measured again on every call and is not
				// cached.
				return owner.getWidth(text, font, charWidth, fractionalChars);
			}
			// Zero means "not computed"; a layout whose real advance is zero is simply re-measured
			// on each call.
			if (cachedWidth == 0) {
				owner.applyHints();
				cachedWidth = textLayout.getAdvance();
				owner.restoreHints();
			}
			return (cachedWidth);
		}
		/**
		 * indicates whether this Layout can be justified
		 * 
		 * @return <code>true</code> if this layout has a text layout that can be
		 *         justified, <code>false</code> otherwise
		 */
		public boolean canJustify() {
			return (textLayout != null);
		}
		/**
		 * returns a new version of this Layout that is the result of justifying this
		 * layout as requested.
		 * 
		 * @param width
		 *            total width the rendered string should be justified to. If
		 *            non-positive or if {@link #canJustify()} returns <code>false</code>,
		 *            this object is returned.
		 * 
		 * @return a justified copy of this layout, or this layout
		 */
		public Layout justify(float width) {
			if (textLayout == null || width <= 0) {
				return this;
			}
			Layout justifiedLayout = (Layout) clone();
			owner.applyHints();
			// A layout that is already justified is rebuilt from the original text first, so
			// repeated justify calls always start from the unjustified advance rather than
			// stretching an already stretched layout.
			if (justified) {
				// if the text was once justified, build again from the original
				// text and perform justification on it.
				justifiedLayout.textLayout = buildLayout();
			}
			justifiedLayout.textLayout = justifiedLayout.textLayout.getJustifiedLayout(width);
			justifiedLayout.justified = true;
			// Zero marks the width as not yet computed; getWidth then takes the justified layout's
			// advance on demand.
			justifiedLayout.cachedWidth = 0; // will be calculated later if needed
			owner.restoreHints(); // done justifying
			return (justifiedLayout);
		}
		/**
		 * draws the Layout at a certain position
		 * 
		 * @param x
		 *            X position where baseline begins
		 * @param y
		 *            Y position where baseline begins
		 */
		public void draw(float x, float y) {
			if (textLayout == null) {
				owner.draw(text, x, y, font, color, underline, strikethrough, runDirection,
						charWidth, fractionalChars);
				return;
			}
			owner.applyHints();
			// the lines are drawn in the text color
			if (underline || strikethrough) {
				owner.graphics.setColor(color);
				// Line metrics are computed once and kept; text and font never change after
				// construction, so the cached value stays valid, and a clone shares it.
				if (lineMetrics == null) {
					lineMetrics = font.getLineMetrics(text, owner.createRenderContext());
				}
			}
			if (underline) {
				owner.drawUnderline(x, y, lineMetrics, getWidth());
			}
			textLayout.draw(owner.graphics, x, y);
			if (strikethrough) {
				owner.drawStrikethrough(x, y, lineMetrics, getWidth());
			}
			owner.restoreHints();
		}
	}
	/**
	 * replaces characters up to U+00FF that the font cannot display with their
	 * counterparts in the symbol range starting at U+F000, where the font can display
	 * those.
	 * 
	 * @param s
	 *            String to check for symbols
	 * @param font
	 *            Font to render the text in
	 * @return <code>s</code> itself when nothing needs replacing, otherwise a new
	 *         string with the replacements
	 */
	public static String checkForSymbols(String s, Font font) {
		// A null string is not accepted here; the char array overload is the one that handles
		// null.
		int len = s.length();
		if (len == 0) {
			return (s);
		}
		boolean containedMissing = false;
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			// Only characters up to U+00FF that the font cannot display, and whose counterpart
			// 0xF000 higher it can, are remapped; other undisplayable characters pass through
			// unchanged.
			if (!(font.canDisplay(ch)) && ch >= 0 && ch <= 0x00FF
					&& font.canDisplay((char) (ch + symbolOffset)))
				containedMissing = true;
		}
		// When nothing qualifies, the same string instance is returned and no copy is made.
		if (!containedMissing) {
			return (s);
		}
		// if anything is out of range and can be associated with a symbol value, do so.
		StringBuffer sb = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if (!(font.canDisplay(ch)) && ch >= 0 && ch <= 0x00FF
					&& font.canDisplay((char) (ch + symbolOffset))) {
				ch += symbolOffset;
			}
			sb.append(ch);
		}
		s = sb.toString();
		return (s);
	}
	/**
	 * checks a range of characters for missing symbol glyphs
	 * 
	 * @param s
	 *            characters to check
	 * @param offset
	 *            offset of first character to check
	 * @param length
	 *            number of characters to check
	 * @param font
	 *            Font to render the text in
	 * @return the checked string, or an empty string when <code>s</code> is null or
	 *         <code>length</code> is zero
	 */
	public static String checkForSymbols(char[] s, int offset, int length, Font font) {
		// Null or zero-length input gives an empty string rather than null.
		if (s == null || length == 0) {
			return ("");
		}
		return (checkForSymbols(new String(s, offset, length), font));
	}
	/**
	 * internal use that returns <code>true</code> when a character is drawn rotated
	 * 
	 * @param ch
	 * @return <code>true</code> when CJK but not a bracket
	 */
	private static boolean isRotatedCjk(char ch) {
		return (StringUtil.isCJK(ch) && !isCjkBracket(ch));
	}
	/**
	 * internal use that returns <code>true</code> when a character is a CJK bracket
	 * 
	 * @param ch
	 * 
	 * @return whether ch is a CJK bracket
	 */
	private static boolean isCjkBracket(char ch) {
		// Brackets in these ranges are drawn upright even though they are CJK, because
		// isRotatedCjk excludes them.
		return ((ch >= 0x3008 && ch <= 0x3011) || (ch >= 0x3014 && ch <= 0x301C));
	}
	/**
	 * internal use that returns <code>true</code> when a character is 'small'
	 * Japanese-specific Kana
	 * 
	 * @param ch
	 * 
	 * 
	 * @return <code>true</code> when kana is small
	 */
	private static boolean isSmallKana(char ch) {
		return (ch == 0x3041 || ch == 0x3043 || ch == 0x3045 || ch == 0x3047
				|| ch == 0x3049 || ch == 0x3063 || ch == 0x3083 || ch == 0x3085
				|| ch == 0x3087 || ch == 0x308E || ch == 0x30A1 || ch == 0x30A3
				|| ch == 0x30A5 || ch == 0x30A7 || ch == 0x30A9 || ch == 0x30C3
				|| ch == 0x30E3 || ch == 0x30E5 || ch == 0x30E7 || ch == 0x30EE
				|| ch == 0x30F5 || ch == 0x30F6 || (ch >= 0xFF67 && ch <= 0xFF6F));
	}
	/**
	 * internal use that returns <code>true</code> whenever a character is an
	 * ideographic comma or full stop
	 * 
	 * @param ch
	 * @return <code>true</code> when character is an ideographic comma or full stop
	 */
	private static boolean isCjkPunctuation(char ch) {
		return (ch == 0x3001 || ch == 0xFF64 || ch == 0x3002 || ch == 0xFF61);
	}
}
