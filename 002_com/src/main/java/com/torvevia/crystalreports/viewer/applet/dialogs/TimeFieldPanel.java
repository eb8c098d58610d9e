/*
 * Shows three captioned AWT text boxes for hour, minute and second, and converts between their
 * text and an H:M:S string. Typing in a box calls the inherited valueChanged, and Enter calls
 * valueCommitted. getValue validates with the static isValidTime, normalises the parts through
 * ParameterDefinition.formatParts, and lets the inherited isAcceptable reject the joined result.
 * setValue splits a string back into the boxes through ParameterDefinition.splitParts.
 * DateTimeFieldPanel also calls isValidTime, so its rules govern both panels.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.LocaleSource;
import com.torvevia.crystalreports.viewer.core.ParameterDefinition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class TimeFieldPanel extends FieldPanel implements ParameterField {
    private LocaleSource strings;
    private TextField hourField;
    private TextField minuteField;
    private TextField secondField;

    /**
     * Stores the definition in the inherited parameter field, then lays out captions in row 0 and
     * boxes in row 1, with columns 0 to 2 for hour, minute and second.
     */
    public TimeFieldPanel(LocaleSource localeSource, ParameterDefinition definition) {
        super();
        strings = localeSource;
        parameter = definition;
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        // The shared constraints object is safe to reuse, because GridBagLayout.setConstraints
        // keeps a copy for each component.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        Label hourLabel = new Label(strings.hourCaption);
        add(hourLabel);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        layout.setConstraints(hourLabel, constraints);
        Label minuteLabel = new Label(strings.minuteCaption);
        add(minuteLabel);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.SOUTH;
        layout.setConstraints(minuteLabel, constraints);
        Label secondLabel = new Label(strings.secondCaption);
        add(secondLabel);
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.SOUTHWEST;
        layout.setConstraints(secondLabel, constraints);
        hourField = new TextField(2);
        add(hourField);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTHEAST;
        layout.setConstraints(hourField, constraints);
        minuteField = new TextField(2);
        add(minuteField);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(minuteField, constraints);
        secondField = new TextField(2);
        add(secondField);
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        layout.setConstraints(secondField, constraints);
        // Runs last, because it attaches listeners to all three boxes and needs them to exist.
        addListeners();
    }

    private void addListeners() {
        // One listener serves all three boxes; 900 is TextEvent.TEXT_VALUE_CHANGED.
        TextListener textListener = new TextListener() {
            public void textValueChanged(TextEvent event) {
                if (event.getID() == 900) {
                    TimeFieldPanel.this.valueChanged();
                }
            }
        };
        hourField.addTextListener(textListener);
        minuteField.addTextListener(textListener);
        secondField.addTextListener(textListener);
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                TimeFieldPanel.this.valueCommitted();
            }
        };
        hourField.addActionListener(actionListener);
        minuteField.addActionListener(actionListener);
        secondField.addActionListener(actionListener);
    }

    /**
     * The boxes are enabled after the panel and disabled before it, so they always follow the
     * panel's state.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            super.setEnabled(true);
            enableFields();
        } else {
            disableFields();
            super.setEnabled(false);
        }
    }

    private void disableFields() {
        hourField.setEnabled(false);
        minuteField.setEnabled(false);
        secondField.setEnabled(false);
    }

    private void enableFields() {
        hourField.setEnabled(true);
        minuteField.setEnabled(true);
        secondField.setEnabled(true);
    }

    /**
     * Package-visible and static so that DateTimeFieldPanel can reuse it; any change here also
     * changes which date-times are accepted.
     */
    static boolean isValidTime(String hourText, String minuteText, String secondText) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        int hourValue;
        int minuteValue;
        int secondValue;
        // An empty or null string, or one with spaces or letters, makes Integer.parseInt throw
        // NumberFormatException, so a blank box makes the whole time invalid.
        try {
            hourValue = Integer.parseInt(hourText);
            minuteValue = Integer.parseInt(minuteText);
            secondValue = Integer.parseInt(secondText);
        } catch (NumberFormatException e) {
            return false;
        }
        return isInRange(hourValue, minuteValue, secondValue);
    }

    /**
     * Hours run from 0 to 23, and minutes and seconds from 0 to 59. For example, 23:59:59 passes,
     * while 24:00:00, 12:60:00 and -1:00:00 fail.
     */
    private static boolean isInRange(int hour, int minute, int second) {
        return hour >= 0 && hour < 24 && minute >= 0 && minute < 60 && second >= 0 && second < 60;
    }

    /**
     * Returns null both for unparsable or out-of-range text and for a value that isAcceptable
     * rejects.
     */
    public String getValue() {
        String hourText = hourField.getText();
        String minuteText = minuteField.getText();
        String secondText = secondField.getText();
        if (!isValidTime(hourText, minuteText, secondText)) {
            return null;
        }
        // The flag is false here and true in DateTimeFieldPanel. Parts are read at indexes 0 to 2
        // and joined as H:M:S.
        String[] parts = ParameterDefinition.formatParts(new String[] { hourText, minuteText, secondText },
                false);
        String value = new StringBuffer().append(parts[0]).append(":").append(parts[1]).append(":")
                .append(parts[2]).toString();
        return isAcceptable(value) ? value : null;
    }

    /**
     * Only a split of exactly three pieces is applied; otherwise the boxes keep their old text and
     * no error is raised.
     */
    public void setValue(String value) {
        String[] parts = ParameterDefinition.splitParts(value, false);
        if (parts != null && parts.length == 3) {
            hourField.setText(parts[0]);
            minuteField.setText(parts[1]);
            secondField.setText(parts[2]);
        }
    }

    /**
     * Selecting the hour text first lets the next keystroke replace it.
     */
    public void focusField() {
        hourField.selectAll();
        hourField.requestFocus();
    }

    /**
     * Returns the same constant as DateTimeFieldPanel.getKind.
     */
    public int getKind() {
        return 2;
    }
}
