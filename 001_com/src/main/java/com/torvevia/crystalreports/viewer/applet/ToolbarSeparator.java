package com.torvevia.crystalreports.viewer.applet;

import com.dranetor.Utilities.ColorUtil;

import java.awt.Graphics;

import javax.swing.JComponent;

// draw a skinny vertical bar to separate groups of toolbar buttons
//
class ToolbarSeparator extends JComponent {
	public ToolbarSeparator() {
	}

	// paint a small divider
	public void paintComponent(Graphics g) {
		// A shadow line at x=0 beside a highlight line at x=1 gives an etched look, so the
		// component needs a width of at least 2 to show both; height - 1 is the last pixel row.
		int height = getSize().height;
		g.setColor(ColorUtil.getControlShadowColor());
		g.drawLine(0, 0, 0, height - 1);
		g.setColor(ColorUtil.getControlLtHighlightColor());
		g.drawLine(1, 0, 1, height - 1);
	}
}
