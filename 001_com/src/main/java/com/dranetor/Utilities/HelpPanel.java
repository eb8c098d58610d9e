/*
 * Draws an array of text lines, one per row, inside adjustable margins, with no background of its
 * own so the container's colour shows through. Its preferred size is the widest line plus the
 * margins by the total line height plus the margins. updatePreferredSize records that size and the
 * line height whenever the font or margins change, and the Scrollable methods use the line height
 * for scroll steps.
 */
package com.dranetor.Utilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
	Component containing general purpose help text, one string per line.
	<p>
	The panel provided has set margins, records preferred size, and does not draw
	a background.  It is up to the container to provide a background colour.
*/
public class HelpPanel extends JComponent implements Scrollable
{
	private String[] lines;
	private Insets margins;
	/**
	 * Pixel height of one line under the current font, set by updatePreferredSize; it stays zero
	 * until a font is available, and both scroll increments are built from it.
	 */
	private int lineHeight;


	public HelpPanel(String[] lines)
	{
		this.margins = new Insets(0, 0, 0, 0);
		this.lines = lines;
		// When no font is available yet this returns early, so the size is filled in later by
		// setFont or getPreferredSize.
		updatePreferredSize();
	}


	public void setMargins(Insets margins)
	{
		this.margins = margins;
		updatePreferredSize();
		revalidate();
	}


	public void setFont(Font font)
	{
		super.setFont(font);
		updatePreferredSize();
	}


	public Dimension getPreferredSize()
	{
		// Recomputed on every call, so the size follows whatever font getFont returns at that
		// moment, including one inherited from a parent.
		updatePreferredSize();
		return super.getPreferredSize();
	}


	private void updatePreferredSize()
	{
		if (lines == null) {
			return;
		}

		Font font = getFont();
		if (font == null) {
			return;
		}
		FontMetrics metrics = getFontMetrics( font );
		lineHeight = metrics.getHeight();
		int pixelHeight = 0;
		int pixelWidth = 0;
		int pixels;
		int n = lines.length;
		for (int i = 0; i < n; i++) {
			pixels = metrics.stringWidth( lines[i] );
			if (pixels > pixelWidth) {
				pixelWidth = pixels;
			}
			pixelHeight += lineHeight;
		}

		setPreferredSize(new Dimension(margins.left + pixelWidth + margins.right, margins.top + pixelHeight + margins.bottom) );
	}


	public boolean isOpaque()
	{
		return false;
	}


	public void paintComponent(Graphics g)
	{
		if (lines == null) {
			return;
		}

		FontMetrics metrics = getFontMetrics( getFont() );

		int x = margins.left;
		// drawString places text by its baseline, so the first line sits one ascent below the top
		// margin.
		int y = margins.top + metrics.getAscent();
		int n = lines.length;
		for (int i = 0; i < n; i++) {
			g.drawString( lines[i], x, y );
			y += metrics.getHeight();
		}
	}


	/**
		Implements Scrollable
	 */
	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}


	/**
		Implements Scrollable
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return lineHeight;
	}


	/**
		Implements Scrollable
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		// Vertical block scrolling moves by whole lines less one, so one line stays in view: a
		// 100-pixel view with 15-pixel lines gives (6 - 1) * 15 = 75. Horizontal scrolling moves
		// by the view width less one line height.
		return orientation == SwingConstants.VERTICAL ? ( (visibleRect.height / lineHeight) - 1) * lineHeight : visibleRect.width - lineHeight;
	}


	/**
		Implements Scrollable
	 */
	public boolean getScrollableTracksViewportWidth()
	{
		// Neither dimension tracks the viewport, so the panel keeps its preferred size and the
		// viewport scrolls it instead of stretching it.
		return false;
	}


	/**
		Implements Scrollable
	 */
	public boolean getScrollableTracksViewportHeight()
	{
		return false;
	}

}
