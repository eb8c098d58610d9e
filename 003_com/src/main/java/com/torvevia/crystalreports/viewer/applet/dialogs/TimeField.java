/*
 * Edits a time-of-day parameter as three text boxes for hour, minute and second in one row. Key
 * releases and Enter presses in any box are passed to the inherited change and commit
 * notifications. getValue parses and range-checks the three numbers with isValidTimeText,
 * normalises them through FieldFormatter, joins them as hour:minute:second and applies isInRange.
 * It returns null when any step rejects the input. isValidTimeText is static and package-visible,
 * and DateTimeField reuses it for its own time part.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;
import com.torvevia.crystalreports.viewer.core.FieldFormatter;
import com.dranetor.Utilities.HintTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

class TimeField extends AbstractParameterPanel implements ParameterEditor {
    private ViewerStrings values;
    private JTextField hourField;
    private JTextField minuteField;
    private JTextField secondField;

    public TimeField(ViewerStrings viewerStrings, FieldFormatter fieldFormatter, boolean allowEmpty) {
        super(allowEmpty);
        this.values = viewerStrings;
        this.range = fieldFormatter;
        // Axis 0 is BoxLayout.X_AXIS, so the three boxes and two colon labels run left to right.
        setLayout(new BoxLayout(this, 0));
        this.hourField = new HintTextField(2, "HH", this.values.hourLabel);
        add(this.hourField);
        add(new JLabel(" : "));
        this.minuteField = new HintTextField(2, "MM", this.values.minuteLabel);
        add(this.minuteField);
        add(new JLabel(" : "));
        this.secondField = new HintTextField(2, "SS", this.values.secondLabel);
        add(this.secondField);
        addListeners();
    }

    private void addListeners() {
        KeyAdapter keyAdapter = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                TimeField.this.notifyChanged();
            }
        };
        this.hourField.addKeyListener(keyAdapter);
        this.minuteField.addKeyListener(keyAdapter);
        this.secondField.addKeyListener(keyAdapter);
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TimeField.this.notifyCommitted();
            }
        };
        this.hourField.addActionListener(actionListener);
        this.minuteField.addActionListener(actionListener);
        this.secondField.addActionListener(actionListener);
    }

    @Override
    public void setEnabled(boolean enable) {
        // Swing does not pass setEnabled from a container down to its children, so the boxes are
        // switched too; the panel is enabled before its boxes and disabled after them.
        if (enable) {
            super.setEnabled(true);
            enableFields();
            return;
        }
        disableFields();
        super.setEnabled(false);
    }

    private void disableFields() {
        this.hourField.setEnabled(false);
        this.minuteField.setEnabled(false);
        this.secondField.setEnabled(false);
    }

    private void enableFields() {
        this.hourField.setEnabled(true);
        this.minuteField.setEnabled(true);
        this.secondField.setEnabled(true);
    }

    static boolean isValidTimeText(String hourText, String minText, String secText) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        // All three texts must parse as integers, so a blank or non-numeric box invalidates the
        // whole time; for example, '7', '5', '' fails on the seconds.
        try {
            hour = Integer.parseInt(hourText);
            minute = Integer.parseInt(minText);
            second = Integer.parseInt(secText);
        } catch (NumberFormatException e) {
            return false;
        }
        return isValidTime(hour, minute, second);
    }

    private static boolean isValidTime(int hour, int min, int sec) {
        // A 24-hour clock: 23:59:59 passes, while an hour of 24 or a minute or second of 60 fails.
        return hour >= 0 && hour < 24 && min >= 0 && min < 60 && sec >= 0 && sec < 60;
    }

    @Override
    public String getValue() {
        String hourTxt = this.hourField.getText();
        String minTxt = this.minuteField.getText();
        String secTxt = this.secondField.getText();
        // Three blank boxes give an empty value only when empties are allowed; if only some are
        // blank, isValidTimeText rejects them and null is returned.
        if (this.allowEmpty && hourTxt.length() == 0 && minTxt.length() == 0 && secTxt.length() == 0) {
            return "";
        }
        if (!isValidTimeText(hourTxt, minTxt, secTxt)) {
            return null;
        }
        // The flag is false here, whereas DateTimeField passes true for its six parts.
        String[] timeFields = FieldFormatter.formatComponents(new String[]{hourTxt, minTxt, secTxt}, false);
        String value = new StringBuffer().append(timeFields[0]).append(":").append(timeFields[1]).append(":").append(timeFields[2]).toString();
        if (!isInRange(value)) {
            return null;
        }
        return value;
    }

    @Override
    public void setValue(String s) {
        // If splitValue returns null or anything other than three parts, the boxes keep their
        // current text.
        String[] comps = FieldFormatter.splitValue(s, false);
        if (comps != null && comps.length == 3) {
            this.hourField.setText(comps[0]);
            this.minuteField.setText(comps[1]);
            this.secondField.setText(comps[2]);
        }
    }

    @Override
    public void requestFocus() {
        // Selecting the hour text first lets the next keystroke replace it.
        this.hourField.selectAll();
        this.hourField.requestFocus();
    }

    @Override
    public int getType() {
        // Reports the same type code as DateTimeField.
        return 2;
    }
}
