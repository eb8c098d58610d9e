package com.dranetor.Utilities;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.text.AttributedString;

/** TextRenderer draws strings and characters horizontally and vertically.
 */
public class TextRenderer
{
  public TextRenderer(Graphics2D g) {
    graphics = g;
  }

  /** Begins the rendering.
   */
  public void begin() {
    // Calls to begin and end must be paired; applyHints and restoreHints are reference counted.
    applyHints();
  }

  /** End the rendering.
   */
  public void end() {
    restoreHints();
  }

  //
  // Text rendering
  //

  /** Measures the text, returns the drawn width.
   *  @param s - the string
   *  @param drawVertical - draw in Y dimension
   */
  public int measureWidth(String s, boolean drawVertical) {
    // Handle trivial cases
    if (s == null || s.length() == 0)
      return 0;
    // Return measured vertical character sizes
    if (drawVertical)
      return measureText(s);
    // Return horizontal width of string
    return stringWidth(s);
  }

  /** Draws the string at the specified location.
   *  @param s - the string to draw
   *  @param x - the x location
   *  @param y - the y location
   *  @param underlineText - draw text underlined
   *  @param strikeThruText - draw text strike-through
   *  @param drawVertical - draw in Y dimension
   */
  public void drawText(String s, int x, int y,
        boolean underlineText, boolean strikeThruText, boolean drawVertical) {
    // Skip if no text
    if (s == null || s.length() == 0) return;
    // Vertical text is drawn one character at a time down the page.
    if (drawVertical) {
      drawCharsVertically(s, x, y, underlineText, strikeThruText);
    }
    else {
      drawStringLine(s, x, y, underlineText, strikeThruText);
    }
  }

  /** Draws a sequence of characters from the specified array at
   *  the specified position in the document.
   *  @param data - the array of characters to draw from
   *  @param offset - the index of the first character to render
   *  @param length - the number of characters to render
   *  @param x - the x location
   *  @param y - the y location
   *  @param underlineText - draw text underlined
   *  @param strikeThruText - draw text strike-through
   *  @param drawVertical - draw in Y dimension
   */
  public void drawChars(char [] data, int offset, int length, int x, int y,
        boolean underlineText, boolean strikeThruText, boolean drawVertical) {
    // Skip if no text
    if (data == null || length == 0) return;
    // offset and length must lie within data; the String constructor throws if they do not.
    drawText(new String(data, offset, length), x, y, underlineText, strikeThruText, drawVertical);
  }

  /** Draws a single character at the specified position in the document.
   *  @param ch - the character to draw
   *  @param x - the x location
   *  @param y - the y location
   *  @param underlineText - draw text underlined
   *  @param strikeThruText - draw text strike-through
   *  @param drawVertical - draw in Y dimension
   */
  public void drawChar(char ch, int x, int y,
      boolean underlineText, boolean strikeThruText, boolean drawVertical) {
    if (drawVertical)
      drawCharsVertically(new String(new char[]{ch}), x, y, underlineText, strikeThruText);
    else
      drawStringLine(new String(new char[]{ch}), x, y, underlineText, strikeThruText);
  }

  //
  // Implementation
  //

  /** Applies the text anti-aliasing if enabled.
   */
  private void applyHints() {
    // Skip if not top level handling state
    if (saveDepth++ > 0) return;

    // Save current anti-aliasing state
    savedAntialias = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    // A null hint is replaced with the default value, because restoreHints passes it back to
    // setRenderingHint.
    if (savedAntialias == null) savedAntialias = RenderingHints.VALUE_ANTIALIAS_DEFAULT;
    savedTextAntialias = graphics.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
    if (savedTextAntialias == null) savedTextAntialias = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;

    // Use text anti-aliasing when the environment supports it
    if (Environment.java2DCanAntiAliasText())
      graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    else {
      // Otherwise use general anti-aliasing, except for bold fonts
      boolean bold = graphics.getFont().isBold();
      // General anti-aliasing is turned off for bold fonts.
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, bold ? RenderingHints.VALUE_ANTIALIAS_OFF : RenderingHints.VALUE_ANTIALIAS_ON);
    }
  }

  /** Restore the original graphics anti-aliasing.
   */
  private void restoreHints() {
    // Decrement for reference counting
    if (--saveDepth > 0) return;

    // Anti-aliasing rendering hint
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedAntialias);
    // The saved values are cleared after restoring, so the next outermost applyHints saves them
    // again.
    savedAntialias = null;

    // Text anti-aliasing rendering hint
    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, savedTextAntialias);
    savedTextAntialias = null;
  }

  /** Returns the width of the specified string in pixels.
   *  @param s - the string to measure
   *  @return the number of pixels of the specified string
   */
  private int stringWidth(String s) {
    // This nests inside begin/end; only the outermost call saves and restores the hints.
    applyHints();
    // Normal horizontal direction
    int w = (int)graphics.getFontMetrics().getStringBounds(s, graphics).getWidth();
    restoreHints();
    return w;
  }

  /** Returns the height of the specified text in pixels.
   *  @param s - the string to measure
   *  @return the number of pixels of the specified string
   */
  private int measureText(String s) {
    applyHints();
    FontMetrics metrics = graphics.getFontMetrics();
    // Rotated vertical direction
    float w = 0.0f;
    // Each character adds its own advance. A rotated character uses its string width; an upright
    // CJK character uses the font height without leading.
    for (int i = 0, length = s.length(); i < length; ++i) {
      char c = s.charAt(i);
      if (needsRotation(c))
        w += (float)metrics.getStringBounds(new String(new char[] {c}), graphics).getWidth();
      else
        w += metrics.getHeight() - metrics.getLeading();
    }
    restoreHints();
    return (int)w;
  }

  /** Draws the string at the specified x or y location.
   *  @param s - the string to draw
   *  @param x - the x pixel position
   *  @param y - the y pixel position
   *  @param underlineText - draw the underline
   *  @param strikeThruText - draw the strike-thru line
   */
  private void drawStringLine(String s, float x, float y, boolean underlineText, boolean strikeThruText) {
    applyHints();

    // Current font
    Font font = graphics.getFont();
    // Measured width of the text
    float w = (float)graphics.getFontMetrics().getStringBounds(s, graphics).getWidth();

    // Apply string attributes
    AttributedString attrString = new AttributedString(s);
    attrString.addAttribute(TextAttribute.FONT, font);
    // Add strike-through font attribute
    if (strikeThruText)
      attrString.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);

    // Draw the string
    graphics.drawString(attrString.getIterator(), x, y);

    // Underline
    if (underlineText) {
      // Get vertical offset of underline
      LineMetrics lineMetrics = font.getLineMetrics(s, graphics.getFontRenderContext());
      float uo = lineMetrics.getUnderlineOffset();
      float ut = lineMetrics.getUnderlineThickness();
      // The underline sits at least one thickness below the baseline.
      if (uo < ut) uo = ut;

      // Setup the line style
      Stroke stroke = new BasicStroke(ut, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);
      // This stroke stays on the graphics after the call returns.
      graphics.setStroke(stroke);

      // Directly draw a line below the string
      graphics.draw(new Line2D.Float(x, y + uo,
                                     x + w, y + uo));
    }

    restoreHints();
  }

  /** Draws the characters vertically downward starting at the specified x and y location.
   *  @param s - the string to draw
   *  @param x - the x pixel position
   *  @param y - the y pixel position
   *  @param underlineText - draw the underline
   *  @param strikeThruText - draw the strike-thru line
   */
  private void drawCharsVertically(String s, float x, float y,
        boolean underlineText, boolean strikeThruText) {
    applyHints();

    // Draw the letters from top to bottom
    float d = y;  // Vertical position
    // Each glyph advances y by the height drawGlyph returns.
    for (int i = 0, length = s.length(); i < length; ++i) {
      // Draw each character and advance by its height
      d += drawGlyph(s.substring(i, i + 1), x, d, underlineText, strikeThruText);
    }

    restoreHints();
  }

  /** Draws a single character vertically and returns the height it takes.
   */
  private float drawGlyph(String s, float x, float y,
      boolean underlineText, boolean strikeThruText) {
    AttributedString attrString = new AttributedString(s);
    Font font = graphics.getFont();
    attrString.addAttribute(TextAttribute.FONT, font);

    FontMetrics metrics = graphics.getFontMetrics();
    float w = (float)metrics.getStringBounds(s, graphics).getWidth();
    AffineTransform defaultTransform = null;

    char c = s.charAt(0);
    // Position of the glyph cell for the underline and strike-through lines
    float lineX = x, lineY = y;
    // A rotated glyph is turned 90 degrees around (x, y), and the transform is saved so it can be
    // put back after drawing.
    if (needsRotation(c)) {
      // Draw the rotated letter, the x and y are the bottom left
      defaultTransform = graphics.getTransform();
      graphics.rotate(Math.PI/2, x, y);
    }
    else {
      // Draw the CJK character vertically
      // Center the glyph
      int h = metrics.getHeight();
      h -= metrics.getLeading();
      // An upright glyph is centred across the column. For example, h=20 and w=16 with descent 4
      // give x-4+2.
      float adjusted = x - metrics.getDescent() + (h - w) / 2;
      // The returned advance for an upright glyph is the font height without leading.
      w = h;
      // Bottom of the glyph
      y += w - metrics.getDescent();
      // Set the adjusted x and y
      x = adjusted;
      lineX = x;
      // Shift small kana and punctuation by fixed factors
      if (isSmallKana(c)) {
        // These factors of the cell size move small kana and punctuation toward the upper right.
        x += w * 0.15;
        y -= w * 0.25;
      }
      else if (isPunctuation(c)) {
        x += w * 0.5;
        y -= w * 0.7;
      }
    }

    // Draw the string
    graphics.drawString(attrString.getIterator(), x, y);

    // Restore the transformation matrix
    if (defaultTransform != null) graphics.setTransform(defaultTransform);

    // Underline and strike-through
    if (underlineText || strikeThruText) {
      LineMetrics lineMetrics = font.getLineMetrics(s, graphics.getFontRenderContext());
      // Draw the underline
      if (underlineText) {
        float uo = lineMetrics.getUnderlineOffset();
        float ut = lineMetrics.getUnderlineThickness();
        if (uo < ut) uo = ut;
        Stroke stroke = new BasicStroke(ut, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);
        graphics.setStroke(stroke);
        // For vertical text the underline runs as a vertical line left of the glyph.
        graphics.draw(new Line2D.Float(lineX - uo - 1, lineY, lineX - uo - 1, lineY + w));
      }

      // Add strike-through line
      if (strikeThruText) {
        float uo = lineMetrics.getStrikethroughOffset();
        float ut = lineMetrics.getStrikethroughThickness();
        Stroke stroke = new BasicStroke(ut, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);
        graphics.setStroke(stroke);
        graphics.draw(new Line2D.Float(lineX + uo, lineY, lineX + uo, lineY + w));
      }
    }

    // The returned value is the vertical advance, even when the glyph was rotated.
    return w;
  }

  /** Determines if the specified Unicode represents a character which must
   *  be drawn rotated vertically.
   */
  private static boolean needsRotation(char c) {
    // A CJK bracket is rotated like Latin text, even though it is a CJK character.
    return !StringUtil.isCjk(c) || isCjkBracket(c);
  }

  /** Determines if the specified Unicode represents a CJK angle bracket.
   *  @param c - the Unicode character value
   *  @return true if the character represents a CJK angle bracket
   */
  private static boolean isCjkBracket(char c) {
    // Ranges 3008–3011 and 3014–301C.
    return (0x3008 <= c && c <= 0x3011) || (0x3014 <= c && c <= 0x301C);
  }

  /** Determines if the specified Unicode represents a small kana character.
   *  @param c - the Unicode character value
   *  @return true if the character represents a small kana
   */
  private static boolean isSmallKana(char c) {
    // Hiragana and katakana
    return c == 0x3041 || c == 0x3043 || c == 0x3045 || c == 0x3047
        || c == 0x3049 || c == 0x3063 || c == 0x3083 || c == 0x3085
        || c == 0x3087 || c == 0x308E || c == 0x30A1 || c == 0x30A3
        || c == 0x30A5 || c == 0x30A7 || c == 0x30A9 || c == 0x30C3
        || c == 0x30E3 || c == 0x30E5 || c == 0x30E7 || c == 0x30EE
        || c == 0x30F5 || c == 0x30F6 || (0xFF67 <= c && c <= 0xFF6F);
  }

  /** Determines if the specified Unicode represents a glyph meant to be drawn
   *  adjacent to the previous character.
   *  @param c - the Unicode character value
   *  @return true if the character represents a punctuation symbol
   */
  private static boolean isPunctuation(char c) {
    // Punctuation and symbols
    return c == 0x3001 || c == 0xFF64 || c == 0x3002 || c == 0xFF61;
  }

  // Shared device context for calculating sizes and drawing text
  private Graphics2D graphics;

  // Reference count the applyHints/restoreHints calls
  private int saveDepth;
  private Object savedAntialias;
  private Object savedTextAntialias;
}
