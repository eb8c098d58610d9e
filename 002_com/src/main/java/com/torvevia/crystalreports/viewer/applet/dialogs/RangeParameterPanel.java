/*
 * Edits a range parameter with two ParameterValuePanels for the start and end, each with an
 * include checkbox and an unbounded checkbox. Each child reports completeness through a listener
 * that stores it in startReady or endReady and then refreshes this panel's state. The range is
 * complete when each side is either unbounded or ready. A committed value on either side becomes a
 * value event here only when the whole range is complete. The unbounded handlers keep at least one
 * side bounded. getField and setFields convert between the checkbox states and a
 * ParameterDefinition range.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.LocaleSource;
import com.torvevia.crystalreports.viewer.core.ParameterDefinition;

import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RangeParameterPanel extends ObservablePanel implements InputPanel {
    private LocaleSource messages;
    private ParameterValuePanel startValuePanel;
    private ParameterValuePanel endValuePanel;
    private Checkbox includeStart;
    private Checkbox includeEnd;
    private Checkbox startUnbounded;
    private Checkbox endUnbounded;
    /**
     * Last completeness reported by each child; both start false until the child reports a change.
     */
    boolean startReady;
    boolean endReady;
    private static final int SPACING = 5;

    public RangeParameterPanel(LocaleSource messages, int kind, boolean selectionFlag, boolean editable, boolean showList, ParameterDefinition defaultValue, String format) {
        super();
        this.messages = messages;
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        GridBagConstraints constraints = new GridBagConstraints();
        // Default insets, restored after each spaced component; setConstraints stores a copy, so
        // the shared constraints object can be changed afterwards.
        Insets insets = constraints.insets;
        constraints.fill = GridBagConstraints.BOTH;
        // Row 0 holds the title across all three columns.
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        Label label = new Label(this.messages.rangeLabel);
        add(label);
        constraints.gridx = 0;
        constraints.gridy = 0;
        layout.setConstraints(label, constraints);
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        // The separator sits in column 1 of row 1, between the two value panels, with padding on
        // both sides.
        label = new Label(this.messages.rangeSeparatorLabel);
        add(label);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 5, 0, 5);
        layout.setConstraints(label, constraints);
        constraints.insets = insets;
        constraints.gridwidth = 1;
        constraints.gridheight = 2;
        constraints.weightx = 1;
        constraints.weighty = 0;
        // Both sides use the same kind, flags, default and format, with no label of their own and
        // textFieldFlag false; each spans rows 1 and 2 of its column.
        startValuePanel = new ParameterValuePanel(this.messages, false, kind, selectionFlag, editable, showList, false, defaultValue, format);
        add(startValuePanel);
        constraints.gridx = 0;
        constraints.gridy = 1;
        layout.setConstraints(startValuePanel, constraints);
        endValuePanel = new ParameterValuePanel(this.messages, false, kind, selectionFlag, editable, showList, false, defaultValue, format);
        add(endValuePanel);
        constraints.gridx = 2;
        constraints.gridy = 1;
        layout.setConstraints(endValuePanel, constraints);
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        // Row 3 holds the include checkboxes with a gap above them, and row 4 holds the unbounded
        // checkboxes, each under its value panel.
        includeStart = new Checkbox(this.messages.includeValueLabel);
        add(includeStart);
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.insets = new Insets(5, 0, 0, 0);
        layout.setConstraints(includeStart, constraints);
        constraints.insets = insets;
        includeEnd = new Checkbox(this.messages.includeValueLabel);
        add(includeEnd);
        constraints.gridx = 2;
        constraints.gridy = 3;
        constraints.insets = new Insets(5, 0, 0, 0);
        layout.setConstraints(includeEnd, constraints);
        constraints.insets = insets;
        startUnbounded = new Checkbox(this.messages.noLowerBoundLabel);
        add(startUnbounded);
        constraints.gridx = 0;
        constraints.gridy = 4;
        layout.setConstraints(startUnbounded, constraints);
        endUnbounded = new Checkbox(this.messages.noUpperBoundLabel);
        add(endUnbounded);
        constraints.gridx = 2;
        constraints.gridy = 4;
        layout.setConstraints(endUnbounded, constraints);
        // These listeners are added in the constructor, before the children's addNotify runs, so
        // the state each child reports there reaches startReady and endReady.
        startValuePanel.bindStrings(new ValueListener() {
            public void onStateChanged(InputPanel source, boolean ready) {
                startReady = ready;
                refreshState();
            }

            public void onValueChanged(InputPanel source) {
                // Calls this panel's notifyIfComplete, so a commit on one side is passed on only
                // once the other side is complete too.
                notifyIfComplete();
            }
        });
        endValuePanel.bindStrings(new ValueListener() {
            public void onStateChanged(InputPanel source, boolean ready) {
                endReady = ready;
                refreshState();
            }

            public void onValueChanged(InputPanel source) {
                notifyIfComplete();
            }
        });
        // Both ends start included and bounded.
        includeStart.setState(true);
        includeEnd.setState(true);
        addCheckBoxListeners();
    }

    private void addCheckBoxListeners() {
        startUnbounded.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                onStartUnboundedChanged();
            }
        });
        endUnbounded.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                onEndUnboundedChanged();
            }
        });
    }

    /**
     * For example, with the end already unbounded, ticking start unbounded disables the start side
     * and then re-enables the end side, which also unticks its unbounded box, so this handler
     * leaves one end bounded.
     */
    void onStartUnboundedChanged() {
        boolean startBounded = !startUnbounded.getState();
        int endBounded = !endUnbounded.getState()?1:0;
        setStartEnabled(startBounded);
        // at least one end of the range must stay bounded
        if(!startBounded && endBounded == 0) {
            setEndEnabled(true);
        }

        refreshState();
    }

    /**
     * Same logic as onStartUnboundedChanged, with the sides swapped.
     */
    void onEndUnboundedChanged() {
        boolean endBounded = !endUnbounded.getState();
        int startBounded = !startUnbounded.getState()?1:0;
        setEndEnabled(endBounded);
        // at least one end of the range must stay bounded
        if(!endBounded && startBounded == 0) {
            setStartEnabled(true);
        }

        refreshState();
    }

    /**
     * The value panel, include box and unbounded box of one side move together. On enabling,
     * include is set back to true only when its box was disabled, as after being unbounded, so an
     * include the user unticked survives a plain re-enable. Disabling clears include.
     * Checkbox.setState fires no item event, so the unbounded handlers do not run again.
     */
    private void setStartEnabled(boolean enabled) {
        startValuePanel.setEnabled(enabled);
        if(enabled) {
            if(!includeStart.isEnabled()) {
                includeStart.setState(true);
            }
        }
        else {
            includeStart.setState(false);
        }

        includeStart.setEnabled(enabled);
        startUnbounded.setState(!enabled);
    }

    /**
     * Same steps as setStartEnabled, for the end side.
     */
    private void setEndEnabled(boolean enabled) {
        endValuePanel.setEnabled(enabled);
        if(enabled) {
            if(!includeEnd.isEnabled()) {
                includeEnd.setState(true);
            }
        }
        else {
            includeEnd.setState(false);
        }

        includeEnd.setEnabled(enabled);
        endUnbounded.setState(!enabled);
    }

    /**
     * Children of an AWT container keep their own enabled state, so they are switched explicitly;
     * the panel is enabled before them and disabled after them.
     */
    public void setEnabled(boolean enabled) {
        if(enabled) {
            super.setEnabled(true);
            enableControls();
        }
        else {
            disableAll();
            super.setEnabled(false);
        }
    }

    public void disableAll() {
        startValuePanel.setEnabled(false);
        endValuePanel.setEnabled(false);
        includeStart.setEnabled(false);
        includeEnd.setEnabled(false);
        startUnbounded.setEnabled(false);
        endUnbounded.setEnabled(false);
    }

    /**
     * Restores each side from its unbounded box instead of enabling everything, so an unbounded
     * side stays disabled.
     */
    private void enableControls() {
        startUnbounded.setEnabled(true);
        endUnbounded.setEnabled(true);
        boolean bounded = !startUnbounded.getState();
        startValuePanel.setEnabled(bounded);
        includeStart.setEnabled(bounded);
        bounded = !endUnbounded.getState();
        endValuePanel.setEnabled(bounded);
        includeEnd.setEnabled(bounded);
    }

    /**
     * Returns 1, as ParameterValuePanel does.
     */
    public int getKind() {
        return 1;
    }

    /**
     * An unbounded side contributes a null value and include false; a bounded side contributes its
     * child's value and its include box state.
     */
    public ParameterDefinition getField(int index) {
        ParameterDefinition start = null;
        boolean startIncluded = false;
        boolean bounded = !startUnbounded.getState();
        if(bounded) {
            start = startValuePanel.getField(0);
            startIncluded = includeStart.getState();
        }

        ParameterDefinition end = null;
        boolean endIncluded = false;
        bounded = !endUnbounded.getState();
        if(bounded) {
            end = endValuePanel.getField(0);
            endIncluded = includeEnd.getState();
        }

        ParameterDefinition result = new ParameterDefinition(start, startIncluded, end, endIncluded);
        return result;
    }

    /**
     * The include state is set after setStartEnabled and setEndEnabled run, so a side that has a
     * value keeps its loaded include state. A side without a value ends up unbounded with include
     * false.
     */
    public void setFields(ParameterDefinition value) {
        // The child only stores the value; it reaches the child's widgets when that child's
        // addNotify runs.
        startValuePanel.setFields(value.getStartValue());
        setStartEnabled(value.hasStartValue());
        includeStart.setState(value.hasStartValue() && value.isStartIncluded());
        endValuePanel.setFields(value.getEndValue());
        setEndEnabled(value.hasEndValue());
        includeEnd.setState(value.hasEndValue() && value.isEndIncluded());
    }

    /**
     * For example, start unbounded with end ready gives true; both sides bounded with only the
     * start ready gives false.
     */
    public boolean isComplete() {
        boolean startBounded = !startUnbounded.getState();
        boolean endBounded = !endUnbounded.getState();
        return (!startBounded || startReady) && (!endBounded || endReady) ? true : false;
    }

    /**
     * Offers the range's start value to the start panel's options and its end value to the end
     * panel's options.
     */
    public void applyField(ParameterDefinition value) {
        startValuePanel.applyField(value.getStartValue());
        endValuePanel.applyField(value.getEndValue());
    }

    /**
     * Focus always goes to the start side.
     */
    public void focusField() {
        startValuePanel.focusField();
    }
}
