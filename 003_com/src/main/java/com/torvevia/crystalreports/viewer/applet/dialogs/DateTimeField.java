/*
 * Edits a date-time parameter through six text boxes for year, month, day, hour, minute and
 * second, placed in one row with separator labels between them. Every key release and every Enter
 * press in any box is passed to the inherited change and commit notifications. getValue checks the
 * date part with DatePromptPanel.isValidDate and the time part with TimeField.isValidTimeText. It
 * then normalises the six parts through FieldFormatter, joins them as year-month-day
 * hour:minute:second and tests the result with isInRange. setValue does the reverse split, and
 * rejected input yields null rather than an exception.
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

class DateTimeField extends AbstractParameterPanel implements ParameterEditor {
    private ViewerStrings values;
    private JTextField yearField;
    private JTextField monthField;
    private JTextField dayField;
    private JTextField hourField;
    private JTextField minuteField;
    private JTextField secondField;

    public DateTimeField(ViewerStrings viewerStrings, FieldFormatter fieldFormatter, boolean allowEmpty) {
        super(allowEmpty);
        this.values = viewerStrings;
        this.range = fieldFormatter;
        // Axis 0 is BoxLayout.X_AXIS, so the boxes and separator labels sit side by side in the
        // order they are added below.
        setLayout(new BoxLayout(this, 0));
        this.yearField = new HintTextField(4, "YYYY", this.values.yearLabel);
        add(this.yearField);
        add(new JLabel(" - "));
        this.monthField = new HintTextField(2, "MM", this.values.monthLabel);
        add(this.monthField);
        add(new JLabel(" - "));
        this.dayField = new HintTextField(2, "DD", this.values.dayLabel);
        add(this.dayField);
        add(new JLabel("      "));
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
        // One shared key adapter and one shared action listener serve all six boxes, so an edit or
        // an Enter press is reported whichever box has focus.
        KeyAdapter keyAdapter = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                DateTimeField.this.notifyChanged();
            }
        };
        this.yearField.addKeyListener(keyAdapter);
        this.monthField.addKeyListener(keyAdapter);
        this.dayField.addKeyListener(keyAdapter);
        this.hourField.addKeyListener(keyAdapter);
        this.minuteField.addKeyListener(keyAdapter);
        this.secondField.addKeyListener(keyAdapter);
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DateTimeField.this.notifyCommitted();
            }
        };
        this.yearField.addActionListener(actionListener);
        this.monthField.addActionListener(actionListener);
        this.dayField.addActionListener(actionListener);
        this.hourField.addActionListener(actionListener);
        this.minuteField.addActionListener(actionListener);
        this.secondField.addActionListener(actionListener);
    }

    @Override
    public void setEnabled(boolean enable) {
        // Swing does not pass setEnabled from a container down to its children, so the six boxes
        // are switched explicitly; the panel is enabled before its boxes and disabled after them.
        if (enable) {
            super.setEnabled(true);
            enableFields();
            return;
        }
        disableFields();
        super.setEnabled(false);
    }

    private void disableFields() {
        this.yearField.setEnabled(false);
        this.monthField.setEnabled(false);
        this.dayField.setEnabled(false);
        this.hourField.setEnabled(false);
        this.minuteField.setEnabled(false);
        this.secondField.setEnabled(false);
    }

    private void enableFields() {
        this.yearField.setEnabled(true);
        this.monthField.setEnabled(true);
        this.dayField.setEnabled(true);
        this.hourField.setEnabled(true);
        this.minuteField.setEnabled(true);
        this.secondField.setEnabled(true);
    }

    @Override
    public String getValue() {
        String yearTxt = this.yearField.getText();
        String monthTxt = this.monthField.getText();
        String dayTxt = this.dayField.getText();
        String hourTxt = this.hourField.getText();
        String minTxt = this.minuteField.getText();
        String secTxt = this.secondField.getText();
        // An empty string comes back only when empties are allowed and all six boxes are blank. A
        // partly filled form falls through to the checks below, and a blank time box fails because
        // Integer.parseInt rejects it.
        if (this.allowEmpty && yearTxt.length() == 0 && monthTxt.length() == 0 && dayTxt.length() == 0 && hourTxt.length() == 0 && minTxt.length() == 0 && secTxt.length() == 0) {
            return "";
        }
        // Both checks run before formatting, so formatComponents only sees text that passed them;
        // for example, an hour of 24 or a minute of 60 returns null here.
        if (!DatePromptPanel.isValidDate(yearTxt, monthTxt, dayTxt) || !TimeField.isValidTimeText(hourTxt, minTxt, secTxt)) {
            return null;
        }
        String[] dateTimeFields = FieldFormatter.formatComponents(new String[]{yearTxt, monthTxt, dayTxt, hourTxt, minTxt, secTxt}, true);
        // The stored form is the six normalised parts in order, with dashes inside the date, one
        // space, then colons inside the time.
        String value = new StringBuffer().append(dateTimeFields[0]).append("-").append(dateTimeFields[1]).append("-").append(dateTimeFields[2]).append(" ").append(dateTimeFields[3]).append(":").append(dateTimeFields[4]).append(":").append(dateTimeFields[5]).toString();
        // The range test runs on the joined string, after field validation, so it never sees
        // malformed parts.
        if (!isInRange(value)) {
            return null;
        }
        return value;
    }

    @Override
    public void setValue(String s) {
        // If splitValue returns null or anything other than six parts, the boxes keep their
        // current text and no error is raised.
        String[] comps = FieldFormatter.splitValue(s, true);
        if (comps != null && comps.length == 6) {
            this.yearField.setText(comps[0]);
            this.monthField.setText(comps[1]);
            this.dayField.setText(comps[2]);
            this.hourField.setText(comps[3]);
            this.minuteField.setText(comps[4]);
            this.secondField.setText(comps[5]);
        }
    }

    @Override
    public void requestFocus() {
        // Selecting the year text before focusing lets the first keystroke replace it, so editing
        // starts at the leftmost box.
        this.yearField.selectAll();
        this.yearField.requestFocus();
    }

    @Override
    public int getType() {
        // Reports the same type code as TimeField.
        return 2;
    }
}
