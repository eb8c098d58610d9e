package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;
import com.torvevia.crystalreports.viewer.core.ParameterValue;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This panel allows entry of a date field - it takes care of
 * the display baggage so a datetime picker can simply get and
 * set values from this panel.
 */
class DateParameterPanel extends AbstractParameterPanel
	implements ParameterField2
{
	//----  Attributes  ----//

	private ViewerApplet		applet;			// Our owner applet //
	private JTextField		year_field,		// Year entry field //
						month_field,	// Month entry field //
						day_field;		// Day entry field //


	//----  Construction  ----//

	/**
	 * Construct a date parameter field panel, allowing parameters up to
	 * the given range.
	 *
	 * @param range    Range of allowed values.
	 */
	public DateParameterPanel( ViewerApplet applet, ParameterValue range )
	{
		this.applet= applet;
		this.range= range;

		GridBagLayout			layout= new GridBagLayout( );
		setLayout(layout);
		GridBagConstraints		constraints= new GridBagConstraints( );

		constraints.fill= GridBagConstraints.BOTH;

		// Add the year label //
		constraints.gridwidth= 1;
		constraints.gridheight= 1;
		constraints.weightx= 0.0;
		constraints.weighty= 0.0;
		JLabel	year_label= new JLabel(this.applet.year);
		add(year_label);
		constraints.gridx= 0;
		constraints.gridy= 0;
		constraints.anchor= GridBagConstraints.SOUTHEAST;
		layout.setConstraints(year_label, constraints);

		// Add the month label //
		JLabel	month_label= new JLabel(this.applet.month);
		add(month_label);
		constraints.gridx= 1;
		constraints.gridy= 0;
		constraints.anchor= GridBagConstraints.SOUTH;
		layout.setConstraints(month_label, constraints);

		// Add the day label //
		JLabel	day_label= new JLabel(this.applet.day);
		add(day_label);
		constraints.gridx= 2;
		constraints.gridy= 0;
		constraints.anchor= GridBagConstraints.SOUTHWEST;
		layout.setConstraints(day_label, constraints);

		// Add the year field //
		this.year_field= new JTextField(4);
		add(this.year_field);
		constraints.gridx= 0;
		constraints.gridy= 1;
		constraints.anchor= GridBagConstraints.NORTHEAST;
		layout.setConstraints(this.year_field, constraints);

		// Add the month field //
		this.month_field= new JTextField(4);
		add(this.month_field);
		constraints.gridx= 1;
		constraints.gridy= 1;
		constraints.anchor= GridBagConstraints.NORTH;
		layout.setConstraints(this.month_field, constraints);

		// Add the day field //
		this.day_field= new JTextField(4);
		add(this.day_field);
		constraints.gridx= 2;
		constraints.gridy= 1;
		constraints.anchor= GridBagConstraints.NORTHWEST;
		layout.setConstraints(this.day_field, constraints);

		// Attach listeners to enable / disable OK button. //
		attachListeners( );
	}


	//----  Helper methods  ----//

	private void attachListeners( )
	{
		// Add key listeners to all fields so notifications take place
		// any time a key is released.
		KeyAdapter		key_listener= new KeyAdapter( )
			{
				public void keyReleased( KeyEvent e )
				{
					notifyChanged( );
				}
			};
		this.year_field.addKeyListener(key_listener);
		this.month_field.addKeyListener(key_listener);
		this.day_field.addKeyListener(key_listener);

		// Add action listeners to all fields so notifications take place
		// when return is pressed.
		ActionListener		action_listener= new ActionListener( )
			{
				public void actionPerformed( ActionEvent e )
				{
					notifyValid( );
				}
			};
		this.year_field.addActionListener(action_listener);
		this.month_field.addActionListener(action_listener);
		this.day_field.addActionListener(action_listener);
	}


	//----  Component overrides  ----//

	public void setEnabled( boolean enable )
	{
		if( enable )
		{
			super.setEnabled(true);
			enableFields( );
		}
		else
		{
			disableFields( );
			super.setEnabled(false);
		}
	}

	private void disableFields( )
	{
		this.year_field.setEnabled(false);
		this.month_field.setEnabled(false);
		this.day_field.setEnabled(false);
	}

	private void enableFields( )
	{
		this.year_field.setEnabled(true);
		this.month_field.setEnabled(true);
		this.day_field.setEnabled(true);
	}


	//----  Public methods  ----//

	/**
	 * Make sure that the y, m and d are a valid date.
	 */
	static boolean isValidDate( String year_string,
		String month_string, String day_string )
	{
		// Fail if not a number... //
		int		year= 0,
				month= 0,
				day= 0;
		try
		{
			// Each part must parse as a whole integer; empty text or a sign-only string fails
			// here, and so does a value beyond int range.
			year= Integer.parseInt(year_string);
			month= Integer.parseInt(month_string);
			day= Integer.parseInt(day_string);
		}
		catch( NumberFormatException e )
		{
			return false;
		}

		// Check the calendar values. //
		return isValidDateValues(year, month, day);
	}

	/**
	 * Make sure that the y, m and d are a valid date.
	 */
	private static boolean isValidDateValues( int year, int month, int day )
	{
		// Check for obviously invalid dates. //
		if( year < 1 || year > 9999 || month < 1 || month > 12
			|| day < 1 || day > 31 )
		{
			return false;
		}

		// Days in month table
		int	days[]= { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		boolean	leap_year= false;
		// Leap years follow the Gregorian rule from 1582 onward and the Julian every-fourth-year
		// rule before it. For example, 1500 is a leap year but 1900 is not.
		if( year >= 1582 )
		{
			// Gregorian calendar
			leap_year= (year % 4 == 0 && year % 100 != 0
				|| year % 400 == 0);
		}
		else
		{
			// Julian calendar
			leap_year= (year % 4 == 0);
		}
		int		days_this_month= days[month];
		// February gets 29 days in a leap year; for example, 2000-02-29 is valid and 1900-02-29 is
		// not.
		if( month == 2 && leap_year ) days_this_month++;
		return day <= days_this_month;
	}


	//----  ParameterField2 interface  ----//

	public String getValue( )
	{
		// Get the date fields. //
		String		year= this.year_field.getText( );
		String		month= this.month_field.getText( );
		String		day= this.day_field.getText( );

		// Check the date. //
		if( !isValidDate(year, month, day ))
			return null;

		// Canonicalize the date parts. //
		String	parts[]= { year, month, day };
		// Parts are padded before joining so the string comparison in isInRange orders dates
		// correctly.
		parts= ParameterValue.padDateParts( parts, true);

		// Return the canonicalized date. //
		String		canonical= parts[0] + "-" + parts[1] + "-" + parts[2];

		// Make sure it's in range. //
		return isInRange(canonical) ? canonical : null;
	}

	public void setValue( String date_value )
	{
		String	parts[]= ParameterValue.splitDateParts( date_value, true );
		// Input that does not split into exactly three parts is ignored, and the fields keep their
		// previous text.
		if( parts != null && parts.length == 3 )
		{
			this.year_field.setText(parts[0]);
			this.month_field.setText(parts[1]);
			this.day_field.setText(parts[2]);
		}
	}

	public void focus( )
	{
		this.year_field.selectAll( );
		this.year_field.requestFocus( );
	}

	public int getMode( )
	{
		return 2;
	}
}
