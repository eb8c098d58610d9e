/*
 * Lays out three labelled text fields for hour, minute and second, and turns their contents into a
 * zero-padded time string. getValue first calls the static isValidTime, which parses each part and
 * checks it with isTimeInRange. It then pads the parts through ParameterValue.padDateParts, joins
 * them with colons and checks the result with the inherited isInRange; any failed check gives
 * null. isValidTime is package-visible and is also used by DateTimeEntryPanel. setValue splits a
 * string with ParameterValue.splitDateParts back into the three fields.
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
 * Lets the user enter hours, minutes and seconds.
 * @see DateParameterPanel
 * @see DateTimeEntryPanel
 */
class TimeEntryPanel
extends AbstractParameterPanel
implements ParameterField2
{
    /** The viewer's UI resources */
    private ViewerApplet resources;

    /**
     * These three fields are read by getValue and written by setValue in hour, minute, second
     * order.
     */
    private JTextField hourField;
    private JTextField minuteField;
    private JTextField secondField;

    /**
     * Creates a time panel.
     */
    public TimeEntryPanel(ViewerApplet resources, ParameterValue range)
    {
        this.resources = resources;
        // The range is stored in a field inherited from AbstractParameterPanel.
        this.range = range;

        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        // A single constraints object is shared by all components. GridBagLayout.setConstraints
        // keeps its own copy, so gridx, gridy and anchor are reset before each call.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;

        // Labels fill row 0 in columns 0 to 2. Their fields sit directly below them in row 1.
        JLabel tempLabel = new JLabel(resources.hour);
        add(tempLabel);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        layout.setConstraints(tempLabel, constraints);

        tempLabel = new JLabel(resources.minute);
        add(tempLabel);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.SOUTH;
        layout.setConstraints(tempLabel, constraints);

        tempLabel = new JLabel(resources.second);
        add(tempLabel);
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.SOUTHWEST;
        layout.setConstraints(tempLabel, constraints);

        // Each field is four columns wide. The column index matches the label above it.
        hourField = new JTextField(4);
        add(hourField);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTHEAST;
        layout.setConstraints(hourField, constraints);

        minuteField = new JTextField(4);
        add(minuteField);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(minuteField, constraints);

        secondField = new JTextField(4);
        add(secondField);
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        layout.setConstraints(secondField, constraints);

        // Listeners are attached only once every field has been created.
        addListeners();
    }

    /**
     * Adds listeners to the fields.
     */
    private void addListeners()
    {
        // All three fields share this listener. Each key release triggers notifyChanged.
        KeyListener keyListener = new KeyAdapter()
        {
            public void keyReleased(KeyEvent event)
            {
                notifyChanged();
            }
        };
        hourField.addKeyListener(keyListener);
        minuteField.addKeyListener(keyListener);
        secondField.addKeyListener(keyListener);

        // Enter in any of the three fields triggers notifyValid.
        ActionListener actionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                notifyValid();
            }
        };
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
        // Child fields do not follow the panel's enabled state on their own, so they are switched
        // explicitly. The panel goes first when enabling and last when disabling.
        if (enable)    {
			super.setEnabled(true);
            enableFields();
        }    else    {
            disableFields();
            super.setEnabled(false);
        }
    }

    /**
     * Disables all fields in this panel.
     */
    private void disableFields()
    {
        hourField.setEnabled(false);
        minuteField.setEnabled(false);
        secondField.setEnabled(false);
    }

    /**
     * Enables all fields in this panel.
     */
    private void enableFields()
    {
        hourField.setEnabled(true);
        minuteField.setEnabled(true);
        secondField.setEnabled(true);
    }


    /**
     * Determines whether the three fields contain a valid time.
     */
    static boolean isValidTime(String hours, String minutes, String seconds)
    {
        // The three ints are zero-initialized only to satisfy definite assignment. Any parse
        // failure returns before they are used.
        int hh = 0, mm = 0, ss = 0;
        // Integer.parseInt rejects empty, null and space-padded text with NumberFormatException,
        // so a blank field makes the time invalid. A sign such as "-1" parses and is caught by the
        // range check instead.
        try    {
            hh = Integer.parseInt(hours);
            mm = Integer.parseInt(minutes);
            ss = Integer.parseInt(seconds);
        }    catch (NumberFormatException e)    {
            return false;
        }
        return isTimeInRange(hh, mm, ss);
    }

    /**
     * Determines whether the given time is in the correct range.
     */
    private static boolean isTimeInRange(int hour, int minute, int second)
    {
        // Hours must be 0 to 23, and minutes and seconds 0 to 59. For example, "23","59","59"
        // passes, while "24","0","0" fails on the hour bound.
        return (hour >= 0 && hour < 24 && minute >= 0
                && minute < 60 && second >= 0 && second < 60);
    }

    /**
     * Returns the time.
     */
    public String getValue()
    {
        // Time parts
        String hours = hourField.getText();
        // The texts are used untrimmed. isValidTime decides whether they parse.
        String minutes = minuteField.getText();
        String seconds = secondField.getText();

        // Invalid input stops here, before padding, so padDateParts only ever sees parts that
        // parsed as in-range integers.
        if (!isValidTime(hours, minutes, seconds))
            return null;

        // Pad with zeros
        String[] parts = ParameterValue.padDateParts(new String[] {hours, minutes, seconds}, false);
        // The padded parts are joined as hours:minutes:seconds with no date part.
        StringBuffer result = new StringBuffer().append(parts[0]);
        result.append(':');
        result.append(parts[1]);
        result.append(':');
        result.append(parts[2]);
        String value = result.toString();

        // A valid time outside the allowed range still yields null.
        if (isInRange(value))
            return value;
        else
            return null;
    }

    /**
     * Sets the time.
     */
    public void setValue(String value)
    {
        // The flag is false here, as in getValue's call to padDateParts. The same value pairs with
        // the three-part layout.
        String[] parts = ParameterValue.splitDateParts(value, false);
        // Strings that do not split into exactly three parts are ignored, and the fields keep
        // their current text.
        if (parts == null || parts.length != 3)
            return; // invalid value

        hourField.setText(parts[0]);
        minuteField.setText(parts[1]);
        secondField.setText(parts[2]);
    }

    /**
     * Gives the keyboard focus to the panel.
     */
    public void focus()
    {
        // Selecting the hour text before focusing lets the next keystroke overwrite it.
        hourField.selectAll();
        hourField.requestFocus();
    }

    /**
     * Returns the param type.
     */
    public int getMode()
    {
        // Returns the same constant as DateTimeEntryPanel.getMode.
        return 2;
    }

}
