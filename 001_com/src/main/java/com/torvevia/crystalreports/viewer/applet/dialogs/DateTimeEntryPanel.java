/*
 * Builds a two-row grid of six labelled text fields for day, month, year, hour, minute and second,
 * and turns their contents into one parameter string. getValue checks the date with
 * DateParameterPanel.isValidDate and the time with TimeEntryPanel.isValidTime. It then pads the
 * six parts through ParameterValue.padDateParts, joins them as day-month-year hour:minute:second
 * and checks the result with the inherited isInRange. Any failed step gives null. setValue splits
 * a string with ParameterValue.splitDateParts back into the six fields. Keystrokes and Enter in
 * any field are passed to the inherited notifyChanged and notifyValid.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;
import com.torvevia.crystalreports.viewer.core.ParameterValue;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Lets the user enter day, month and year, hours, minutes and seconds.
 * @see DateParameterPanel
 * @see TimeEntryPanel
 */
class DateTimeEntryPanel
	extends AbstractParameterPanel
	implements ParameterField2
{
	/** The viewer's UI resources */
	private ViewerApplet resources;

	/**
	 * The six fields are read by getValue and written by setValue in the same order: day, month,
	 * year, hour, minute, second.
	 */
	private JTextField dayField;
	private JTextField monthField;
	private JTextField yearField;
	private JTextField hourField;
	private JTextField minuteField;
	private JTextField secondField;

	/**
	 * Creates a date/time panel.
	 */
	public DateTimeEntryPanel(ViewerApplet resources, ParameterValue range)
	{
		this.resources = resources;
		// The range is kept in a field inherited from AbstractParameterPanel rather than in this
		// class.
		this.range = range;

		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		// One constraints object is reused for every component. GridBagLayout.setConstraints
		// stores a copy, so each block must reset gridx, gridy and anchor before the call.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;

		// Row 0 holds the six labels. Each label sits in the same column as the field it names in
		// row 1.
		JLabel tempLabel = new JLabel(resources.day);
		add(tempLabel);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.SOUTHEAST;
		layout.setConstraints(tempLabel, constraints);

		tempLabel = new JLabel(resources.month);
		add(tempLabel);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.SOUTH;
		layout.setConstraints(tempLabel, constraints);

		tempLabel = new JLabel(resources.year);
		add(tempLabel);
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.SOUTH;
		layout.setConstraints(tempLabel, constraints);

		tempLabel = new JLabel(resources.hour);
		add(tempLabel);
		constraints.gridx = 3;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.SOUTH;
		layout.setConstraints(tempLabel, constraints);

		tempLabel = new JLabel(resources.minute);
		add(tempLabel);
		constraints.gridx = 4;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.SOUTH;
		layout.setConstraints(tempLabel, constraints);

		tempLabel = new JLabel(resources.second);
		add(tempLabel);
		constraints.gridx = 5;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.SOUTHWEST;
		layout.setConstraints(tempLabel, constraints);

		// Each field is four columns wide. The column index matches its label, so the day field
		// goes under the day label in column 0.
		dayField = new JTextField(4);
		add(dayField);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.NORTHEAST;
		layout.setConstraints(dayField, constraints);

		monthField = new JTextField(4);
		add(monthField);
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.NORTH;
		layout.setConstraints(monthField, constraints);

		yearField = new JTextField(4);
		add(yearField);
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.NORTH;
		layout.setConstraints(yearField, constraints);

		hourField = new JTextField(4);
		add(hourField);
		constraints.gridx = 3;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.NORTH;
		layout.setConstraints(hourField, constraints);

		minuteField = new JTextField(4);
		add(minuteField);
		constraints.gridx = 4;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.NORTH;
		layout.setConstraints(minuteField, constraints);

		secondField = new JTextField(4);
		add(secondField);
		constraints.gridx = 5;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		layout.setConstraints(secondField, constraints);

		// This must run after all six fields exist, because addListeners uses each of them.
		addListeners();
	}

	/**
	 * Adds listeners to the fields.
	 */
	private void addListeners()
	{
		// One listener instance is shared by all six fields. Every key release in any of them
		// calls notifyChanged.
		KeyListener keyListener = new KeyAdapter()
		{
			public void keyReleased(KeyEvent event)
			{
				notifyChanged();
			}
		};
		dayField.addKeyListener(keyListener);
		monthField.addKeyListener(keyListener);
		yearField.addKeyListener(keyListener);
		hourField.addKeyListener(keyListener);
		minuteField.addKeyListener(keyListener);
		secondField.addKeyListener(keyListener);

		// Pressing Enter in any field calls notifyValid through this single shared listener.
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				notifyValid();
			}
		};
		dayField.addActionListener(actionListener);
		monthField.addActionListener(actionListener);
		yearField.addActionListener(actionListener);
		hourField.addActionListener(actionListener);
		minuteField.addActionListener(actionListener);
		secondField.addActionListener(actionListener);
	}

	/**
	 * Enables or disables the fields in this panel.
	 * @param enable true to enable the fields, false to disable them.
	 */
	public void setEnabled(boolean enable)
	{
		// Swing does not pass a container's enabled state down to its children. The field calls
		// are therefore needed in both branches. The panel changes first when enabling and last
		// when disabling.
		if (enable)
		{
			super.setEnabled(true);
			enableFields();
		}
		else
		{
			disableFields();
			super.setEnabled(false);
		}
	}

	/**
	 * Disables all fields in this panel.
	 */
	private void disableFields()
	{
		dayField.setEnabled(false);
		monthField.setEnabled(false);
		yearField.setEnabled(false);
		hourField.setEnabled(false);
		minuteField.setEnabled(false);
		secondField.setEnabled(false);
	}

	/**
	 * Enables all fields in this panel.
	 */
	private void enableFields()
	{
		dayField.setEnabled(true);
		monthField.setEnabled(true);
		yearField.setEnabled(true);
		hourField.setEnabled(true);
		minuteField.setEnabled(true);
		secondField.setEnabled(true);
	}

	/**
	 * Returns the chosen date and time.
	 */
	public String getValue()
	{
		// The raw texts are passed on without trimming. Validation of blanks and stray spaces is
		// left to the two validators.
		String day = dayField.getText();
		String month = monthField.getText();
		String year = yearField.getText();
		String hours = hourField.getText();
		String minutes = minuteField.getText();
		String seconds = secondField.getText();
		// isValidDate takes its arguments as year, month, day, which is the reverse of the field
		// order. The time check only runs if the date check passes.
		if (!DateParameterPanel.isValidDate(year, month, day) ||
			!TimeEntryPanel.isValidTime(hours, minutes, seconds))
			return null;

		// Pad with zeros
		String[] parts = ParameterValue.padDateParts(new String[] {day, month, year, hours, minutes, seconds}, true);
		// The padded parts are joined with '-' between the date parts, a space before the time,
		// and ':' between the time parts.
		StringBuffer result = new StringBuffer().append(parts[0]);
		result.append('-');
		result.append(parts[1]);
		result.append('-');
		result.append(parts[2]);
		result.append(' ');
		result.append(parts[3]);
		result.append(':');
		result.append(parts[4]);
		result.append(':');
		result.append(parts[5]);
		String value = result.toString();

		// Even a well-formed date and time is rejected here if it falls outside the allowed range,
		// so callers must treat null as "no usable value".
		if (isInRange(value))
			return value;
		else
			return null;
	}

	/**
	 * Sets the date and time.
	 */
	public void setValue(String value)
	{
		// The flag is true here, as in getValue's call to padDateParts. The same value pairs with
		// the six-part layout.
		String[] parts = ParameterValue.splitDateParts(value, true);
		// Input that does not split into exactly six parts is silently ignored, and the fields
		// keep their previous text.
		if (parts == null || parts.length != 6)
			return; // invalid value

		dayField.setText(parts[0]);
		monthField.setText(parts[1]);
		yearField.setText(parts[2]);
		hourField.setText(parts[3]);
		minuteField.setText(parts[4]);
		secondField.setText(parts[5]);
	}

	/**
	 * Gives the keyboard focus to the panel.
	 */
	public void focus()
	{
		// All text is selected before focusing, so the first keystroke replaces the old day value.
		dayField.selectAll();
		dayField.requestFocus();
	}

	/**
	 * Returns the param type.
	 */
	public int getMode()
	{
		// Returns the same constant as TimeEntryPanel.getMode.
		return 2;
	}

}
