/*
 * Date parameter editor with separate year, month and day text fields in one row. Each key release
 * sends a change notice, and Enter in any field sends a commit through the base class. getValue
 * checks the three parts as a calendar date, pads them, joins them with dashes and checks the
 * result against the optional range. setValue splits a stored value back into the three fields.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;
import com.torvevia.crystalreports.viewer.core.FieldFormatter;
import com.dranetor.Utilities.PlaceholderTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

class DatePromptPanel
  extends AbstractParameterPanel
  implements ParameterEditor
{
  private ViewerStrings context;
  private JTextField yearField;
  private JTextField monthField;
  private JTextField dayField;
  
  public DatePromptPanel(ViewerStrings context, FieldFormatter range, boolean allowEmpty)
  {
    super(allowEmpty);
    this.context = context;
    this.range = range;
    // Axis 0 is BoxLayout.X_AXIS, so the fields and the dash labels sit side by side.
    setLayout(new BoxLayout(this, 0));
    
    this.yearField = new PlaceholderTextField(4, "YYYY", this.context.yearTooltip);
    add(this.yearField);
    add(new JLabel(" - "));
    this.monthField = new PlaceholderTextField(2, "MM", this.context.monthTooltip);
    add(this.monthField);
    add(new JLabel(" - "));
    this.dayField = new PlaceholderTextField(2, "DD", this.context.dayTooltip);
    add(this.dayField);
    
    attachListeners();
  }
  
  private void attachListeners()
  {
    KeyAdapter kl = new KeyAdapter()
    {
      public void keyReleased(KeyEvent event)
      {
        DatePromptPanel.this.notifyChanged();
      }
    };
    this.yearField.addKeyListener(kl);
    this.monthField.addKeyListener(kl);
    this.dayField.addKeyListener(kl);
    
    ActionListener al = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        DatePromptPanel.this.notifyCommitted();
      }
    };
    this.yearField.addActionListener(al);
    this.monthField.addActionListener(al);
    this.dayField.addActionListener(al);
  }
  
  /**
   * The three fields are switched explicitly because Swing's setEnabled on a container does not
   * reach its children.
   */
  public void setEnabled(boolean flag)
  {
    if (flag)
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
  
  private void disableFields()
  {
    this.yearField.setEnabled(false);
    this.monthField.setEnabled(false);
    this.dayField.setEnabled(false);
  }
  
  private void enableFields()
  {
    this.yearField.setEnabled(true);
    this.monthField.setEnabled(true);
    this.dayField.setEnabled(true);
  }
  
  static boolean isValidDate(String yearArg, String monthArg, String dayArg)
  {
    int year = 0;
    int month = 0;
    int day = 0;
    try
    {
      // Any part that is empty or not a whole number, such as "" or "2x", makes the date invalid.
      year = Integer.parseInt(yearArg);
      month = Integer.parseInt(monthArg);
      day = Integer.parseInt(dayArg);
    }
    catch (NumberFormatException nfe)
    {
      return false;
    }
    return isValidDateParts(year, month, day);
  }
  
  private static boolean isValidDateParts(int year, int month, int day)
  {
    if ((year < 1) || (year > 9999)) {
      return false;
    }
    if ((month < 1) || (month > 12)) {
      return false;
    }
    if ((day < 1) || (day > 31)) {
      return false;
    }
    // Index 0 is filler so that month numbers 1 to 12 index the table directly. February starts at
    // 28 and gains a day only in leap years.
    int[] maxDays = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    
    // Gregorian leap rule from 1582 on, Julian rule before
    boolean isLeap = false;
    if (year >= 1582) {
      // For example, 1900 divides by 100 but not by 400, so it is not a leap year and February 29
      // fails. 2000 is a leap year. Under the earlier rule, 1500 counts as leap because it divides
      // by 4.
      isLeap = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    } else if (year % 4 == 0) {
      isLeap = true;
    }
    int dayLimit = maxDays[month];
    if ((month == 2) && (isLeap)) {
      dayLimit++;
    }
    if (day > dayLimit) {
      return false;
    }
    return true;
  }
  
  public String getValue()
  {
    String yearText = this.yearField.getText();
    String monthText = this.monthField.getText();
    String dayText = this.dayField.getText();
    // An optional parameter left fully blank yields "", which differs from null, the result for
    // invalid input. A partly filled date still goes through validation and fails.
    if ((this.allowEmpty) && (yearText.length() == 0) && (monthText.length() == 0) && (dayText.length() == 0)) {
      return "";
    }
    if (!isValidDate(yearText, monthText, dayText)) {
      return null;
    }
    String[] parts = FieldFormatter.padDateParts(new String[] { yearText, monthText, dayText }, true);
    
    // The joined text is what isInRange compares, character by character, against the range
    // bounds.
    String tempValue = parts[0] + "-" + parts[1] + "-" + parts[2];
    if (isInRange(tempValue)) {
      return tempValue;
    }
    return null;
  }
  
  public void setValue(String value)
  {
    String[] parts = FieldFormatter.splitDate(value, true);
    // A value that does not split into exactly three parts leaves the fields unchanged.
    if ((parts != null) && (parts.length == 3))
    {
      this.yearField.setText(parts[0]);
      this.monthField.setText(parts[1]);
      this.dayField.setText(parts[2]);
    }
  }
  
  public void focusInput()
  {
    this.yearField.selectAll();
    this.yearField.requestFocus();
  }
  
  public int getType()
  {
    return 2;
  }
}
