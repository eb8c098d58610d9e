/*
 * Draws a twelve-spoke spinner for as long as a DrillListener reports busy. updateActivity polls
 * the monitor, flips the spinning flag and, on the first busy poll, starts a single daemon thread.
 * That thread repaints and advances the angle by 30 degrees every 100 ms while spinning, and keeps
 * looping while idle. dispose stops both painting and the loop. setJobMonitor must come before
 * updateActivity, or spinning never starts.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

class JobActivityIndicator extends JComponent implements Runnable {
   // True to draw the spinning indicator
   private static final boolean ENABLED = true;

   /**
    * Read only in updateActivity; while it is null, a spin never starts and a running spin stops
    * on the next update.
    */
   private DrillListener jobMonitor;
   /**
    * Created at most once and never replaced, so later busy periods reuse the same looping thread.
    */
   private Thread animationThread;
   private boolean spinning;
   private boolean disposed;
   /**
    * Rotation of the leading spoke in degrees, reset to 0 whenever a spin starts.
    */
   private int angle;

   private static final int OCTANT_0 = 0;
   private static final int OCTANT_1 = 1;
   private static final int OCTANT_2 = 2;
   private static final int OCTANT_3 = 3;
   private static final int OCTANT_4 = 4;
   private static final int OCTANT_5 = 5;
   private static final int OCTANT_6 = 6;
   private static final int OCTANT_7 = 7;

   private static final Color SHADE_1 = new Color( 64, 64, 64 );
   private static final Color SHADE_2 = new Color( 80, 80, 80 );
   private static final Color SHADE_3 = new Color( 96, 96, 96 );
   private static final Color SHADE_4 = new Color( 112, 112, 112 );
   private static final Color SHADE_5 = new Color( 128, 128, 128 );
   private static final Color SHADE_6 = new Color( 144, 144, 144 );
   private static final Color SHADE_7 = new Color( 160, 160, 160 );
   private static final Color SHADE_8 = new Color( 176, 176, 176 );

   public JobActivityIndicator() {
   }

   public void dispose() {
      disposed = true;
   }

   public void setJobMonitor( DrillListener jobMonitor ) {
      this.jobMonitor = jobMonitor;
   }

   /**
    * Acts only when the busy state has changed since the last call, so it has to be called again
    * after each change in the monitor.
    */
   public synchronized void updateActivity() {
      if (disposed)
         return;
      if (spinning) {
         if (jobMonitor == null || !jobMonitor.isBusy()) {
            spinning = false;
            repaint();
         }
      }
      else {
         if (jobMonitor != null && jobMonitor.isBusy()) {
            spinning = true;
            angle = 0;
            if (animationThread == null) {
               animationThread = new Thread( this, "Job Activity" );
               animationThread.setPriority( Thread.NORM_PRIORITY + 1 );
               try {
                  // As a daemon, the endless loop does not hold the JVM open; if the call fails,
                  // the thread still starts as a normal thread.
                  animationThread.setDaemon( true );
               }
               catch (Exception e) {
               }
               animationThread.start();
            }
            repaint();
         }
      }
   }

   public void paintComponent( Graphics g ) {
      if (disposed)
         return;

      Graphics2D g2 = (Graphics2D)g;
      if (spinning) {
         if (ENABLED) {
            g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
            // The int division happens before conversion to float. For a 50x40 component the
            // radius is 10 and the origin moves to (20,20), so the spinner fills the top-left
            // 40x40 square.
            float radius = Math.min( getSize().width, getSize().height ) / 4;
            g2.translate( 2 * radius, 2 * radius );
            // Converts degrees to radians; because each tick adds 30, the pattern moves one spoke
            // position per repaint.
            g2.rotate( ((double)angle / 180) * Math.PI );
            drawSpoke( g2, radius, SHADE_1 );
            // Each further spoke sits 30 degrees counter-clockwise, so twelve spokes close the
            // circle with the darkest one leading and the last five sharing SHADE_8.
            g2.rotate( -30 * Math.PI / 180 );
            drawSpoke( g2, radius, SHADE_2 );
            g2.rotate( -30 * Math.PI / 180 );
            drawSpoke( g2, radius, SHADE_3 );
            g2.rotate( -30 * Math.PI / 180 );
            drawSpoke( g2, radius, SHADE_4 );
            g2.rotate( -30 * Math.PI / 180 );
            drawSpoke( g2, radius, SHADE_5 );
            g2.rotate( -30 * Math.PI / 180 );
            drawSpoke( g2, radius, SHADE_6 );
            g2.rotate( -30 * Math.PI / 180 );
            drawSpoke( g2, radius, SHADE_7 );
            g2.rotate( -30 * Math.PI / 180 );
            drawSpoke( g2, radius, SHADE_8 );
            g2.rotate( -30 * Math.PI / 180 );
            drawSpoke( g2, radius, SHADE_8 );
            g2.rotate( -30 * Math.PI / 180 );
            drawSpoke( g2, radius, SHADE_8 );
            g2.rotate( -30 * Math.PI / 180 );
            drawSpoke( g2, radius, SHADE_8 );
            g2.rotate( -30 * Math.PI / 180 );
            drawSpoke( g2, radius, SHADE_8 );
         }
      }
   }

   private void drawSpoke( Graphics2D g2, float radius, Color color ) {
      g2.setColor( color );
      // A bar 2 pixels wide, running from 2*radius to radius above the rotated origin.
      g2.fillRect( -1, (int)(-2 * radius), 2, (int)radius );
   }

   private void drawDot( Graphics2D g2, float radius, int octant, Color color ) {
      g2.setColor( color );
      float x, y;
      switch (octant) {
      case OCTANT_1:
         x = radius;
         y = -radius;
         break;
      case OCTANT_2:
         x = 1.5f * radius;
         y = 0;
         break;
      case OCTANT_3:
         x = radius;
         y = radius;
         break;
      case OCTANT_4:
         x = 0;
         y = 1.5f * radius;
         break;
      case OCTANT_5:
         x = -radius;
         y = radius;
         break;
      case OCTANT_6:
         x = -1.5f * radius;
         y = 0;
         break;
      case OCTANT_7:
         x = -radius;
         y = -radius;
         break;
      case OCTANT_0:
      default:
         x = 0;
         y = -1.5f * radius;
         break;
      }
      g2.fillOval( (int)(x - 0.5f * radius), (int)(y - 0.5f * radius), (int)radius - 1, (int)radius - 1 );
   }

   private int previousIndex( int i ) {
      i--;
      if (i < 0)
         i = OCTANT_7;
      return i;
   }

   private int nextIndex( int i ) {
      i++;
      if (i > OCTANT_7)
         i = OCTANT_0;
      return i;
   }

   public void run() {
      do {
         try {
            if (spinning) {
               repaint();
               angle += 30;
            }
         }
         catch (ThreadDeath e) {
            throw e;
         }
         catch (Throwable e) {
            System.err.println( "Problem while showing job activity:" );
            e.printStackTrace();
         }

         try {
            // About ten ticks per second; an interrupt only cuts one wait short, since the loop
            // ends only through dispose.
            Thread.sleep( 100 );
         }
         catch (InterruptedException e) {
         }
      }
      while (!disposed);
   }
}
