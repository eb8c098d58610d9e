package com.dranetor.Utilities;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.text.AttributedString;

/**
 * Helper object for drawing text.
 * This class draws strings with the graphics object's current font.
 * Characters up to U+00FF that the font can't display are shifted into
 * the private-use area when the font can display them there.
 * CJK text can be drawn with rotated glyphs.
 * The graphics object used in a call should be the same object used
 * in the constructor.
 */

public class DrawString
{
  private Graphics2D  graphics;
  /**
   * Counts nested saveAndSetHints calls; hints are saved and restored only at depth zero.
   */
  private int         nestingDepth;
  private Object              savedAntialiasHint;
  private Object              savedTextAntialiasHint;

  /**
   * Offset added to characters that are shifted into the private-use area.
   */
  private static final int  PRIVATE_USE_OFFSET  = 0xF000;

  public DrawString(Graphics2D graphics)
  {
    this.graphics = graphics;
  }

  /**
   * Caller can optionally enclose calls to getWidth()
   * and draw() with a beginDrawing()/endDrawing() pair.
   * These perform one-time operations like setting antialiasing.
   * If you don't call beginDrawing()/endDrawing() around them,
   * each call to draw() will have to set up antialiasing for itself
   * and the graphics context.
   */
  public void beginDrawing()
  {
    saveAndSetHints();
  }

  /**
   * Restore the graphics context's previous hints.
   */
  public void endDrawing()
  {
    restoreHints();
  }

  /**
   * @param text the string to be measured
   * @param cjk true if text is CJK text; must match that of draw() call
   * @return the width of the given string, in points
   */
  public float getWidth(String text, boolean cjk)
  {
    if (text == null || text.length() == 0)
      return 0;

    // Every return path after this call must reach restoreHints, or the depth count stays raised
    // and later hints are never restored.
    saveAndSetHints();
    Font font = graphics.getFont();
    text = mapToPrivateUse(text, font);
    float width = measureString(text, cjk);
    restoreHints();

    return width;
  }

  /**
   * @param data the characters to be measured
   * @param cjk true if the text is CJK text; must match that of draw() call
   * @return the width of the given characters, in points
   */
  public float getWidth(char data[], int offset, int length, boolean cjk)
  {
    if (data == null || length == 0)
      return 0;

    return getWidth(new String(data, offset, length), cjk);
  }

  /**
   * Draw the given string at the specified coordinates
   * using the font current in the Graphics2D context.
   * @param x the x coordinate of the baseline of the text
   * @param y the y coordinate of the baseline of the text
   * @param underline true if the text should be underlined
   * @param strikeout true if the text should have a strikeout line
   * @param runDirection  string's writing direction:
   *                java.awt.font.TextAttribute.RUN_DIRECTION_LTR,
   *                java.awt.font.TextAttribute.RUN_DIRECTION_RTL,
   *                or null to set no run direction.
   * @param cjk true if text is CJK text; used to determine whether
   *                to perform glyph rotation
   */
  public void draw(String text, float x, float y, boolean underline,
                   boolean strikeout, Boolean runDirection, boolean cjk)
  {
    if (text == null || text.length() == 0)
      return;

    saveAndSetHints();
    Font font = graphics.getFont();

    // Mapping must come before measuring too, so the underline width matches the drawn glyphs.
    text = mapToPrivateUse(text, font);

    // CJK text is drawn one char at a time so single glyphs can be rotated; run direction is then
    // ignored.
    if (cjk)
    {
      drawPlainString(text, x, y);
    }
    else
    {
      drawAttributedString(text, x, y, runDirection);
    }

    /*
     * Draw the underline and/or strikeout line using
     * the LineMetrics tools.
     */
    if (underline || strikeout)
    {
      // Measured with the same cjk flag as the drawing, so the line spans the rotated glyph
      // widths.
      float stringWidth = measureString(text, cjk);
      LineMetrics textMetrics =
              font.getLineMetrics(text, graphics.getFontRenderContext());
      if (underline)
      {
        float offset = textMetrics.getUnderlineOffset();
        float thickness = textMetrics.getUnderlineThickness();
        // keep the underline at least one thickness below the baseline
        if (offset < thickness)
          offset = thickness;
        // Setting the stroke here leaves it on the graphics context after the call; it is not
        // restored.
        graphics.setStroke(new BasicStroke(thickness, BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_BEVEL));
        graphics.draw(new Line2D.Float(x, y + offset,
                x + stringWidth, y + offset));
      }
      if (strikeout)
      {
        float offset = textMetrics.getStrikethroughOffset();
        float thickness = textMetrics.getStrikethroughThickness();
        graphics.setStroke(new BasicStroke(thickness, BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_BEVEL));
        graphics.draw(new Line2D.Float(x, y + offset,
                x + stringWidth, y + offset));
      }
    }
    restoreHints();
  }

  /**
   * Draw the given text at the specified coordinates
   * using the font current in the Graphics2D context.
   * The string is the 'length' chars starting on 'offset'.
   */
  public void draw(char data[], int offset, int length,
                   float x, float y, boolean underline,
                   boolean strikeout, Boolean runDir,
                   boolean cjk)
  {
    if (data == null || length == 0)
      return;

    draw(new String(data, offset, length),
            x, y, underline, strikeout, runDir, cjk);
  }


  /* Internal methods
  /**/

  /**
   * Save the current antialiasing hints and set the ones used for text.
   * Nested calls only count the nesting depth.
   * This method must be called from a matched pair with restoreHints().
   */
  private void saveAndSetHints()
  {
    // Post-increment: only the first, outermost call sees 0 and saves the hints.
    if (nestingDepth++ > 0)
    {
      return;
    }

    // Save current antialiasing hint.
    savedAntialiasHint = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    // A null hint is replaced by the default so restoring never sets a null value.
    if (savedAntialiasHint == null)
      savedAntialiasHint = RenderingHints.VALUE_ANTIALIAS_DEFAULT;
    savedTextAntialiasHint =
            graphics.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
    if (savedTextAntialiasHint == null)
      savedTextAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;

    /*
     * Turn on text antialiasing where the VM supports it;
     * otherwise antialias everything except bold fonts.
     */
    if (Environment.java2DCanAntiAliasText())
    {
      graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
              RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }
    else
    {
      // Bold fonts are left without antialiasing on VMs that can't antialias text.
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
              graphics.getFont().isBold() ? RenderingHints.VALUE_ANTIALIAS_OFF :
                      RenderingHints.VALUE_ANTIALIAS_ON);
    }
  }

  /**
   * Restore the hints that saveAndSetHints has saved.
   */
  private void restoreHints()
  {
    // Pre-decrement: only the call that brings the depth back to 0 restores the hints.
    if (--nestingDepth > 0)
    {
      return;
    }

    // Restore the antialiasing hint.
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            savedAntialiasHint);
    savedAntialiasHint = null;
    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            savedTextAntialiasHint);
    savedTextAntialiasHint = null;
  }

  /**
   * Measures the String using all current graphics context parameters.
   * @param text must already have been mapped to the private-use area
   *             if appropriate.
   */
  private float measureString(String text, boolean cjk)
  {
    // Get the bounding box of the String
    return cjk ? measureStringWithCjk(text) : measureStringBounds(text);
  }

  /**
   * Measures the String's width from its string bounds;
   * doesn't handle rotated CJK glyphs.
   */
  private float measureStringBounds(String text)
  {
    FontMetrics fm = graphics.getFontMetrics();

    // Get the bounding box of the String
    return (float) fm.getStringBounds(text, graphics).getWidth();
  }

  /**
   * Measures the String, factoring in rotated CJK glyphs.
   */
  private float measureStringWithCjk(String text)
  {
    FontMetrics fm = graphics.getFontMetrics();
    float w = 0;
    char data[] = text.toCharArray();
    int dataLength = data.length;

    /*
     * Measure character-by-character.
     * Rotated CJK glyph is as wide as the font is tall (ascent + descent).
     */
    for (int i = 0; i < dataLength; ++i)
    {
      char ch = data[i];
      if (isRotatedCjk(ch))
      {
        // A rotated glyph's width is the font height, e.g. ascent 12 + descent 4 gives 16, or 12
        // for small kana.
        int size = fm.getAscent() + fm.getDescent();
        // smaller glyphs for small kana
        if (isSmallKana(ch))
        {
          size = (int) (size * 0.75);  // 3/4 of normal size
        }
        w += size;
      }
      else
      {
        // Non-rotated chars are measured singly, so kerning between chars is not counted.
        w += fm.getStringBounds(data, i, i + 1, graphics).getWidth();
      }
    }

    return w;
  }

  /**
   * Draw the String as an attributed string.
   * @param runDirection java.awt.font.TextAttribute.RUN_DIRECTION_LTR,
   *                     java.awt.font.TextAttribute.RUN_DIRECTION_RTL,
   *                     or null to set no run direction
   */
  private void drawAttributedString(String text, float x, float y,
                                    Boolean runDirection)
  {
    /*
     * Set the attributed String with the font and a writing run direction.
     */

    AttributedString dString = new AttributedString(text);
    dString.addAttribute(TextAttribute.FONT, graphics.getFont());

    if (runDirection != null)
    {
      dString.addAttribute(TextAttribute.RUN_DIRECTION,
              runDirection);
    }
    graphics.drawString(dString.getIterator(), x, y);
  }

  /**
   * Draw the text character by character, rotating CJK glyphs.
   * Text must have already been mapped to private-use
   * as needed.
   */
  private void drawPlainString(String text, float x, float y)
  {
    char ch;
    float cw;
    int tLength = text.length();

    for (int i = 0; i < tLength; ++i)
    {
      ch = text.charAt(i);
      cw = drawChar(ch, x, y);   // draw and get chars' width
      x += cw;
    }
  }

  /**
   * Draw a single character.
   * @return float - character's width
   */
  private float drawChar(char ch, float xPos, float yPos)
  {
    String cText = new String(new char[]{ch});
    FontMetrics fm = graphics.getFontMetrics();
    // Get the bounding box of the String
    float cw = (float) fm.getStringBounds(cText, graphics).getWidth();

    AffineTransform at = null;
    float x = xPos;
    float y = yPos;

    /*
     * Rotate CJK chars except brackets; small kana and
     * CJK punctuation get their own position adjustments.
     */
    if (isRotatedCjk(ch))
    {
      int cs = fm.getAscent() + fm.getDescent();  // rotated glyph size
      // center the rotated glyph and move to the new baseline
      y = y + fm.getDescent() - (cs - cw) / 2;
      cw = cs;
      // Rotating by -90 degrees about the pen point needs the pen moved right by the ascent.
      x += fm.getAscent();  // bring to new baseline after rotation

      /*
       * Per-glyph adjustments of pen position and size.
       */
      if (isSmallKana(ch))
      {
        // set smaller glyph size and adj pen pos.
        x -= cw * 0.25;
        y -= cw * 0.15;
        cw *= .75;
      }
      else if (isCjkPunctuation(ch))
      {
        x -= cw * 0.7;
        y -= cw * 0.5;
      }
      // The transform is saved so only this one glyph is drawn rotated.
      at = graphics.getTransform();
      graphics.rotate(-Math.PI / 2, x, y);
    }

    graphics.drawString(cText, x, y);

    if (at != null)
    {
      graphics.setTransform(at);   // restore the graphics context
    }

    return cw; // character's width
  }


  /* CJK helper functions
  /**/

  // Shift chars up to U+00FF into the private-use range (U+F000-U+F0FF)
  private static String mapToPrivateUse(String str, Font f)
  {
    int len = str.length();
    if (len == 0)
      return str;

    char firstChar = str.charAt(0);

    /*
     * If the font can display the first char, or it is above U+00FF,
     * just use the string.
     */
    if (f.canDisplay(firstChar) || firstChar > 0xFF)
      return str;

    /*
     * If the shifted version can't be displayed, use the
     * original string and don't try shifting each character.
     */
    if (!f.canDisplay((char) (firstChar + PRIVATE_USE_OFFSET)))
      return str;

    StringBuffer sb = new StringBuffer(len);
    for (int i = 0; i < len; ++i)
    {
      // Every char is shifted, so a char above U+00FF after the first lands outside U+F000-U+F0FF.
      sb.append((char) (str.charAt(i) + PRIVATE_USE_OFFSET));
    }
    return sb.toString();
  }

  /**
   * @return true if the character is a CJK char that needs to be rotated
   */
  private static boolean isRotatedCjk(char ch)
  {
    // Brackets are drawn upright, while the same chars still take normal width in measuring.
    return StringUtil.isCJK(ch) && !isCjkBracket(ch);
  }

  /**
   * @return true if the character is in U+3008-U+3011 or U+3014-U+301C
   * (CJK brackets and the wave dash)
   */
  private static boolean isCjkBracket(char ch)
  {
    return (0x3008 <= ch && ch <= 0x3011) || (0x3014 <= ch && ch <= 0x301C);
  }

  /**
   * @return true if the character is a Japanese small kana char,
   * including the halfwidth small katakana U+FF67-U+FF6F
   */
  private static boolean isSmallKana(char ch)
  {
    return
            // small hiragana
            ch == 0x3041 || ch == 0x3043 || ch == 0x3045 || ch == 0x3047 || ch == 0x3049 || ch == 0x3063
                    || ch == 0x3083 || ch == 0x3085 || ch == 0x3087
                    || ch == 0x308E
                    // small katakana
                    || ch == 0x30A1 || ch == 0x30A3 || ch == 0x30A5 || ch == 0x30A7 || ch == 0x30A9 || ch == 0x30C3
                    || ch == 0x30E3 || ch == 0x30E5 || ch == 0x30E7
                    || ch == 0x30EE || ch == 0x30F5 || ch == 0x30F6
                    // halfwidth small katakana
                    || (0xFF67 <= ch && ch <= 0xFF6F)
                    ;
  }


  /**
   * @param ch character
   * @return true if the character is one of:
   * 3001  IDEOGRAPHIC COMMA
   * FF64  HALFWIDTH IDEOGRAPHIC COMMA
   * 3002  IDEOGRAPHIC FULL STOP
   * FF61  HALFWIDTH IDEOGRAPHIC FULL STOP
   */
  private static boolean isCjkPunctuation(char ch)
  {
    return (ch == 0x3001 || ch == 0xff64) || (ch == 0x3002 || ch == 0xff61);
  }
}
