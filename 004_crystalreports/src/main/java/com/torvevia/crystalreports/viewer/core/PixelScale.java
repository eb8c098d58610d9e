/*
 * Converts between twips and device pixels for a Graphics context at a zoom percentage. Pixel
 * density comes from Environment, except that the Apple Computer, Inc. Java vendor uses 96 for
 * non-printer graphics. twipsPerPixel is TWIPS_PER_INCH divided by that density, using integer
 * division. Zoom is always clamped to the range from MIN_SCALE to 400.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.Environment;

import java.awt.Graphics;

class PixelScale
{
  private Graphics graphics;
  private int pixelsPerInch;
  private int twipsPerPixel;
  private int zoomPercent = ScaleCalculator.PERCENT_SCALE;
  
  PixelScale(Graphics graphics)
  {
    this.graphics = graphics;
    this.pixelsPerInch = ((System.getProperty("java.vendor").equals("Apple Computer, Inc.")) && (!Environment.isPrinterGraphics(this.graphics)) ? 96 : Environment.getNPixelsPerInch(this.graphics));
    this.twipsPerPixel = (ScaleCalculator.TWIPS_PER_INCH / this.pixelsPerInch);
  }
  
  Graphics getGraphics()
  {
    return this.graphics;
  }
  
  int getPixelsPerInch()
  {
    return this.pixelsPerInch;
  }
  
  int getTwipsPerPixel()
  {
    return this.twipsPerPixel;
  }
  
  int getZoomPercent()
  {
    return this.zoomPercent;
  }
  
  void setZoomPercent(int zoomPercent)
  {
    this.zoomPercent = clampZoom(zoomPercent);
  }
  
  int computeZoom(int twips, int displayWidth)
  {
    // Rounds the twips width to whole unzoomed pixels. For example, 1440 twips at 15 twips per
    // pixel gives (1440+7)/15 = 96.
    int logicalWidth = (twips + this.twipsPerPixel / 2) / this.twipsPerPixel;
    
    // For example, 96 logical pixels shown in 192 display pixels gives 200. A logical width of 0
    // would divide by zero.
    return clampZoom(100 * displayWidth / logicalWidth);
  }
  
  private int clampZoom(int zoom)
  {
    if (zoom > 400) {
      return 400;
    }
    if (zoom < ScaleCalculator.MIN_SCALE) {
      return ScaleCalculator.MIN_SCALE;
    }
    return zoom;
  }
  
  int toPixels(int twips)
  {
    // Applies zoom, then rounds to the nearest pixel. For example, 1440 twips at zoom 100 and 15
    // twips per pixel gives (1440+7)/15 = 96.
    return (twips * this.zoomPercent / 100 + this.twipsPerPixel / 2) / this.twipsPerPixel;
  }
  
  float toPixelsFloat(int twips)
  {
    return (float) twips * this.zoomPercent / 100.0F / this.twipsPerPixel;
  }
  
  int toTwips(int pixels)
  {
    // Inverse of toPixels, but it truncates instead of rounding.
    return pixels * this.twipsPerPixel * 100 / this.zoomPercent;
  }
  
  int toTwipsRounded(float pixels)
  {
    return Math.round(pixels * this.twipsPerPixel * 100.0F / this.zoomPercent);
  }
}
