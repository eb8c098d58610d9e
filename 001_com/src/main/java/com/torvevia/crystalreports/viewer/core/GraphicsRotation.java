package com.torvevia.crystalreports.viewer.core;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Turns a Graphics2D so that text laid out unrotated from the box's top-left corner (width and
 * height swapped for 90 and 270) comes out rotated by the given degrees inside the device box;
 * restore puts the saved transform back.
 */
class GraphicsRotation {
	private final AffineTransform saved;

	GraphicsRotation(Graphics2D g, int rotation, int x, int y, int width, int height) {
		saved = g.getTransform();
		int cornerX = x;
		int cornerY = y;
		// Any other rotation keeps the top-left corner but is still turned by that angle.
		switch (rotation) {
		case 90:
			cornerY = y + height;
			break;
		case 180:
			cornerX = x + width;
			cornerY = y + height;
			break;
		case 270:
			cornerX = x + width;
			break;
		}
		// For example, rotation 90 with box (10, 20, 30, 100) puts the point (10, 20) at (10,
		// 120), and text runs upward.
		g.translate(cornerX, cornerY);
		g.rotate(Math.toRadians(-rotation));
		g.translate(-x, -y);
	}

	void restore(Graphics g) {
		((Graphics2D) g).setTransform(saved);
	}
}
