package com.torvevia.crystalreports.viewer.applet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Spinner shown while the job has a node open; one background thread repaints it and advances the
 * angle every 100 ms until stop() is called.
 */
class GroupTreeToggleButton extends JComponent implements Runnable {
	private final static boolean enabled = true;

	// the job we are visualizing
	private ViewerController job;

	// animation thread
	private Thread thread;

	// is work getting done?
	private boolean spinning;

	// is this component shut down?
	private boolean stopped;

	// animation state
	private int angle;

	private static final int POS_TOP = 0;
	private static final int POS_TOP_RIGHT = 1;
	private static final int POS_RIGHT = 2;
	private static final int POS_BOTTOM_RIGHT = 3;
	private static final int POS_BOTTOM = 4;
	private static final int POS_BOTTOM_LEFT = 5;
	private static final int POS_LEFT = 6;
	private static final int POS_TOP_LEFT = 7;

	public GroupTreeToggleButton() {
	}

	/**
	 * Stopping is permanent, since nothing clears the flag; the thread leaves its loop after the
	 * next sleep, and paint and activity updates do nothing from then on.
	 */
	public void stop() {
		stopped = true;
	}

	public void setJob(ViewerController newJob) {
		job = newJob;
	}

	// event generated when the job does something
	public synchronized void updateActivity() {
		if (stopped) {
			return;
		}
		if (spinning) {
			// the button is spinning; is the job done?
			if (job == null || !job.isBusy()) {
				// stop the thread and blank the button
				spinning = false;
				repaint();
			}
		}
		else {
			// the button was inactive; does the job need attention?
			if (job != null && job.isBusy()) {
				// start the thread and spin the button
				spinning = true;
				angle = 0;
				// At most one thread is ever created; it keeps looping while idle, so a later spin
				// reuses it.
				if (thread == null) {
					// create a thread with slightly raised priority
					thread = new Thread(this, "Job Activity");
					thread.setPriority(Thread.NORM_PRIORITY + 1);

					// try to make it a daemon
					try {
						// A daemon thread does not keep the JVM alive; if setDaemon is refused,
						// the thread still runs, just as a non-daemon.
						thread.setDaemon(true);
					}
					catch (Exception e) {
						// ignore
					}

					// launch the thread
					thread.start();
				}
				repaint();
			}
		}
	}

	// shades of the spokes, from darkest to lightest
	private static final Color DARKEST_SHADE = new Color(64, 64, 64);
	private static final Color DARK_SHADE = new Color(80, 80, 80);
	private static final Color MID_DARK_SHADE = new Color(96, 96, 96);
	private static final Color MID_SHADE = new Color(112, 112, 112);
	private static final Color MID_LIGHT_SHADE = new Color(128, 128, 128);
	private static final Color LIGHT_SHADE = new Color(144, 144, 144);
	private static final Color LIGHTER_SHADE = new Color(160, 160, 160);
	private static final Color LIGHTEST_SHADE = new Color(176, 176, 176);

	public void paintComponent(Graphics g) {
		if (stopped) {
			return;
		}

		Graphics2D g2 = (Graphics2D) g;
		if (spinning) {
			// turn on anti-aliasing
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// draw a revolving group of spokes
			float radius = Math.min(getSize().width, getSize().height) / 4;
			g2.translate(2 * radius, 2 * radius);
			// The angle is in degrees; run adds 30 (pi/6) per tick, one spoke step, so the pattern
			// turns one spoke every 100 ms and a full turn takes 1.2 s.
			g2.rotate(((double) angle) / 180.0 * Math.PI);

			// Twelve spokes 30 degrees apart, each rotated back from the last so lighter shades
			// trail the darkest; the last five share the lightest shade.
			drawSpoke(g2, radius, DARKEST_SHADE);
			g2.rotate(-Math.PI / 6.0);
			drawSpoke(g2, radius, DARK_SHADE);
			g2.rotate(-Math.PI / 6.0);
			drawSpoke(g2, radius, MID_DARK_SHADE);
			g2.rotate(-Math.PI / 6.0);
			drawSpoke(g2, radius, MID_SHADE);
			g2.rotate(-Math.PI / 6.0);
			drawSpoke(g2, radius, MID_LIGHT_SHADE);
			g2.rotate(-Math.PI / 6.0);
			drawSpoke(g2, radius, LIGHT_SHADE);
			g2.rotate(-Math.PI / 6.0);
			drawSpoke(g2, radius, LIGHTER_SHADE);
			g2.rotate(-Math.PI / 6.0);
			drawSpoke(g2, radius, LIGHTEST_SHADE);
			g2.rotate(-Math.PI / 6.0);
			drawSpoke(g2, radius, LIGHTEST_SHADE);
			g2.rotate(-Math.PI / 6.0);
			drawSpoke(g2, radius, LIGHTEST_SHADE);
			g2.rotate(-Math.PI / 6.0);
			drawSpoke(g2, radius, LIGHTEST_SHADE);
			g2.rotate(-Math.PI / 6.0);
			drawSpoke(g2, radius, LIGHTEST_SHADE);
		}
	}

	private void drawSpoke(Graphics2D g2, float radius, Color color) {
		g2.setColor(color);
		// A spoke is 2 px wide and spans from 2r to r above the centre.
		g2.fillRect(-1, (int) (-2.0f * radius), 2, (int) radius);
	}

	private void drawDot(Graphics2D g2, float radius, int i, Color color) {
		g2.setColor(color);
		float x, y;
		switch (i) {
			case POS_TOP_RIGHT:
				x = radius;
				y = -radius;
				break;
			case POS_RIGHT:
				x = 3.0f * radius / 2.0f;
				y = 0;
				break;
			case POS_BOTTOM_RIGHT:
				x = radius;
				y = radius;
				break;
			case POS_BOTTOM:
				x = 0;
				y = 3.0f * radius / 2.0f;
				break;
			case POS_BOTTOM_LEFT:
				x = -radius;
				y = radius;
				break;
			case POS_LEFT:
				x = -3.0f * radius / 2.0f;
				y = 0;
				break;
			case POS_TOP_LEFT:
				x = -radius;
				y = -radius;
				break;
			case POS_TOP:
			default:
				x = 0;
				y = -3.0f * radius / 2.0f;
				break;
		}
		g2.fillOval((int) (x - radius / 2.0f), (int) (y - radius / 2.0f), (int) radius - 1, (int) radius - 1);
	}

	private int previousIndex(int i) {
		if (--i < 0) {
			i = POS_TOP_LEFT;
		}
		return i;
	}

	private int nextIndex(int i) {
		if (++i > POS_TOP_LEFT) {
			i = POS_TOP;
		}
		return i;
	}

	public void run() {
		// spin until the component is stopped
		do {
			try {
				if (spinning) {
					repaint();

					// turn the knob
					angle += 30;
				}
			}
			catch (ThreadDeath t) {
				// ThreadDeath is rethrown so the thread can still be killed; any other error is
				// logged and the loop keeps going.
				throw t;
			}
			catch (Throwable t) {
				System.err.println("Problem while showing job activity:");
				t.printStackTrace();
			}

			// sleep a little while
			try {
				// Interrupts are swallowed; only the stopped flag ends the loop, which runs at
				// least once.
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				// ignore
			}
		} while (!stopped);
	}
}
