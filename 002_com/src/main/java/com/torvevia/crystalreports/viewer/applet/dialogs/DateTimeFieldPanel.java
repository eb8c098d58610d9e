/*
 * Shows six captioned AWT text boxes for year, month, day, hour, minute and second, and converts
 * between their text and a single date-time string. Typing in any box calls the inherited
 * valueChanged, and pressing Enter calls valueCommitted. getValue checks the date part with
 * DateValidator and the time part with TimeFieldPanel.isValidTime. It then passes all six parts
 * through ParameterDefinition.formatParts, joins them as Y-M-D H:M:S, and lets the inherited
 * isAcceptable reject the result. setValue runs the other way through
 * ParameterDefinition.splitParts.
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

class DateTimeFieldPanel extends FieldPanel implements ParameterField {
    /**
     * Read only in the constructor, to caption the six labels.
     */
    private LocaleSource strings;
    /**
     * The boxes hold only the user's raw text; nothing is parsed or checked until getValue runs.
     */
    private TextField yearField;
    private TextField monthField;
    private TextField dayField;
    private TextField hourField;
    private TextField minuteField;
    private TextField secondField;

    /**
     * Stores the definition in the inherited parameter field, then builds a two-row grid: captions
     * in row 0 and boxes in row 1, with columns 0 to 5 running from year to second.
     */
    public DateTimeFieldPanel(LocaleSource localeSource, ParameterDefinition definition) {
        super();
        strings = localeSource;
        parameter = definition;
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        // One constraints object is reused for all twelve components. This works because
        // GridBagLayout.setConstraints keeps its own copy, so later changes to gridx, gridy or
        // anchor do not move components placed earlier.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        Label yearLabel = new Label(strings.yearCaption);
        add(yearLabel);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        layout.setConstraints(yearLabel, constraints);
        Label monthLabel = new Label(strings.monthCaption);
        add(monthLabel);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.SOUTH;
        layout.setConstraints(monthLabel, constraints);
        Label dayLabel = new Label(strings.dayCaption);
        add(dayLabel);
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.SOUTH;
        layout.setConstraints(dayLabel, constraints);
        Label hourLabel = new Label(strings.hourCaption);
        add(hourLabel);
        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.SOUTH;
        layout.setConstraints(hourLabel, constraints);
        Label minuteLabel = new Label(strings.minuteCaption);
        add(minuteLabel);
        constraints.gridx = 4;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.SOUTH;
        layout.setConstraints(minuteLabel, constraints);
        Label secondLabel = new Label(strings.secondCaption);
        add(secondLabel);
        constraints.gridx = 5;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.SOUTHWEST;
        layout.setConstraints(secondLabel, constraints);
        // The argument sets the visible width in columns, not a limit on input, so longer text can
        // still be typed into any box.
        yearField = new TextField(4);
        add(yearField);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTHEAST;
        layout.setConstraints(yearField, constraints);
        monthField = new TextField(2);
        add(monthField);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(monthField, constraints);
        dayField = new TextField(2);
        add(dayField);
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(dayField, constraints);
        hourField = new TextField(2);
        add(hourField);
        constraints.gridx = 3;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(hourField, constraints);
        minuteField = new TextField(2);
        add(minuteField);
        constraints.gridx = 4;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(minuteField, constraints);
        secondField = new TextField(2);
        add(secondField);
        constraints.gridx = 5;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        layout.setConstraints(secondField, constraints);
        // Must run after all six boxes exist, because it attaches listeners to each one; calling
        // it earlier would hit null fields.
        addListeners();
    }

    private void addListeners() {
        // One listener instance serves all six boxes, so valueChanged cannot tell which box
        // changed. The ID 900 is TextEvent.TEXT_VALUE_CHANGED.
        TextListener textListener = new TextListener() {
            public void textValueChanged(TextEvent event) {
                if (event.getID() == 900) {
                    DateTimeFieldPanel.this.valueChanged();
                }
            }
        };
        yearField.addTextListener(textListener);
        monthField.addTextListener(textListener);
        dayField.addTextListener(textListener);
        hourField.addTextListener(textListener);
        minuteField.addTextListener(textListener);
        secondField.addTextListener(textListener);
        // Enter in any of the six boxes reaches this shared listener and commits the whole panel.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                DateTimeFieldPanel.this.valueCommitted();
            }
        };
        yearField.addActionListener(actionListener);
        monthField.addActionListener(actionListener);
        dayField.addActionListener(actionListener);
        hourField.addActionListener(actionListener);
        minuteField.addActionListener(actionListener);
        secondField.addActionListener(actionListener);
    }

    /**
     * Enabling switches on the panel before its boxes, and disabling switches off the boxes before
     * the panel, so the boxes always follow the panel's state.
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
        yearField.setEnabled(false);
        monthField.setEnabled(false);
        dayField.setEnabled(false);
        hourField.setEnabled(false);
        minuteField.setEnabled(false);
        secondField.setEnabled(false);
    }

    private void enableFields() {
        yearField.setEnabled(true);
        monthField.setEnabled(true);
        dayField.setEnabled(true);
        hourField.setEnabled(true);
        minuteField.setEnabled(true);
        secondField.setEnabled(true);
    }

    /**
     * Returns null, rather than throwing, when the text does not form a valid value. For example,
     * hour text "25" fails the range check, and " 5" with a leading space fails integer parsing,
     * so both give null before any formatting happens.
     */
    public String getValue() {
        String yearText = yearField.getText();
        String monthText = monthField.getText();
        String dayText = dayField.getText();
        String hourText = hourField.getText();
        String minuteText = minuteField.getText();
        String secondText = secondField.getText();
        if (!DateValidator.isValidDate(yearText, monthText, dayText)
                || !TimeFieldPanel
                        .isValidTime(hourText, minuteText, secondText)) {
            return null;
        }
        // The flag is true here and false in TimeFieldPanel. The result is read at indexes 0 to 5,
        // so it must hold at least six entries.
        String[] parts = ParameterDefinition.formatParts(new String[] { yearText, monthText, dayText,
                hourText, minuteText, secondText }, true);
        String value = new StringBuffer().append(parts[0]).append("-").append(parts[1]).append("-")
                .append(parts[2]).append(" ").append(parts[3]).append(":").append(parts[4])
                .append(":").append(parts[5]).toString();
        // A value that passes both validators can still become null if the inherited isAcceptable
        // rejects it, so callers see a single null for every kind of failure.
        return isAcceptable(value) ? value : null;
    }

    /**
     * Only a split of exactly six pieces is applied. Any other result, including null, leaves all
     * six boxes with their previous text and raises no error.
     */
    public void setValue(String value) {
        String[] parts = ParameterDefinition.splitParts(value, true);
        if (parts != null && parts.length == 6) {
            yearField.setText(parts[0]);
            monthField.setText(parts[1]);
            dayField.setText(parts[2]);
            hourField.setText(parts[3]);
            minuteField.setText(parts[4]);
            secondField.setText(parts[5]);
        }
    }

    /**
     * Selecting the year text before requesting focus makes the next keystroke replace it rather
     * than append to it.
     */
    public void focusField() {
        yearField.selectAll();
        yearField.requestFocus();
    }

    /**
     * Returns the same constant as TimeFieldPanel.getKind.
     */
    public int getKind() {
        return 2;
    }
}
