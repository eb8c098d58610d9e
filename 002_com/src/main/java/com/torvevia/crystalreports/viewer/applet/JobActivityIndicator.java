package com.torvevia.crystalreports.viewer.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * A job activity indicator, with a spinner.
 * 
 */
class JobActivityIndicator extends Canvas implements Runnable
{

	/* (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics a_graphics)
	{

		if (stopped)
		{
			return;
		}
		
		if (jobActive)
		{

			// Radius fits the circle in the smaller side; a 21x25 canvas gives (21 - 1) / 2 = 10,
			// drawn from -10 to 10 around the translated origin.
			int l_radius = (Math.min(getSize().width, getSize().height) - 1) / 2;

			a_graphics.translate(l_radius, l_radius);			
			a_graphics.setColor(Color.blue);

			drawSpinnerFrame(a_graphics, l_radius, frame);
			// Frames two steps apart start 180 degrees apart, so two opposed arrows are drawn each
			// paint.
			drawSpinnerFrame(a_graphics, l_radius, nextFrame(nextFrame(frame)));

		}

	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		
		/*
		 * Spinner animation loop, runs in its own thread until stopped.
		 */
		do
		{

			try
			{
				
				if (jobActive)
				{
					repaint();
					frame = nextFrame(frame);
				}
								
			}
			catch (ThreadDeath l_death)
			{
				// ThreadDeath is rethrown so Thread.stop still ends the thread; any other error is
				// only logged, keeping the animation loop alive.
				throw l_death;
			}
			catch (Throwable l_t)
			{
				System.err.println("Problem while showing job activity:");
				l_t.printStackTrace();
			}

			try
			{				
				// One frame every 300 ms. The loop keeps sleeping while inactive and only exits
				// after stop(), so the thread is reused when activity resumes.
				Thread.sleep(300);
			}
			catch (InterruptedException l_ignore)
			{
				// ignore
			}

		}
		while (!stopped);

	}

	
	/**
	 * Initializes a new job activity spinner.
	 */
	public JobActivityIndicator()
	{
		// no code needed
	}

	
	/**
	 * Stops the animation thread.
	 */
	public void stop()
	{
		stopped = true;
	}

	
	/**
	 * Updates which {@link ViewSettings} object is used to control the
	 * activity indicator.
	 * 
	 * @param a_source The {@link ViewSettings} that controls the activity 
	 * indicator.
	 */
	public void setJobSource(ViewSettings a_source)
	{
		jobSource = a_source;
	}

	
	/**
	 * Updates the activity indicator.
	 */
	public void updateActivity()
	{

		if (stopped)
		{
			return;
		}
		
		if (jobActive)
		{

			// Activity follows isDrillEnabled(); a null source counts as inactive.
			if (jobSource == null || !jobSource.isDrillEnabled())
			{
				jobActive = false;
				repaint();
			}

		}
		else
		{

			if (jobSource != null && jobSource.isDrillEnabled())
			{

				jobActive = true;
				// Each new activity period starts from the first frame.
				frame = FRAME_ZERO;

				// At most one animation thread is ever created. It is a daemon where allowed; a
				// failing setDaemon is ignored and the thread still starts.
				if (jobThread == null)
				{
					jobThread = new Thread(this, "Job Activity");
					jobThread.setPriority(Thread.NORM_PRIORITY + 1);
					try
					{
						jobThread.setDaemon(true);
					}
					catch (Exception l_ignore)
					{
						// ignore
					}
					jobThread.start();
				}

				repaint();

			}

		}

	}

	
	/**
	 * Draws a frame of the job activity spinner.
	 * 
	 * @param a_graphics Graphics object on which to draw.
	 * @param a_radius The radius of the spinner.
	 * @param a_segment One of FRAME_ZERO, FRAME_ONE, FRAME_TWO, FRAME_THREE
	 */
	private void drawSpinnerFrame(Graphics a_graphics, int a_radius, int a_segment)
	{

		/*
		 * Determine which quadrant the spinner is in.
		 */
		int l_start, l_signX, l_signY;
		// Arcs start at 135, 45, -45 or -135 degrees and sweep 135 degrees counterclockwise; the
		// signs pick the screen quadrant of the arc's starting point, with y growing downward.
		switch (a_segment)
		{
			case FRAME_ONE :
				l_start = 45;
				l_signX = 1;
				l_signY = -1;
				break;
			case FRAME_TWO :
				l_start = -45;
				l_signX = 1;
				l_signY = 1;
				break;
			case FRAME_THREE :
				l_start = -135;
				l_signX = -1;
				l_signY = 1;
				break;
			default :
				l_start = 135;
				l_signX = -1;
				l_signY = -1;
				break;
		}

		/*
		 * Draw the arc.  
		 */
		a_graphics.drawArc(-a_radius, -a_radius, 2 * a_radius, 2 * a_radius, l_start, 135);

		/*
		 * Find which quadrant point to draw the arrowhead on.
		 */
		int l_factor = (int) (Math.sqrt(2 * a_radius * a_radius) / 2.0);
		// r / sqrt(2) is the x and y offset of a 45-degree point on the circle; r = 10 gives 7.
		int l_x = l_factor * l_signX;
		int l_y = l_factor * l_signY;

		/*
		 * Draw a filled triangle.
		 */
		Polygon l_poly =
			new Polygon(new int[] { l_x, l_x, l_x + 3 * l_signY }, new int[] {
				l_y, l_y - 3 * l_signX, l_y }, 3);

		a_graphics.drawPolygon(l_poly);
		a_graphics.fillPolygon(l_poly);

	}

	
	/**
	 * Returns the next frame number from a_current, in sequence.
	 * @param a_current Current frame number.
	 * @return The frame number that follows a_current.
	 */
	private int nextFrame(int a_current)
	{
		switch (a_current)
		{
			case FRAME_ONE :
				return FRAME_TWO;
			case FRAME_TWO :
				return FRAME_THREE;
			case FRAME_THREE :
				return FRAME_ZERO;
		}
		// Any other value, FRAME_ZERO included, advances to FRAME_ONE.
		return FRAME_ONE;
	}


	/**
	 * Source of information about job activity.
	 */
	private ViewSettings jobSource;

	/**
	 * Thread object that updates the activity indicator, keeps the animation
	 * running.
	 */
	private Thread jobThread;
	
	/**
	 * True when activity should be shown.
	 */
	private boolean jobActive;
	
	/**
	 * Frame number of the spinner to be drawn.
	 */
	private int frame;
	
	/**
	 * Whether the animation thread should stop.
	 */
	private boolean stopped;
	
	/**
	 * Spinner frame number.
	 */
	private static final int FRAME_ZERO = 0;
	
	/**
	 * Spinner frame number.
	 */
	private static final int FRAME_ONE = 1;
	
	/**
	 * Spinner frame number.
	 */
	private static final int FRAME_TWO = 2;
	
	/**
	 * Spinner frame number.
	 */
	private static final int FRAME_THREE = 3;
	
	/**
	 * Last spinner frame number.
	 */
	private static final int FRAME_LAST = FRAME_THREE;
	
}
