/*
 * Paints the total-pages half of a page counter as "/ N", adding "+" when N is not final, with the
 * text vertically centered at the left edge.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

class PageNumberCanvas extends JComponent {
	private int pagesLoaded;
	private int totalPages;
	private boolean totalKnown;

	/**
	 * Stores the counts and repaints only when one of them changed, so repeated identical updates
	 * cause no repaint.
	 */
	public void setPageState(int pagesLoaded, int totalPages, boolean totalKnown) {
		if (this.pagesLoaded != pagesLoaded || this.totalPages != totalPages
				|| this.totalKnown != totalKnown) {
			this.pagesLoaded = pagesLoaded;
			this.totalPages = totalPages;
			this.totalKnown = totalKnown;
			this.repaint();
		}

	}

	public void paintComponent(Graphics graphics) {
		try {
			// Nothing is drawn until at least one page is loaded.
			if (this.pagesLoaded > 0) {
				// A total of 0 falls back to the loaded count, marked open-ended, and this is
				// written back to the fields. Example: 3 loaded with total 0 gives "/ 3+".
				if (this.totalPages == 0) {
					this.totalPages = this.pagesLoaded;
					this.totalKnown = false;
				}

				StringBuffer buffer = new StringBuffer();
				buffer.append("/ ").append(this.totalPages);
				if (!this.totalKnown) {
					buffer.append("+");
				}

				String label = buffer.toString();
				FontMetrics metrics = graphics.getFontMetrics();
				int ascent = metrics.getAscent();
				int textHeight = ascent + metrics.getDescent();
				// The baseline centers ascent plus descent in the height: for height 20, ascent 12
				// and descent 4 it is (20 - 16) / 2 + 12 = 14.
				graphics.drawString(label, 0, (this.getSize().height - textHeight) / 2
						+ ascent);
			}
		} catch (ThreadDeath death) {
			throw death;
		} catch (Throwable e) {
			System.err.println("Couldn't paint page number canvas:");
			e.printStackTrace();
		}

	}
}
