package com.torvevia.crystalreports.rcputilities.swt;

import com.torvevia.crystalreports.rcputilities.resources.Icons;
import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.Colors;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;

/**
 * A clock widget, supports setting the time by mouse or keyboard.
 */
final public class Clock extends AbstractCanvas
{
	/** The pixel size of the dial */
	final private static int CLOCK_SIZE = 150;

	final private static int FULL_ALPHA = 255;

	final private static int HALF_ALPHA = 127;

	final private static int TWO_THIRDS_ALPHA = 170;

	/** The base layout for this widget */
	private Layout layout = new Layout() 
	{
		@Override
		protected Point computeSize(Composite composite, int wHint, int hHint,
				boolean flushCache) 
		{
			// The widget always asks for a fixed square, whatever size hints are passed.
			return new Point(CLOCK_SIZE, CLOCK_SIZE);
		}

		@Override
		protected void layout(Composite composite, boolean flushCache) 
		{
			Rectangle r = composite.getClientArea();
			// Leaves a 5 pixel margin on each side of the dial; an area smaller than 10 pixels
			// gives a zero or negative radius. A 150x150 area gives (150 - 10) / 2 = 70.
			dialRadius = (Math.min(r.width, r.height) - 10) / 2;
			dialCenter.x = r.width / 2;
			dialCenter.y = r.height / 2;
		}
	};
	
	/** The radius of the dial (minus a margin) */
	private int dialRadius;

	/** The center of the dial */
	private Point dialCenter = new Point(0, 0);

	/** The rectangular area containing the am/pm string */
	private Rectangle amPm = new Rectangle(0, 0, 0, 0);

	/** Check to see if the mouse has clicked and dragged the hour hand */
	private boolean setH = false;

	/** Check to see if the mouse has clicked and dragged the minute hand */
	private boolean setM = false;

	/** Check to see if the mouse has clicked and dragged the second hand */
	private boolean setS = false;

	/** Check to see if the mouse has moved over the hour hand */
	private boolean overHour = false;

	/** Check to see if the mouse has moved over the minute hand */
	private boolean overMin = false;

	/** Check to see if the mouse has moved over the second hand */
	private boolean overSec = false;

	/** Check to see if the mouse has moved over the AM/PM toggle */
	private boolean overAmPm = false;

	/** The time set for this clock */
	private Date time;

	public 	Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * Constructor 
	 * @param parent Parent composite
	 * @param style SWT style bits; double buffering is always added.
	 */
	public Clock(Composite parent, int style) 
	{
		super(parent, style | SWT.DOUBLE_BUFFERED);
		setLayout(layout);
		setTime(new Date());
		addMouseWheelListener(new MouseWheelListener() 
		{
			public void mouseScrolled(MouseEvent e) 
			{
				// Shift steps seconds, MOD1 steps hours, and anything else steps minutes. Only the
				// direction of e.count is used, so one wheel event moves by exactly one unit
				// however far the wheel turned.
				if ((e.stateMask & SWT.SHIFT) > 0)
					incSeconds(((e.count > 0) ? 1 : -1));
				else if (((e.stateMask & SWT.MOD1) > 0))
					incHours(((e.count > 0) ? 1 : -1));
				else
					incMinutes(((e.count > 0) ? 1 : -1));
				redraw();
			}			
		});
	}

	/**
	 * Increment/decrement hours
	 * @param hours Number of hours to increment by (if positive) or decrement by (if negative)
	 */
	private void incHours(int hours) {incMinutes(hours * 60);}

	/**
	 * Increment/decrement minutes
	 * @param mins Number of minutes to increment by (if positive) or decrement by (if negative)
	 */
	private void incMinutes(int mins) {incSeconds(mins * 60);}

	/**
	 * Increment/decrement seconds
	 * @param secs Number of seconds to increment by (if positive) or decrement by (if negative)
	 */
	private void incSeconds(int secs)
	{
		// Changes the held Date in place rather than replacing it, so a caller holding the object
		// from getTime sees each step.
		long t = getTime().getTime();
		// secs * 1000 is multiplied as an int before the cast, so the product overflows for more
		// than about 2.1 million seconds. Inputs from the wheel, keys and drag are far below that.
		t = t + (long)(secs * 1000);
		getTime().setTime(t);
	}

	@Override
	protected void onTraverse(Event e) 
	{
		switch (e.detail) 
		{
			case SWT.TRAVERSE_ESCAPE:
			case SWT.TRAVERSE_RETURN:
			case SWT.TRAVERSE_TAB_PREVIOUS:
			case SWT.TRAVERSE_TAB_NEXT:
				// Lets escape, return and tab leave the widget. Arrow traversal is passed to the
				// superclass, so the arrows can reach onKeyDown.
				e.doit = true;
				break;
			default:
				super.onTraverse(e);
		}
	}

	@Override
	protected void onKeyDown(Event e) 
	{
		switch (e.keyCode) 
		{
			case SWT.ARROW_UP:
				if ((e.stateMask & SWT.SHIFT) > 0)
					incSeconds(1);
				else if ((e.stateMask & SWT.MOD1) > 0)
					incHours(1);
				else
					incMinutes(1);
				redraw();
				break;
			case SWT.ARROW_DOWN:
				if ((e.stateMask & SWT.SHIFT) > 0)
					incSeconds(-1);
				else if ((e.stateMask & SWT.MOD1) > 0)
					incHours(-1);
				else
					incMinutes(-1);
				redraw();
				break;
		}
	}

	@Override
	protected void onMouseDown(Event e) 
	{
		// Only one hand is grabbed per press, with the hour hand first because it is tested first.
		// A press on no hand starts no drag.
		if (overHour)
			setH = true;
		else if (overMin)
			setM = true;
		else if (overSec)
			setS = true;
		if (setH || setM || setS)
			setCursor(e.display.getSystemCursor(SWT.CURSOR_SIZEALL));
	}

	@Override
	protected void onMouseExit(Event e) 
	{
		// While a hand is being dragged the hover state is kept, so the highlight stays as the
		// pointer leaves the widget.
		if (!setH && !setM && !setS) 
		{
			overAmPm = overSec = overMin = overHour = false;
			redraw();
		}
	}

	@Override
	protected void onMouseMove(Event e) 
	{
		Calendar tmpcal = Calendar.getInstance();
		tmpcal.setTime(getTime());

		// Screen y grows downward, so dy > 0 means below the center.
		int dx = e.x - dialCenter.x;
		int dy = e.y - dialCenter.y;
		
		// The angle of the mouse in the clock coordinate system
		double val;
		
		// Find the angle when either dx or dy are 0
		if (dx == 0)
			val = (dy > 0) ? 30 : 0;
		else if (dy == 0)
			val = (dx > 0) ? 15 : 45;
		else
		{
			// General case
			val = (30 * Math.atan(((double) dy) / dx)) / Math.PI + 15;
			// If we're in the left half of circle we need to appropriately adjust the angle.
			if (dx < 0)
				val += 30;
		}

		// If we're setting hours
		if (setH)
		{
			// "Normalize" the value
			val = val / 5;
			// Figure out the new hour, adjusted for minutes, and rounded
			int v = (int) (val - ((double) tmpcal.get(Calendar.MINUTE) / 60) + .5);
			// Rounding can give 12 near the top of the dial, so the hour is capped at 11. The same
			// goes for 60 minutes or seconds, capped at 59.
			if (v > 11)
				v = 11;
			// Get the original hour
			int ov = tmpcal.get(Calendar.HOUR);
			// If there's a difference
			if (ov != v)
			{
				// There could be 1 of 3 cases:
				// The hand was dragged forward past twelve o'clock
				if (ov > 6 && v < 6)
					incHours(((v + 12) - ov));
				// The hand was dragged backward past twelve o'clock
				else if (v > 6 && ov < 6)
					incHours(((v - 12) - ov));
				// Otherwise, simply set the hour
				else
					incHours((v - ov));
				redraw();
			}
		}
		// If we're setting minutes, a similar set of logic applies
		else if (setM)
		{
			int v = (int) (val + .5);
			if (v > 59)
				v = 59;
			int ov = tmpcal.get(Calendar.MINUTE);
			if (ov != v)
			{
				// Same wrap rule as for hours, with 30 as the half-way point. For example, ov = 58
				// and v = 2 gives +4 minutes, so the hour advances as well.
				if (ov > 30 && v < 30)
					incMinutes(((v + 60) - ov));
				else if (v > 30 && ov < 30)
					incMinutes(((v - 60) - ov));
				else
					incMinutes((v - ov));
				redraw();
			}
		}
		// If we're setting seconds
		else if (setS) 
		{
			int v = (int) (val + .5);
			if (v > 59)
				v = 59;
			int ov = tmpcal.get(Calendar.SECOND);
			if (ov != v)
			{
				if (ov > 30 && v < 30)
					incSeconds(((v + 60) - ov));
				else if (v > 30 && ov < 30)
					incSeconds(((v - 60) - ov));
				else
					incSeconds((v - ov));
				redraw();
			}
		}
		// We're dragging nothing
		else
		{
			// If the mouse previously hovering over something
			boolean rd = false;
			// A redraw is needed if an old highlight must be cleared, even when nothing new is
			// hovered.
			if (overHour || overMin || overSec || overAmPm)
				rd = true;
			// Reset all hover tests
			overHour = overMin = overSec = overAmPm = false;
			// If the mouse is in the circle
			if (Math.sqrt(dx * dx + dy * dy) < dialRadius)
			{
				// Adjust angle for the hour hand
				double h = (tmpcal.get(Calendar.HOUR) + (double) tmpcal.get(Calendar.MINUTE) / 60) * 5;
				// Get the time for the minute and second hands
				int m = tmpcal.get(Calendar.MINUTE);
				int s = tmpcal.get(Calendar.SECOND);
				
				// Test whether we're over the "hitbox" (within one unit of the angle) for any hand
				if (val - 1 < h && h <= val + 1)
				{
					overHour = true;
					rd = true;
				}
				else if (val - 1 < m && m <= val + 1)
				{
					overMin = true;
					rd = true;
				}
				else if (val - 1 < s && s <= val + 1)
				{
					overSec = true;
					rd = true;
				}
				// See if we're over the AM/PM toggle
				else if (amPm.contains(e.x, e.y))
				{
					overAmPm = true;
					rd = true;
				}
			}

			// If our hover details need to be changed, redraw
			if (rd)
				redraw();
		}		
	}

	@Override
	protected void onMouseUp(Event e) 
	{
		setS = setM = setH = false;
		setCursor(e.display.getSystemCursor(SWT.CURSOR_ARROW));
		// The AM/PM toggle fires on button release. overAmPm only becomes true while no drag is
		// active.
		if (overAmPm)
		{
			Calendar tmpcal = Calendar.getInstance();
			tmpcal.setTime(getTime());
			// Calendar.AM_PM is 0 for AM and 1 for PM. Flipping it moves the time by 12 hours and
			// keeps the hour, minute and second.
			tmpcal.set(Calendar.AM_PM, (tmpcal.get(Calendar.AM_PM) == 0) ? 1 : 0);
			setTime(tmpcal.getTime());
			
			redraw();
		}		
	}

	@Override
	protected void onPaint(Event e) 
	{		
		// Image buffer for double buffering
		Rectangle r = getClientArea();
		// The frame is drawn off screen into a temporary image and copied in one step. Both the
		// image and its GC are released at the end of every paint.
		Image timage = new Image(e.display, r.width, r.height);
		e.gc.copyArea(timage, 0, 0);
		GC gc = new GC(timage);

		gc.setAntialias(SWT.ON);
		gc.setTextAntialias(SWT.ON);

		// Clear the background
		gc.setBackground(getScheme().primaryArea5Color);
		gc.fillRectangle(r);

		// Draw the clock face
		Image face = Icons.getClockWidget(true);
		// The face image is drawn at the origin at its own size and is not scaled to the client
		// area, while the hands use dialCenter and dialRadius.
		gc.drawImage(face, 0, 0);

		// Draw the HH:MM:SS string, centered above the center of the dial
		Calendar tmpcal = Calendar.getInstance();
		tmpcal.setTime(getTime());
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
		String str = sdf.format(tmpcal.getTime());
		Point ss = gc.stringExtent(str);
		int x = dialCenter.x - ss.x / 2;
		int y = dialCenter.y - dialRadius / 3 - ss.y / 2;
		gc.setForeground(Colors.ListForeground);
		gc.setAlpha(HALF_ALPHA);
		gc.drawString(str, x, y, true);
		
		// Same thing, but for the a/p string
		tmpcal = Calendar.getInstance();
		sdf = new SimpleDateFormat("a");
		tmpcal.setTime(getTime());
		str = sdf.format(tmpcal.getTime());
		ss = gc.stringExtent(str);
		// The AM/PM bounds are set here during paint. The hit test in onMouseMove therefore uses
		// the rectangle from the last paint, which stays empty until the first paint.
		amPm.width = ss.x;
		amPm.height = ss.y;
		amPm.x = dialCenter.x - ss.x / 2;
		amPm.y = dialCenter.y + dialRadius / 3 - ss.y / 2;
		gc.setForeground(Colors.ListForeground);
		if (overAmPm)
			gc.setAlpha(FULL_ALPHA);
		else
			gc.setAlpha(HALF_ALPHA);
		gc.drawString(str, amPm.x, amPm.y, true);
		
		gc.setLineWidth(1);

		// If hovering over the second hand
		if (overSec)
		{
			gc.setLineWidth(2);
			gc.setAlpha(FULL_ALPHA);
		}
		// Hovering over nothing
		else
		{
			gc.setLineWidth(1);
			gc.setAlpha(HALF_ALPHA);
		}
		
		// This way of calculating inc and i might be slightly abstruse,
		// but allows us to generalize to any combination
		
		// Draw the second hand
		int inc = 60; // Value of a full circle
		double i = tmpcal.get(Calendar.SECOND); // Value to draw for
		// The angle is offset by -PI/2 so that value 0 points straight up, and values increase
		// clockwise in screen coordinates. For example, 15 seconds gives angle 0, which points to
		// the right.
		int x2 = dialCenter.x + (int) (((dialRadius - 20) * Math.cos((2 * i * Math.PI) / (inc) - Math.PI / 2)));
		int y2 = dialCenter.y + (int) (((dialRadius - 20) * Math.sin((2 * i * Math.PI) / (inc) - Math.PI / 2)));
		gc.drawLine(dialCenter.x, dialCenter.y, x2, y2);

		// If hovering over the minute hand
		if (overMin)
		{
			gc.setLineWidth(3);
			gc.setAlpha(FULL_ALPHA);
		}
		// Hovering over nothing
		else
		{
			gc.setLineWidth(2);
			gc.setAlpha(TWO_THIRDS_ALPHA);
		}
		
		// Draw the minute hand
		inc = 60;
		i = tmpcal.get(Calendar.MINUTE);
		x2 = dialCenter.x + (int) (((dialRadius - 30) * Math.cos((2 * i * Math.PI) / (inc) - Math.PI / 2)));
		y2 = dialCenter.y + (int) (((dialRadius - 30) * Math.sin((2 * i * Math.PI) / (inc) - Math.PI / 2)));
		gc.drawLine(dialCenter.x, dialCenter.y, x2, y2);

		// If hovering over the hour hand
		if (overHour)
		{
			gc.setLineWidth(3);
			gc.setAlpha(FULL_ALPHA);
		}
		// Hovering over nothing
		else
		{
			gc.setLineWidth(2);
			gc.setAlpha(TWO_THIRDS_ALPHA);
		}
		
		// Draw the hour hand
		inc = 12;
		i = tmpcal.get(Calendar.HOUR);
		// Take into account the minute counter wrt the hour hand
		i += tmpcal.get(Calendar.MINUTE) / 60.0;
		// A fractional hour moves the hour hand smoothly. For example, 3:30 gives i = 3.5, which
		// places the hand midway between 3 and 4.
		x2 = dialCenter.x + (int) (((dialRadius - 40) * Math.cos((2 * i * Math.PI) / (inc) - Math.PI / 2)));
		y2 = dialCenter.y + (int) (((dialRadius - 40) * Math.sin((2 * i * Math.PI) / (inc) - Math.PI / 2)));
		gc.drawLine(dialCenter.x, dialCenter.y, x2, y2);

		// Paint the buffer
		e.gc.drawImage(timage, 0, 0);
		
		// Dispose of the GC and image
		gc.dispose();
		timage.dispose();
	}	
}
