/*
 * Lets the user choose values for one parameter. Kind 2 on a panel that is not optional shows a
 * true/false radio pair; any other case shows a list, with an editor above it when
 * allowMemoOrDateTime is set. The choices build up in values through setFormatted, and the current
 * choice is kept in selectedValues. List selection, radio clicks, editor changes, selectValues and
 * setFieldValue all fill selectedValues. Each user-driven change calls notifyChanged, and the
 * panel is ready when something is selected or the editor returns a non-null value. addNotify
 * fills the list or the radio labels from values and applies the first stored choice, and
 * double-click, Enter and editor activation go through notifyActivated.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;
import com.torvevia.crystalreports.viewer.core.FieldFormatter;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//--------------------------------------------------------------------------
//  Module:
//    ValueListPanel.java
//
//  Description:
//    An object that allows the user to easily choose from a set of list
//    labels. Radio buttons are used for boolean values that cannot be
//    null. A list box, optionally below an editor, is used for all
//    other values.
//--------------------------------------------------------------------------
class ValueListPanel
    extends AbstractValuePanel
    implements PromptPanel
{
    //----------------------------------------------------------------------
    // Instance variables
    //----------------------------------------------------------------------

    // Type information
    private boolean nullable;
    /**
     * multiSelect picks the list's selection mode; nullable is only passed on when editor text is
     * parsed in getFieldValue.
     */
    private boolean multiSelect;

    // Editors
    private ParameterEditor editor = null;

    // Value components
    private JList        valueList;
    /**
     * Row i of listModel shows element i of values, because addNotify appends them in order;
     * onListSelectionChanged and selectValue rely on these matching indices.
     */
    private DefaultListModel listModel;
    /**
     * The radio buttons exist only in radio mode, where valueList, listModel and editor stay null;
     * every null check in this class depends on this split.
     */
    private JRadioButton firstRadio;
    private JRadioButton secondRadio;

    // Value data
    private Vector selectedValues = new Vector();
    /**
     * The available choices in order; on an optional panel setFormatted puts a null value first.
     * selectedValues holds the current choice, usually elements taken from this vector.
     */
    private Vector values = new Vector();


    //----------------------------------------------------------------------
    // ValueListPanel()
    //----------------------------------------------------------------------
    public ValueListPanel (ViewerStrings viewer,
                           int               kind,
                           boolean           nullable,
                           boolean           multiSelect,
                           boolean           allowMemoOrDateTime,
                           boolean           allowBlank,
                           FieldFormatter   value,
                           String            pattern,
                           boolean           isOptional)
    {
        super(viewer, kind, isOptional);
        this.nullable = nullable;
        this.multiSelect = multiSelect;

        //
        // Quick setup of the layout using a grid bag
        //
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        //
        // Boolean values that cannot be null are chosen with two radio buttons
        //
        if ((kind == 2) && !optional) {
            // Radio mode is chosen only when optional is false, so setFormatted adds no null entry
            // here.
            firstRadio = new JRadioButton(viewer.coreStrings.trueLabel);
            c.gridx = 0;
            c.gridy = 0;
            c.anchor = GridBagConstraints.PAGE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1D;
            c.weighty = 0D;
            add(firstRadio, c);

            secondRadio = new JRadioButton(viewer.coreStrings.falseLabel);
            c.gridx = 0;
            c.gridy = 1;
            add(secondRadio, c);

            ButtonGroup bg = new ButtonGroup();
            bg.add(firstRadio);
            bg.add(secondRadio);

            // Adds true and then false, so values index 0 is true and index 1 is false, matching
            // firstRadio and secondRadio in addNotify and onRadioChanged.
            setFormatted(new FieldFormatter(viewer.coreStrings, true));
            setFormatted(new FieldFormatter(viewer.coreStrings, false));
        }

        //
        // Otherwise, we're a list choice
        //
        else {
            //
            // If we have a field to type in
            //
            if (allowMemoOrDateTime) {
                //
                // Set the starting layout
                //
                c.gridx = 0;
                c.gridy = 0;
                c.anchor = GridBagConstraints.LINE_START;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.weightx = 1D;
                c.weighty = 0D;

                // This branch can see kind 2 only on an optional panel, and createEditor returns
                // null for kind 2, so that list has no editor.
                editor = createEditor(allowBlank, value, pattern);

                //
                // Constrain the date/time widgets that don't have a use for
                // defining their expansion
                //
                switch (kind) {
                // The editors built for kinds 3, 5 and 6 (DatePromptPanel, DateTimeField,
                // TimeField) are held at their preferred size and not stretched across the row.
                case 3:
                case 5:
                case 6:
                    ((Component)editor).setMinimumSize(((Component)editor).getPreferredSize());
                    c.fill = GridBagConstraints.NONE;
                    break;
                default:
                    //
                    // Allow editor to work out its own best usage of the space
                    //
                    break;
                }

                //
                // Add the editor and the other components
                //
                if (editor != null) {
                    add((Component)editor, c);
                }
            }

            //
            // Add the list box
            //
            listModel = new DefaultListModel();
            valueList = new JList(listModel);
            // Shows eight rows; single selection unless multiSelect, and SingleValuePanel builds
            // these panels with multiSelect false.
            valueList.setVisibleRowCount(8);
            valueList.setSelectionMode(multiSelect
                                       ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                       : ListSelectionModel.SINGLE_SELECTION);
            JScrollPane scrollpane =
            new JScrollPane(valueList,
                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            //
            // Add it below the choice box if we have one
            //
            c.gridx = 0;
            // The list goes in row 1 under the editor, or in row 0 when there is none; its
            // vertical weight of 1 gives it all spare height.
            c.gridy = allowMemoOrDateTime ? 1 : 0;
            c.anchor = GridBagConstraints.CENTER;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1D;
            c.weighty = 1D;
            add(scrollpane, c);
        }

        //
        // Attach our listeners
        //
        addListeners();
    }


    //----------------------------------------------------------------------
    // createEditor()
    //----------------------------------------------------------------------
    private ParameterEditor createEditor(boolean           allowBlank,
                                         FieldFormatter   value,
                                         String            pattern)
    {
        // Get an editor for the type
        switch (kind) {
        // Kinds 0 and 1 share NumberPromptPanel; kinds 3, 5 and 6 get the date, date-time and time
        // editors; any other kind, 4 included, gets a MaskedTextField that uses allowBlank and
        // pattern.
        case 0:
        case 1:
            return new NumberPromptPanel(value, optional);
        case 2:
            return null;
        case 3:
            return new DatePromptPanel(viewer, value, optional);
        case 5:
            return new DateTimeField(viewer, value, optional);
        case 6:
            return new TimeField(viewer, value, optional);
        default:
            return new MaskedTextField(allowBlank,
                                       value,
                                       pattern,
                                       optional);
        }
    }


    //----------------------------------------------------------------------
    // addListeners()
    //----------------------------------------------------------------------
    private void addListeners() {
        //
        // Watch the editor for changes and activation
        //
        if (editor != null) {
            // Editor changes re-match the typed text against the list, and editor activation is
            // passed on as an activation request.
            editor.addObserver(new ParameterObserver() {
                public void editorChanged(ParameterEditor source) {
                    onEditorChanged();
                }
                public void editorActivated(ParameterEditor source) {
                    notifyActivated();
                }
            });
        }

        //
        // Watch for selections, focus and double clicks on the list
        //
        if (valueList != null) {
            // Selection changes and gaining focus both rebuild selectedValues from the list's
            // current selection.
            valueList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    onListSelectionChanged();
                }
            });
            valueList.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    onListSelectionChanged();
                }
            });
            valueList.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // A double click asks for activation, which notifyActivated ignores unless the
                    // panel is ready.
                    if (e.getClickCount() == 2) {
                        notifyActivated();
                    }
                }
            });
            valueList.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // Enter on the list also asks for activation.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        notifyActivated();
                    }
                }
            });
        }

        //
        // Listen to the buttons as we would to a list box
        //
        if ((firstRadio != null) && (secondRadio != null)) {
            //
            // Act upon state changes, keystrokes and clicks the
            // same way we do for lists
            //
            ActionListener radioListener = new ActionListener() {
                // Action events come from user clicks; setSelected in selectRadio fires none, so
                // it fills selectedValues itself.
                public void actionPerformed(ActionEvent e) {
                    onRadioChanged();
                }
            };
            firstRadio.addActionListener(radioListener);
            secondRadio.addActionListener(radioListener);

            KeyAdapter keyListener = new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        notifyActivated();
                    }
                }
            };
            firstRadio.addKeyListener(keyListener);
            secondRadio.addKeyListener(keyListener);

            MouseAdapter mouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        notifyActivated();
                    }
                }
            };
            firstRadio.addMouseListener(mouseListener);
            secondRadio.addMouseListener(mouseListener);
        }
    }


    //----------------------------------------------------------------------
    // addNotify()
    //----------------------------------------------------------------------
    public synchronized void addNotify() {
        // Adds every entry of values to the list, or uses them to label the radios, each time the
        // panel gains a native peer.
        String activeValue;

        //
        // Start out with everything but the selected data set
        //
        for (int index = 0; index < values.size(); index ++) {
            //
            // Add it to the list of values
            //
            activeValue = ((FieldFormatter)values.elementAt(index)).getDisplayText();
            if (valueList != null) {
                // An empty display text is listed as one space, so the row still has text to
                // render.
                if (activeValue.length() == 0) {
                    activeValue = " ";
                }
                listModel.addElement(activeValue);
            }

            //
            // Or apply to the button list
            //
            else if ((firstRadio != null) && (secondRadio != null)) {
                //
                // Apply as string to first button
                //
                if (index == 0) {
                    // Index 0 labels the first radio and any later index the second; radio mode
                    // holds two values.
                    firstRadio.setText(activeValue);
                }

                //
                // Apply as string to second button
                //
                else {
                    secondRadio.setText(activeValue);
                }
            }
        }

        //
        // Then apply the first selected value, if any
        //
        if (selectedValues.size() > 0) {
            // Only the first stored choice is applied, by its value text rather than its display
            // text.
            activeValue = ((FieldFormatter)selectedValues.
                               firstElement()).getValueText();

            //
            // Apply to the editor
            //
            if (editor != null) {
                editor.setValue(activeValue);
            }

            //
            // Select the matching item in the value list
            //
            if (valueList != null) {
                // If the text matches no listed value, selectedValues ends empty and readiness
                // then rests on the editor alone.
                selectValue(activeValue);
            }

            //
            // Or apply to the button list
            //
            if ((firstRadio != null) && (secondRadio != null)) {
                selectRadio(activeValue);
            }
        }

        //
        // Update our readiness state
        //
        notifyChanged();

        //
        // Call the standard method
        //
        super.addNotify();
    }


    //----------------------------------------------------------------------
    // selectValue()
    //----------------------------------------------------------------------
    private void selectValue(String selectedValue) {
        // A null text returns before the selection is cleared.
        if (selectedValue == null) return;
        String listValue;
        selectedValues.clear();

        // Matches value text case-insensitively and stops at the first match, so of two entries
        // differing only in case the earlier one wins.
        for (int index = 0; index < values.size(); index++) {
            FieldFormatter val = (FieldFormatter) values.elementAt(index);
            listValue = val.getValueText();
            if (selectedValue.equalsIgnoreCase(listValue)) {
                selectedValues.addElement(val);

                // setSelectedIndex fires the list selection listener, which rebuilds
                // selectedValues from the list and copies the text into the editor.
                this.valueList.setSelectedIndex(index);
                this.valueList.ensureIndexIsVisible(index);
                return;
            }
        }

        // Deselect all the list items if no match
        this.valueList.clearSelection();
    }


    //----------------------------------------------------------------------
    // selectRadio()
    //----------------------------------------------------------------------
    private void selectRadio(String selectedValue) {
        // Same matching as selectValue; a text that matches nothing leaves selectedValues empty
        // and both radios unchanged.
        String listValue;
        selectedValues.clear();

        for (int index = 0; index < values.size(); index++) {
            FieldFormatter val = (FieldFormatter) values.elementAt(index);
            listValue = val.getValueText();

            if (selectedValue.equalsIgnoreCase(listValue)) {
                selectedValues.addElement(val);
                if (index == 0) {
                    firstRadio.setSelected(true);
                } else {
                    secondRadio.setSelected(true);
                }

                return;
            }

        }
    }


    //----------------------------------------------------------------------
    // onEditorChanged()
    //----------------------------------------------------------------------
    void onEditorChanged() {
        // selectValue needs valueList, which is always present when an editor exists. Example:
        // list holds "10"; typing "10" selects that row, while typing "12" clears the selection,
        // so getCount is 1 through the editor and getFieldValue parses "12".
        selectedValues.clear();

         selectValue(editor.getValue());
         notifyChanged();
    }


    //----------------------------------------------------------------------
    // onListSelectionChanged()
    //----------------------------------------------------------------------
    void onListSelectionChanged() {
        // Every selected index is mapped to values by position; for a list, an empty selection
        // leaves selectedValues empty and readiness then rests on the editor.
        int[] selected;
        String val;
        selectedValues.clear();

        //
        // Find the entire set of selected items and add it to the list
        //
        selected = this.valueList.getSelectedIndices();
        for (int i = 0; i < selected.length; i ++) {
            // add the selected value to the list
            selectedValues.addElement(values.elementAt(selected[i]));

            //
            // Activate the first selected value in the editor, if any
            //
            if ((i == 0) && (editor != null)) {
                // Only the first selected value goes into the editor.
                val = ((FieldFormatter)selectedValues.
                    firstElement()).getValueText();
                editor.setValue(val);
            }
        }

        //
        // Notify observers of change
        //
        notifyChanged();
    }


    //----------------------------------------------------------------------
    // onRadioChanged()
    //----------------------------------------------------------------------
    void onRadioChanged() {
        int selected;
        selectedValues.clear();

        //
        // Translate selected item to button as a value
        //
        selected = firstRadio.isSelected() ? 0 : 1;
        // Index 0 is the first radio and 1 the second, matching the order the constructor set in
        // values.
        selectedValues.addElement(values.elementAt(selected));

        //
        // Notify observers of change
        //
        notifyChanged();
    }


    //----------------------------------------------------------------------
    // Mutators
    //----------------------------------------------------------------------

    //----------------------------------------------------------------------
    // setEnabled()
    //----------------------------------------------------------------------
    public void setEnabled(boolean enable) {
        // Same order as in SingleValuePanel: this panel is enabled before its children and
        // disabled after them.
        if (enable) {
            super.setEnabled(true);
            enableControls();
        } else {
            disableControls();
            super.setEnabled(false);
        }
    }


    //----------------------------------------------------------------------
    // disableControls()
    //----------------------------------------------------------------------
    private void disableControls() {
        // Disable all components
        if (editor != null) {
            ((Component) editor).setEnabled(false);
        }
        // Each component is touched only if this mode built it.
        if (valueList != null) {
            valueList.setEnabled(false);
        }
        if ((firstRadio != null) && (secondRadio != null)) {
            firstRadio.setEnabled(false);
            secondRadio.setEnabled(false);
        }
    }


    //----------------------------------------------------------------------
    // enableControls()
    //----------------------------------------------------------------------
    private void enableControls() {
        // Enable all components
        if (editor != null) {
            ((Component) editor).setEnabled(true);
        }
        if (valueList != null) {
            valueList.setEnabled(true);
        }
        if ((firstRadio != null) && (secondRadio != null)) {
            firstRadio.setEnabled(true);
            secondRadio.setEnabled(true);
        }
    }


    //----------------------------------------------------------------------
    // getAvailableCount()
    //----------------------------------------------------------------------
    public int getAvailableCount() {
        // Counts every available choice, including an added null entry.
        return values.size();
    }


    //----------------------------------------------------------------------
    // getAvailableValue()
    //----------------------------------------------------------------------
    public FieldFormatter getAvailableValue(int i) {
        // Reads the available choice at position i of values.
        return (FieldFormatter)values.elementAt(i);
    }


    //----------------------------------------------------------------------
    // selectValues()
    //----------------------------------------------------------------------
    public void selectValues(Vector values) {
        // Needs list mode, since valueList is used without a check. Each given value selects every
        // list row whose value text matches it case-insensitively, and adds to the list selection
        // without clearing it in between.
        FieldFormatter val;
        String matchString;
        String listValue;

        //
        // Clear the list and selection vector
        //
        valueList.clearSelection();
        selectedValues.clear();

        //
        // Select as many as we can from the provided value list. Start
        // at the back, thereby maintaining the first index order.
        //
        for (int value = values.size() - 1; value >= 0; value --) {
            val = (FieldFormatter)values.elementAt(value);
            matchString = val.getValueText();

            //
            // Search for a value that matches any of the list items
            //
            for (int index = 0; index < this.values.size(); index++) {
                listValue = ((FieldFormatter)this.values.
                                 elementAt(index)).getValueText();

                //
                // Select the value where we find a match
                //
                if (matchString.equalsIgnoreCase(listValue)) {

                    //
                    // Select and make visible
                    //
                    this.valueList.addSelectionInterval(index, index);
                    // addSelectionInterval fires the selection listener, which rebuilds
                    // selectedValues from the list and sets the editor to the first selected row.
                    this.valueList.ensureIndexIsVisible(index);

                    //
                    // Add it to the selection index vector
                    //
                    if (!selectedValues.contains(this.values.elementAt(index))) {
                        selectedValues.addElement(val);
                    }
                }
            }

            //
            // Activate the first selected value in the editor, if any
            //
            if ((value == 0) && (editor != null)) {
                // The loop runs from last to first, so the editor ends holding the text of the
                // first given value.
                editor.setValue(matchString);
            }
        }
    }


    //----------------------------------------------------------------------
    // getInputComponent()
    //----------------------------------------------------------------------
    public Component getInputComponent() {
        // Labels and apply focus the editor first; in radio mode this returns null.
        if (editor != null) {
            return editor.getComponent();
        } else if (valueList != null) {
            return valueList;
        } else {
            return null;
        }
    }


    //----------------------------------------------------------------------
    // getCount()
    //----------------------------------------------------------------------
    public int getCount()
    {
        // Example: two list rows selected give 2; nothing selected while the editor returns "abc"
        // gives 1; no selection and a null editor value give 0.
        if (selectedValues.size() > 0) {
            return selectedValues.size();
        } else if ((editor != null) && (editor.getValue() != null)) {
            return 1;
        } else {
            return 0;
        }
    }


    //----------------------------------------------------------------------
    // getFieldValue()
    //----------------------------------------------------------------------
    public FieldFormatter getFieldValue(int index) {
        // Returns the chosen value at index; with nothing chosen it parses the editor text by
        // kind, nullable and optional, so this fallback needs an editor.
        if (selectedValues.size() > 0) {
            return (FieldFormatter)selectedValues.elementAt(index);
        } else {
            String value = editor.getValue();
            return FieldFormatter.parse(viewer.coreStrings,
                                             value,
                                             kind,
                                             nullable,
                                             optional);
        }
    }


    //----------------------------------------------------------------------
    // setFieldValue()
    //----------------------------------------------------------------------
    public void setFieldValue(FieldFormatter value) {
        // Replaces the choice with one value without updating the list, editor or radios and
        // without notifying; addNotify applies it when the panel is next shown.
        selectedValues.clear();
        selectedValues.addElement(value);
    }


    //----------------------------------------------------------------------
    // isReady()
    //----------------------------------------------------------------------
    public boolean isReady()
    {
        // Ready when getCount is above zero, from a selection or a non-null editor value.
        return getCount() > 0;
    }


    //----------------------------------------------------------------------
    // setFormatted()
    //----------------------------------------------------------------------
    public void setFormatted(FieldFormatter value) {
        // Appends one choice. On an optional panel the first call puts a null value in front, so
        // the null entry comes first in the list.
        String valString = null;

        //
        // Add the null value if requested and not already present
        //
        if (optional && (values.size() == 0)) {
            values.addElement(FieldFormatter.createNull(viewer.coreStrings, kind));
        }

        //
        // Make sure we don't have a duplicate for either boolean label
        //
        if (kind == 2) {
            // For kind 2, an earlier choice with the same value text is removed first. Example:
            // values [true, false] and a new true give [false, true].
            valString = value.getValueText();
            for (int i = 0; i < values.size(); i ++) {
                if (((FieldFormatter)values.
                         elementAt(i)).getValueText().
                    equalsIgnoreCase(valString)) {

                    //
                    // The old one is removed and the new one appended
                    //
                    values.removeElementAt(i);
                    break;
                }
            }
        }

        //
        // Append the value
        //
        values.addElement(value);
    }


    //----------------------------------------------------------------------
    // apply()
    //----------------------------------------------------------------------
    public void apply() {
        // Focus goes to the first of editor, list or first radio that exists.
        if (editor != null) {
            editor.requestFocus();
        } else if (valueList != null) {
            valueList.requestFocus();
        } else if (firstRadio != null) {
            firstRadio.requestFocus();
        }
    }
}
