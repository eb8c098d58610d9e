package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

// Item that displays an image to the left of a label
public class ImageLabelItem extends ExpandListener {

   // Initialize with everything needed for parent class, plus the image and the ImageObserver
   // needed to determine when the image is loaded.
   public ImageLabelItem(NodeSelectionModel oSelMod, Image image, String text,
         int level, ImageObserver imgObs) {
     // The image size is read right away; before the image has loaded, getHeight and getWidth may
     // return -1.
     super(oSelMod, text, level);
      // Keep the observer and read the image height and width
      iobs = imgObs;
      img = image;
      iheight = img.getHeight(iobs);
      iwidth = img.getWidth(iobs);
   }

   protected void measure(Graphics g) {
      // Measure, if not already measured
      if(totalHeight<=0) {
         // Reset the displayed height, width and indent(level)
         super.measure(g);
         // Extend height to make room for image
         if(iheight>labelHeight) {
            // A measured height greater than zero marks the item as measured, so this runs only
            // once.
            totalHeight=iheight + 2*margin;
         }
      }
   }

   protected void layout(Graphics g) {
      // Create metric info if necessary
      measure(g);
      
      // A baseline greater than zero marks the item as laid out.
      if(baseline<=0) {
         super.layout(g);
         // Align inner text item to the image, roughly
         if(iheight>labelHeight) {
            // The text is moved down by half the difference in height, so it sits roughly centred
            // on the image.
            baseline += (iheight-labelHeight)/2;
         }
      }
   }

   // Draw the image/label combination.
   // Note that the top of the item is y, not the baseline.
   public void paint(Graphics g, int x, int y, int cliptop, int clipbot) {
      Font font = null;
      Color color = null;
      FontMetrics fm;
      int stringwidth, in, ximage, itemheight;

      // Measure the item, if not already measured
      measure(g);
      // Layout the item, if not already layed out
      layout(g);
      
      // See if the item is drawn within the clipping area and return if not
      if(y>clipbot || y+totalHeight<cliptop) {
         return;
      }

      // Apply the item font, keeping the previous one to restore later
      font = applyFont(g);
      // Save current color (also reset later)
      color = g.getColor();
      g.setColor(textColor);
      
      fm = g.getFontMetrics();

      // The text starts after the image and the margins
      int textxpos = x + 2*margin + iwidth;
      // Get the label text string width
      stringwidth = fm.stringWidth(text);
      in = x + margin;
      itemheight = labelHeight;
      // Image position centred on a taller label
      if(itemheight>iheight) {
         // ximage is computed but never read; the image is always drawn at the margin.
         ximage = in + (itemheight-iheight)/2;
      }

      // Paint the image
      g.drawImage(img, x+margin, y+margin, iobs);

      // Paint an inverse text box for selected item
      if(selected==true) {
        // Draw the info label
        g.fillRect(textxpos, y+baseline-fm.getAscent(),
                   stringwidth,itemheight);
        // Selected text is drawn in white on the filled box.
        g.setColor(Color.white);
      }
      g.drawString(text, textxpos, y+baseline);

      if(font!=null) {
         g.setFont(font);
      }
      g.setColor(color);  // Restore original color      
   }

   // Data unique to this type of item
   ImageObserver iobs;
   Image img;
   int iheight, iwidth;
}
