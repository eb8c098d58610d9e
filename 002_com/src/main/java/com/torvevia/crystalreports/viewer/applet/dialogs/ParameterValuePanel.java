/*
 * Edits or picks one parameter value and reports its completeness through the inherited
 * refreshState and notifyIfComplete. The constructor builds one of two layouts. An editable panel
 * gets an editor chosen by kind, with an optional list of offered values beneath it. Any other
 * panel gets a choice, and kind 2 always gets the choice. Values offered through applyField
 * collect in options and are copied into the list or choice in addNotify. selectedValue holds the
 * option the user picked; while it is null, getField parses the editor text instead.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.LocaleSource;
import com.torvevia.crystalreports.viewer.core.ParameterDefinition;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

class ParameterValuePanel extends ObservablePanel implements InputPanel {
    private LocaleSource messages;
    private int kind;
    private boolean selectionFlag;
    private ParameterField valueEditor;
    private List valueList;
    private Choice valueChoice;
    /**
     * Picked option from options, or a value stored by setFields; null makes getField and
     * isComplete fall back to the editor text.
     */
    private ParameterDefinition selectedValue;
    /**
     * Offered ParameterDefinition values in the order applyField appended them; list and choice
     * indexes map straight onto this Vector.
     */
    private Vector options;
    private static final int GAP = 5;

    public ParameterValuePanel(LocaleSource messages, boolean showLabel, int kind, boolean selectionFlag, boolean editable, boolean showList, boolean textFieldFlag, ParameterDefinition defaultValue, String format) {
        super();
        options = new Vector();
        this.messages = messages;
        this.kind = kind;
        this.selectionFlag = selectionFlag;
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        GridBagConstraints constraints = new GridBagConstraints();
        // Default insets, kept so they can be restored after one component gets its own spacing;
        // reusing one constraints object works because GridBagLayout.setConstraints stores a copy.
        Insets insets = constraints.insets;
        Label label = null;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        int column = 0;
        if(showLabel) {
            constraints.weightx = 0;
            constraints.weighty = 0;
            label = new Label(this.messages.valueLabel);
            add(label);
            // column becomes 1 after the label, so the editor or choice lands in column 1; without
            // a label everything sits in column 0.
            constraints.gridx = column++;
            constraints.gridy = 1;
            constraints.insets = new Insets(0, 0, 0, 5);
            layout.setConstraints(label, constraints);
            constraints.insets = insets;
        }

        constraints.weightx = 1;
        constraints.weighty = 0;
        // kind 2 only offers its fixed values through a choice
        if(this.kind == 2) {
            editable = false;
        }

        if(editable) {
            // Kinds 0 and 1 share the simple field, kinds 3, 5 and 6 get their own panels, and any
            // other kind, 4 included, gets a text field built with textFieldFlag and format.
            switch(this.kind) {
                case 0: 
                case 1: {
                    valueEditor = new SimpleFieldPanel(defaultValue);
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    valueEditor = new DateValidator(this.messages, defaultValue);
                    break;
                }
                case 5: {
                    valueEditor = new DateTimeFieldPanel(this.messages, defaultValue);
                    break;
                }
                case 6: {
                    valueEditor = new TimeFieldPanel(this.messages, defaultValue);
                    break;
                }
                default: {
                    valueEditor = new TextFieldPanel(textFieldFlag, defaultValue, format);
                    break;
                }
            }

            constraints.gridwidth = 1;
            // The editor spans rows 0 and 1 of its column, next to the label in row 1.
            constraints.gridheight = 2;
            add(((Component)valueEditor));
            constraints.gridx = column;
            constraints.gridy = 0;
            layout.setConstraints(((Component)valueEditor), constraints);
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            // An edit re-evaluates the selection and completeness; a commit from the editor is
            // forwarded as a value event.
            valueEditor.addInputListener(new InputListener() {
                public void valueChanged(ParameterField field) {
                    ParameterValuePanel.this.onEditorChanged();
                }

                public void valueCommitted(ParameterField field) {
                    ParameterValuePanel.this.notifyIfComplete();
                }
            });
            // For a multi-row editor an empty label fills row 0 above the real label; column is 1
            // here, so the filler goes to gridx 0.
            if(valueEditor.getRowCount() > 1 && showLabel) {
                constraints.weightx = 0;
                constraints.weighty = 0;
                label = new Label("");
                add(label);
                constraints.gridx = column - 1;
                constraints.gridy = 0;
                layout.setConstraints(label, constraints);
                constraints.weightx = 1;
                constraints.weighty = 0;
            }

            if(showList) {
                // Four visible rows with single selection, placed in row 2 below the editor.
                valueList = new List(4, false);
                add(valueList);
                constraints.gridx = column;
                constraints.gridy = 2;
                layout.setConstraints(valueList, constraints);
                valueList.setBackground(Color.white);
            }
        }
        else {
            // A non-editable panel shows the offered values in a choice on the label's row.
            valueChoice = new Choice();
            add(valueChoice);
            constraints.gridx = column;
            constraints.gridy = 1;
            layout.setConstraints(valueChoice, constraints);
            if(this.kind == 2) {
                // Kind 2 is seeded with two values built from the locale with true and false, and
                // the first is preselected.
                selectedValue = new ParameterDefinition(this.messages.locale, true);
                applyField(selectedValue);
                applyField(new ParameterDefinition(this.messages.locale, false));
            }
        }

        addListeners();
    }

    private void addListeners() {
        if(valueList != null) {
            valueList.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    // Only ItemEvent.SELECTED (value 1) updates the value; deselection events are
                    // ignored.
                    if(event.getStateChange() == 1) {
                        ParameterValuePanel.this.onListSelected();
                    }
                }
            });
            // A List action event, such as a double click, commits the value.
            valueList.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    ParameterValuePanel.this.notifyIfComplete();
                }
            });
        }

        if(valueChoice != null) {
            valueChoice.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    if(event.getStateChange() == 1) {
                        ParameterValuePanel.this.onChoiceSelected();
                    }
                }
            });
            // An AWT Choice has no action event, so Enter is caught with a key listener instead.
            valueChoice.addKeyListener(new EnterKeyAdapter(this));
        }
    }

    /**
     * Runs when the native peer is created and copies every option into the list or the choice.
     * With no selection, a choice falls back to its first item. With an editor, the value text is
     * written into it and matched in the list. Otherwise, the choice selects the item with the
     * value's display text. refreshState then reports the result.
     */
    public synchronized void addNotify() {
        String text;
        int i;
        for(i = 0; i < options.size(); ++i) {
            text = ((ParameterDefinition)options.elementAt(i)).getDisplayText();
            if(valueList != null) {
                valueList.add(text);
            }
            else if(valueChoice != null) {
                valueChoice.addItem(text);
            }
        }

        if(selectedValue == null) {
            if(valueChoice != null) {
                selectChoice("");
            }
        }
        else if(valueEditor != null) {
            valueEditor.setText(selectedValue.getValueText());
            if(valueList != null) {
                selectByName(selectedValue.getValueText());
            }
        }
        else if(valueChoice != null) {
            selectChoice(selectedValue.getDisplayText());
        }

        refreshState();
        super.addNotify();
    }

    /**
     * Selects the first option whose value text equals name ignoring case, so "abc" matches an
     * option "ABC", and makes it selectedValue. Without a match both selectedValue and the list
     * selection are cleared. Both callers check valueList first.
     */
    private void selectByName(String name) {
        if(name == null) {
            return;
        }

        for(int i = 0; i < options.size(); ++i) {
            ParameterDefinition option = (ParameterDefinition)options.elementAt(i);
            if(name.equalsIgnoreCase(option.getValueText())) {
                selectedValue = option;
                valueList.select(i);
                return;
            }
        }

        selectedValue = null;
        int selectedIndex = valueList.getSelectedIndex();
        if(selectedIndex >= 0) {
            valueList.deselect(selectedIndex);
        }
    }

    /**
     * Selects the item with this display text, or item 0 when nothing is selected afterwards. The
     * option at that index becomes selectedValue, which relies on choice items matching options
     * index for index.
     */
    private void selectChoice(String text) {
        valueChoice.select(text);
        if(valueChoice.getSelectedIndex() < 0) {
            valueChoice.select(0);
        }

        selectedValue = (ParameterDefinition)options.elementAt(valueChoice.getSelectedIndex());
    }

    /**
     * Typing drops the picked option, so getField parses the text, unless the text matches a
     * listed value, which then becomes the selection again.
     */
    void onEditorChanged() {
        selectedValue = null;
        if(valueList != null) {
            selectByName(valueEditor.getText());
        }

        refreshState();
    }

    /**
     * valueList is only built alongside an editor, so valueEditor is non-null here; the picked
     * option's value text is copied into it.
     */
    void onListSelected() {
        if(valueList.getSelectedItem() != null) {
            selectedValue = (ParameterDefinition)options.elementAt(valueList.getSelectedIndex());
            valueEditor.setText(selectedValue.getValueText());
        }

        refreshState();
    }

    /**
     * The choice index maps directly onto options.
     */
    void onChoiceSelected() {
        selectedValue = (ParameterDefinition)options.elementAt(valueChoice.getSelectedIndex());
        refreshState();
    }

    /**
     * An AWT container does not pass its enabled state to its children, so each widget is switched
     * too; the panel is enabled first and disabled last.
     */
    public void setEnabled(boolean enabled) {
        if(enabled) {
            super.setEnabled(true);
            enableControls();
        }
        else {
            disableControls();
            super.setEnabled(false);
        }
    }

    private void disableControls() {
        if(valueEditor != null) {
            ((Component)valueEditor).setEnabled(false);
        }

        if(valueList != null) {
            valueList.setEnabled(false);
        }

        if(valueChoice != null) {
            valueChoice.setEnabled(false);
        }
    }

    private void enableControls() {
        if(valueEditor != null) {
            ((Component)valueEditor).setEnabled(true);
        }

        if(valueList != null) {
            valueList.setEnabled(true);
        }

        if(valueChoice != null) {
            valueChoice.setEnabled(true);
        }
    }

    /**
     * Returns 1 whatever the kind field holds.
     */
    public int getKind() {
        return 1;
    }

    /**
     * The index is ignored. A picked option is returned as it is; otherwise the editor text, with
     * null read as empty, is parsed by ParameterDefinition.fromText using kind and selectionFlag.
     */
    public ParameterDefinition getField(int index) {
        if(selectedValue != null) {
            return selectedValue;
        }

        String text = valueEditor.getText();
        if(text == null) {
            text = "";
        }

        ParameterDefinition result = ParameterDefinition.fromText(messages.locale, text, kind, selectionFlag);
        return result;
    }

    /**
     * Only stores the value; addNotify reads it when it fills the widgets.
     */
    public void setFields(ParameterDefinition value) {
        selectedValue = value;
    }

    /**
     * Complete when an option is picked or the editor returns non-null text, so an empty string
     * counts; with neither a selection nor an editor it is incomplete.
     */
    public boolean isComplete() {
        if(selectedValue != null) {
            return true;
        }

        boolean complete = valueEditor == null || valueEditor.getText() == null ? false : true;
        return complete;
    }

    /**
     * For example, options A and B plus a kind-2 value b leave A and b, with the new value
     * appended last; other kinds simply append, duplicates included.
     */
    public void applyField(ParameterDefinition value) {
        // for kind 2 a value replaces an existing one with the same text
        if(kind == 2) {
            String text = value.getValueText();
            for(int i = 0; i < options.size(); ++i) {
                if(((ParameterDefinition)options.elementAt(i)).getValueText().equalsIgnoreCase(text)) {
                    options.removeElementAt(i);
                    break;
                }
            }
        }

        options.addElement(value);
    }

    /**
     * Focuses the editor when there is one, otherwise the choice.
     */
    public void focusField() {
        if(valueEditor != null) {
            valueEditor.focusInput();
        }
        else if(valueChoice != null) {
            valueChoice.requestFocus();
        }
    }
}
