/*
 * Multi-value parameter editor that keeps a list of chosen values and shows each by its
 * description in a JList. Mode 1 builds a transfer layout: available values on the left, add and
 * remove buttons in the middle, chosen values on the right, with removed values handed back to the
 * available list. Any other mode builds a single-value editor with an Add button above the chosen
 * list, plus an Add New button in mode 2. Every add goes through setFieldValue, which skips
 * duplicates.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;
import com.torvevia.crystalreports.viewer.core.FieldFormatter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ValueSelectionPanel
  extends AbstractValuePanel
  implements PromptPanel
{
  private int mode;
  private ValueListPanel availableValues;
  JButton addButton;
  JButton addAllButton;
  private SingleValuePanel singleValue;
  JButton singleButton;
  JButton singleNewButton;
  private JList valueList;
  private JButton removeButton;
  private JButton removeAllButton;
  /**
   * Holds the chosen values in the same order that valueModel holds their descriptions, so an
   * index means the same entry in both. All add and remove code updates the two together.
   */
  private Vector values = new Vector();
  private DefaultListModel valueModel = new DefaultListModel();
  private static final int LIST_ROWS = 5;
  private static final int PADDING = 10;
  
  public ValueSelectionPanel(ViewerStrings strings, int type, boolean accept, int mode, boolean initial, boolean editable, FieldFormatter range, String promo, boolean allowEmpty)
  {
    super(strings, type, allowEmpty);
    this.mode = mode;
    this.allowEmpty = allowEmpty;
    
    // One GridBagConstraints object is reused for every add, so each placement resets every field
    // it relies on. Otherwise a value left over from the previous component would carry into the
    // next.
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    if (this.mode == 1)
    {
      gbc.gridx = 0;
      gbc.gridy = 0;
      // Anchor 21 is LINE_START and fill 2 is HORIZONTAL, so the captions sit at the left and
      // stretch across their columns.
      gbc.anchor = 21;
      gbc.fill = 2;
      gbc.weightx = 1.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(0, 0, 10, 0);
      JLabel lbl = new JLabel(this.strings.availableValuesLabel);
      add(lbl, gbc);
      gbc.gridx = 2;
      gbc.gridy = 0;
      JLabel lbl2 = new JLabel(this.strings.selectedValuesLabel);
      add(lbl2, gbc);
      
      this.availableValues = new ValueListPanel(this.strings, this.valueType, accept, this.valueType != 2, initial, false, range, promo, false);
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.anchor = 10;
      gbc.fill = 1;
      gbc.weightx = 1.0D;
      gbc.weighty = 1.0D;
      gbc.insets = new Insets(0, 0, 0, 0);
      add(this.availableValues, gbc);
      
      lbl.setLabelFor(this.availableValues.getListComponent());
      
      // The four transfer buttons sit in their own panel in column 1, between the two lists,
      // anchored to the top (anchor 19 is PAGE_START). The larger inset under ">>" separates the
      // add buttons from the remove buttons.
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new GridBagLayout());
      
      this.addButton = new JButton(">");
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = 19;
      gbc.fill = 2;
      gbc.weightx = 1.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(0, 0, 5, 0);
      buttonPanel.add(this.addButton, gbc);
      this.addAllButton = new JButton(">>");
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.insets = new Insets(0, 0, 20, 0);
      buttonPanel.add(this.addAllButton, gbc);
      this.removeButton = new JButton("<");
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.insets = new Insets(0, 0, 5, 0);
      buttonPanel.add(this.removeButton, gbc);
      this.removeAllButton = new JButton("<<");
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.insets = new Insets(0, 0, 0, 0);
      buttonPanel.add(this.removeAllButton, gbc);
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.anchor = 19;
      gbc.fill = 0;
      gbc.weightx = 0.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(0, 10, 0, 10);
      add(buttonPanel, gbc);
      this.valueList = new JList(this.valueModel);
      // Selection mode 2 is MULTIPLE_INTERVAL_SELECTION, so several values can be removed at once.
      // Scroll policy 22 always shows the vertical bar, and 30 shows the horizontal bar only when
      // needed.
      this.valueList.setSelectionMode(2);
      JScrollPane scrollPane = new JScrollPane(this.valueList, 22, 30);
      
      gbc.gridx = 2;
      gbc.gridy = 1;
      gbc.anchor = 10;
      gbc.fill = 1;
      gbc.weightx = 1.0D;
      gbc.weighty = 1.0D;
      gbc.insets = new Insets(0, 0, 0, 0);
      add(scrollPane, gbc);
      lbl2.setLabelFor(this.valueList);
    }
    else
    {
      this.singleValue = new SingleValuePanel(this.strings, this.valueType, accept, initial, editable, range, promo, false);
      gbc.gridx = 0;
      gbc.gridy = 0;
      // The single-value editor spans rows 0 to 2, so the spacer, Add and optional Add New buttons
      // stack beside it in column 1. The chosen list goes below, in row 3.
      gbc.gridheight = 3;
      gbc.anchor = 10;
      gbc.fill = 1;
      gbc.weightx = 1.0D;
      gbc.weighty = 1.0D;
      gbc.insets = new Insets(0, 0, 10, 0);
      add(this.singleValue, gbc);
      
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.gridheight = 1;
      gbc.anchor = 21;
      gbc.fill = 2;
      gbc.weightx = 0.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(0, 0, 10, 0);
      add(new JLabel(" "), gbc);
      
      this.singleButton = new JButton(this.strings.addButtonLabel);
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.anchor = 19;
      gbc.fill = 2;
      gbc.weightx = 0.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(0, 10, 0, 0);
      add(this.singleButton, gbc);
      if (this.mode == 2)
      {
        this.singleNewButton = new JButton(this.strings.addNewButtonLabel);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.insets = new Insets(5, 10, 0, 0);
        add(this.singleNewButton, gbc);
      }
      this.valueList = new JList(this.valueModel);
      this.valueList.setVisibleRowCount(4);
      this.valueList.setSelectionMode(2);
      JScrollPane scrollPane = new JScrollPane(this.valueList, 22, 30);
      
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.anchor = 10;
      gbc.fill = 1;
      gbc.weightx = 1.0D;
      gbc.weighty = 1.0D;
      gbc.insets = new Insets(0, 0, 0, 0);
      add(scrollPane, gbc);
      
      this.removeButton = new JButton(this.strings.removeButtonLabel);
      gbc.gridx = 1;
      gbc.gridy = 3;
      gbc.anchor = 19;
      gbc.fill = 2;
      gbc.weightx = 0.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(0, 10, 0, 0);
      add(this.removeButton, gbc);
    }
    addListeners();
    // Sets the starting button states: with the chosen list empty, the remove buttons start
    // disabled.
    updateButtons();
  }
  
  private void addListeners()
  {
    if (this.availableValues != null)
    {
      // An edit in the available list only refreshes the buttons, while a commit there adds its
      // selection just as ">" does.
      this.availableValues.addParameterListener(new ParameterListener()
      {
        public void valueChanged(PromptPanel source, boolean hasFocus)
        {
          ValueSelectionPanel.this.updateButtons();
        }
        
        public void valueCommitted(PromptPanel source)
        {
          ValueSelectionPanel.this.addSelectedFromSource();
        }
      });
      this.addButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ValueSelectionPanel.this.addSelectedFromSource();
        }
      });
      this.addAllButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ValueSelectionPanel.this.addAllFromSource();
        }
      });
    }
    if (this.singleValue != null)
    {
      // Same pattern for the single editor: an edit refreshes the buttons, and a commit adds the
      // current value.
      this.singleValue.addParameterListener(new ParameterListener()
      {
        public void valueChanged(PromptPanel panel, boolean enterOrTab)
        {
          ValueSelectionPanel.this.updateButtons();
        }
        
        public void valueCommitted(PromptPanel panel)
        {
          ValueSelectionPanel.this.addFromSingle();
        }
      });
      this.singleButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ValueSelectionPanel.this.addFromSingle();
        }
      });
      if (this.singleNewButton != null) {
        this.singleNewButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            ValueSelectionPanel.this.addNewFromSingle();
          }
        });
      }
    }
    this.removeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ValueSelectionPanel.this.removeSelected();
      }
    });
    if (this.removeAllButton != null) {
      this.removeAllButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ValueSelectionPanel.this.removeAllValues();
        }
      });
    }
    this.valueList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        ValueSelectionPanel.this.updateButtons();
      }
    });
    // A double click, or Enter (key code 10 is VK_ENTER), on the chosen list removes the selected
    // entries, just like the remove button.
    this.valueList.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2) {
          ValueSelectionPanel.this.removeSelected();
        }
      }
    });
    this.valueList.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent event)
      {
        if (event.getKeyCode() == 10) {
          ValueSelectionPanel.this.removeSelected();
        }
      }
    });
  }
  
  /**
   * Takes the values the available list reports through getCount and getFieldValue.
   * addAllFromSource instead walks every item through getItemCount and getItem. Both pass their
   * values to addValues.
   */
  void addSelectedFromSource()
  {
    int n = this.availableValues.getCount();
    FieldFormatter[] selected = new FieldFormatter[n];
    for (int i = 0; i < n; i++) {
      selected[i] = this.availableValues.getFieldValue(i);
    }
    addValues(selected);
  }
  
  void addAllFromSource()
  {
    int n = this.availableValues.getItemCount();
    FieldFormatter[] all = new FieldFormatter[n];
    for (int i = 0; i < n; i++) {
      all[i] = this.availableValues.getItem(i);
    }
    addValues(all);
  }
  
  void addValues(FieldFormatter[] newValues)
  {
    // setFieldValue leaves the added or already-present entry selected, so reading the selection
    // after each call collects one index per value. Example: with X at index 0, adding A then X
    // gives indices [1, 0].
    int[] indices = new int[newValues.length];
    for (int i = 0; i < newValues.length; i++)
    {
      setFieldValue(newValues[i]);
      indices[i] = this.valueList.getSelectedIndex();
    }
    this.valueList.setSelectedIndices(indices);
    // setFieldValue already fires an event for each new value. This extra event also covers the
    // case where every value was a duplicate.
    fireValueChanged();
  }
  
  void addFromSingle()
  {
    setFieldValue(this.singleValue.getFieldValue(0));
    fireValueChanged();
  }
  
  void addNewFromSingle()
  {
    setFieldValue(this.singleValue.getNewValue());
    fireValueChanged();
  }
  
  void removeSelected()
  {
    Vector compactSelected = new Vector();
    int[] selected = this.valueList.getSelectedIndices();
    // Indices are walked from highest to lowest so that each removal leaves the lower,
    // not-yet-removed indices unchanged. For a selection of [1, 3], index 3 is removed first, then
    // index 1.
    for (int i = selected.length - 1; i >= 0; i--)
    {
      compactSelected.addElement(this.values.elementAt(selected[i]));
      this.values.removeElementAt(selected[i]);
      this.valueModel.remove(selected[i]);
    }
    if (this.availableValues != null)
    {
      // The values were collected highest-first, so reversing them restores list order before they
      // go back to the available list.
      Collections.reverse(compactSelected);
      this.availableValues.restoreValues(compactSelected);
    }
    updateButtons();
    fireValueChanged();
  }
  
  void removeAllValues()
  {
    // Only the "<<" button calls this method, and that button exists only in mode 1, where
    // availableValues is set. The values are handed back before the list is cleared.
    this.availableValues.restoreValues(this.values);
    this.values.clear();
    this.valueModel.clear();
    updateButtons();
    fireValueChanged();
  }
  
  void updateButtons()
  {
    // Each button is checked for null because the two layouts create different sets of buttons.
    // Only removeButton and valueList exist in every mode.
    if (this.addButton != null) {
      this.addButton.setEnabled(this.availableValues.isReady());
    }
    if (this.addAllButton != null) {
      this.addAllButton.setEnabled(this.availableValues.getItemCount() > 0);
    }
    if (this.singleButton != null) {
      this.singleButton.setEnabled(this.singleValue.isReady());
    }
    if (this.singleNewButton != null) {
      this.singleNewButton.setEnabled(this.singleValue.hasNewValue());
    }
    // getSelectedIndex is -1 when nothing is selected, which keeps Remove disabled.
    this.removeButton.setEnabled(this.valueList.getSelectedIndex() >= 0);
    if (this.removeAllButton != null) {
      this.removeAllButton.setEnabled(this.valueList.getModel().getSize() > 0);
    }
  }
  
  /**
   * Child components are switched explicitly because Swing's setEnabled on a container does not
   * reach its children.
   */
  public void setEnabled(boolean flag)
  {
    if (flag)
    {
      super.setEnabled(true);
      enableAll();
    }
    else
    {
      disableAll();
      super.setEnabled(false);
    }
  }
  
  private void disableAll()
  {
    if (this.availableValues != null)
    {
      this.availableValues.setEnabled(false);
      this.addButton.setEnabled(false);
      this.addAllButton.setEnabled(false);
    }
    if (this.singleValue != null)
    {
      this.singleValue.setEnabled(false);
      this.singleButton.setEnabled(false);
      if (this.singleNewButton != null) {
        this.singleNewButton.setEnabled(false);
      }
    }
    this.valueList.setEnabled(false);
    this.removeButton.setEnabled(false);
    if (this.removeAllButton != null) {
      this.removeAllButton.setEnabled(false);
    }
  }
  
  private void enableAll()
  {
    if (this.availableValues != null)
    {
      this.availableValues.setEnabled(true);
      this.addButton.setEnabled(this.availableValues.isReady());
      this.addAllButton.setEnabled(this.availableValues.getItemCount() > 0);
    }
    if (this.singleValue != null)
    {
      this.singleValue.setEnabled(true);
      this.singleButton.setEnabled(this.singleValue.isReady());
      if (this.singleNewButton != null) {
        this.singleNewButton.setEnabled(this.singleValue.hasNewValue());
      }
    }
    this.valueList.setEnabled(true);
    // updateButtons also sets removeButton and removeAllButton, which this method does not set
    // itself.
    updateButtons();
  }
  
  public int getCount()
  {
    // With no chosen values, an optional parameter still reports one value, the empty placeholder
    // from getFieldValue, so isReady stays true. A required parameter reports 0 and is not ready.
    if (this.values.size() > 0) {
      return this.values.size();
    }
    if (this.allowEmpty) {
      return 1;
    }
    return 0;
  }
  
  public FieldFormatter getFieldValue(int index)
  {
    // In the empty optional case, the index is ignored and a new value is built from the
    // empty-value text.
    if ((this.values.size() == 0) && (this.allowEmpty)) {
      return FieldFormatter.create(this.strings.emptyValueText, this.valueType);
    }
    return (FieldFormatter)this.values.elementAt(index);
  }
  
  public void setFieldValue(FieldFormatter fieldValue)
  {
    // A plain value becomes a range from itself to itself
    if ((this.availableValues == null) && (this.singleValue != null) && (!fieldValue.isRange()) && (this.mode == 0)) {
      // This applies only in mode 0 with the single editor. In modes 1 and 2, values are stored as
      // given.
      fieldValue = new FieldFormatter(fieldValue, true, fieldValue, true);
    }
    // Duplicates are found by comparing toValueString text. A match is only selected and scrolled
    // into view, with no new entry and no value-changed event.
    String serialized = fieldValue.toValueString();
    for (int i = 0; i < this.values.size(); i++)
    {
      FieldFormatter v = (FieldFormatter)this.values.elementAt(i);
      if (v.toValueString().equals(serialized))
      {
        this.valueList.setSelectedIndex(i);
        this.valueList.ensureIndexIsVisible(i);
        updateButtons();
        return;
      }
    }
    String description = fieldValue.getDescription();
    // An empty description is stored in the list model as a single space. The value itself keeps
    // its empty description.
    if (description.length() == 0) {
      description = " ";
    }
    this.values.addElement(fieldValue);
    this.valueModel.addElement(description);
    this.valueList.setSelectedIndex(this.values.size() - 1);
    this.valueList.ensureIndexIsVisible(this.values.size() - 1);
    updateButtons();
    fireValueChanged();
  }
  
  public boolean isReady()
  {
    return getCount() > 0;
  }
  
  public void setFormatted(FieldFormatter fieldValue)
  {
    // Range values go only to the single editor. The available list receives only plain values.
    if ((this.availableValues != null) && (!fieldValue.isRange())) {
      this.availableValues.setFormatted(fieldValue);
    }
    if (this.singleValue != null) {
      this.singleValue.setFormatted(fieldValue);
    }
  }
  
  public void apply()
  {
    // Forwards to whichever editor the mode created: the transfer layout sets availableValues, and
    // the other layouts set singleValue.
    if (this.availableValues == null) {
      this.singleValue.apply();
    } else {
      this.availableValues.apply();
    }
  }
}
