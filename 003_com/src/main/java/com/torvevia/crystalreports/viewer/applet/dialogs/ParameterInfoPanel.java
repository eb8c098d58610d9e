/*
 * Edits the values of one report parameter. init builds a header (name, prompt with unit, and
 * optional mask example, range text and date hint), picks a value editor by the multi-value flag
 * and entry mode, adds an optional null-value check box, and then loads the model's values and
 * selection. commit replaces the model's values with either one null value, when the check box is
 * ticked, or everything the editor holds, and then clears the modified flag. The panel is ready
 * when the check box is ticked or the editor is ready. Editor validity changes go through
 * checkReady to the observers, and a committed value moves the dialog on when the panel is ready.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;
import com.torvevia.crystalreports.viewer.core.FieldFormatter;
import com.torvevia.crystalreports.viewer.core.MessageFormatter;
import com.torvevia.crystalreports.viewer.core.ParameterFieldInfo;
import com.dranetor.Utilities.FrameUtil;
import com.dranetor.Utilities.HelpDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

class ParameterInfoPanel extends InfoPanel
{
  private ParameterFieldInfo parameterModel;
  private PromptPanel valueEditor;
  private JCheckBox defaultCheckBox;
  /**
   * Filled in by init with the parameter name plus any mask and range lines; null before then.
   */
  private String description;

  private static final int GAP = 10;

  public ParameterInfoPanel(ViewerStrings stringsP, ParameterFieldInfo paramP, ParameterDialog dialogP)
  {
    super(stringsP, dialogP);

    this.parameterModel = paramP;
  }

  /**
   * Requires init to have run. Clearing first makes commit replace the model's values rather than
   * add to them.
   */
  public void commit()
  {
    // Update the data source
    this.parameterModel.clearValues();

    // Get the values from the editor panel
    if (this.defaultCheckBox != null && this.defaultCheckBox.isSelected())
    {
      // Created with null in place of a value, but carrying the parameter's type, format and
      // localized flag, so the model receives a null value of its own type.
      FieldFormatter value = FieldFormatter.create(this.strings.coreStrings, null, this.parameterModel.getValueType(), this.parameterModel.getFormat(), this.parameterModel.isLocalized());
      this.parameterModel.addValue(value);
    }
    else
    {
      // Copies every value the editor holds, in editor order.
      for (int i = 0, count = this.valueEditor.getCount(); i < count; ++i)
        this.parameterModel.addValue(this.valueEditor.getFieldValue(i));
    }
    // Reset the modified flag
    this.parameterModel.setModified(false);
  }

  public void init()
  {
    this.setLayout(new BorderLayout());
    this.description = this.parameterModel.getName();

    // At the top, the parameter information, underlined by a border line
    Box box = Box.createHorizontalBox();
    this.add(box, BorderLayout.NORTH);
    box.add(Box.createHorizontalStrut(GAP));
    Box miniBox = Box.createVerticalBox();
      box.add(miniBox);
      miniBox.add(Box.createVerticalStrut(GAP));
      Box line = Box.createHorizontalBox();
        miniBox.add(line);
        line.add(new JLabel(this.parameterModel.getName()));
        // Filler to fill the line
        line.add(Box.createHorizontalGlue());
        // Add the prompt
        String prompt = this.parameterModel.getPrompt();
        // For example, a prompt of Weight with unit kg shows "Weight (kg)"; without a unit, the
        // prompt is shown as is.
        if (this.parameterModel.getUnit() != null)
          prompt = prompt + " (" + this.parameterModel.getUnit() + ")";
        line.add(new JLabel(prompt));
      miniBox.add(Box.createVerticalStrut(GAP));
      // Records whether a mask, range or hint line was added, so the closing strut appears only
      // under those lines.
      boolean partialInfo = false;
        // Mask
      if (this.parameterModel.getEditMask() != null)
      {
        // The example is random, so each init can show different sample characters.
        String example = this.buildMaskSample();
        line = Box.createHorizontalBox();
          miniBox.add(line);
          line.add(new JLabel(example));
          line.add(Box.createHorizontalGlue());
        partialInfo = true;
        this.description += "\n" + example;
      }
      // Range
      if (this.parameterModel.getRange() != null)
      {
        String range = this.buildRangeText();
        line = Box.createHorizontalBox();
          miniBox.add(line);
          line.add(new JLabel(range));
          line.add(Box.createHorizontalGlue());
        partialInfo = true;
        this.description += "\n" + range;
      }
      // Hint on the expected date format
      String hint = this.getDateFormatHint();
      // Unlike the mask and range lines, the date hint is shown but not added to description.
      if (hint != null)
      {
        line = Box.createHorizontalBox();
          miniBox.add(line);
          line.add(new JLabel(hint));
          line.add(Box.createHorizontalGlue());
        partialInfo = true;
      }

      // Separation between the description and the graphical editors.
      if (partialInfo)
        miniBox.add(Box.createVerticalStrut(GAP));
      box.add(Box.createHorizontalStrut(GAP));
    // A one-pixel line along the bottom separates the header from the editors.
    box.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));

    // In the middle, the graphical components to input the parameter's
    // value(s).
    boolean includeNull = (this.parameterModel.isOptional() || this.parameterModel.getValueCount() == 0) && (this.parameterModel.getValueType() != 2);
    if (this.parameterModel.isMultiValue())
    {
      // Multiple values
      this.valueEditor = new ValueSelectionPanel(
        this.strings, this.parameterModel.getValueType(),
        this.parameterModel.getFormat(), this.parameterModel.getEntryMode(), includeNull,
        this.parameterModel.getValueCount() > 1, this.parameterModel.getRange(), this.parameterModel.getEditMask(),
        this.parameterModel.isLocalized());
    }
    else
    {
      // Entry modes 0 and 2 get a single-value editor. Every other mode gets a list editor whose
      // entries come from getValueSource.
      switch(this.parameterModel.getEntryMode())
      {
      case 0:
      case 2:
        this.valueEditor = new SingleValuePanel(
          this.strings, this.parameterModel.getValueType(),
          this.parameterModel.getFormat(), includeNull, this.parameterModel.getValueCount() > 1, this.parameterModel.getRange(), this.parameterModel.getEditMask(), this.parameterModel.isLocalized());
        break;
      default:
        this.valueEditor = new ValueListPanel(
          this.strings, this.parameterModel.getValueType(),
          this.parameterModel.getFormat(), false, includeNull, this.parameterModel.getValueSource(), this.parameterModel.getRange(), this.parameterModel.getEditMask(), this.parameterModel.isLocalized());
        break;
      }
    }

    box = Box.createHorizontalBox();
    this.add(box, BorderLayout.CENTER);
    box.add(Box.createHorizontalStrut(GAP));
    miniBox = Box.createVerticalBox();
      box.add(miniBox);
      miniBox.add(Box.createVerticalStrut(GAP));
      miniBox.add((Component)this.valueEditor);
      miniBox.add(Box.createVerticalGlue()); // To position the component panel at the top
      miniBox.add(Box.createVerticalStrut(GAP));
      box.add(Box.createHorizontalStrut(GAP));

    // At the bottom, the default value option
    if (this.parameterModel.hasDefaultCheckBox())
    {
      box = Box.createHorizontalBox();
      this.add(box, BorderLayout.SOUTH);
      box.add(Box.createHorizontalStrut(GAP));
      miniBox = Box.createVerticalBox();
        box.add(miniBox);
        miniBox.add(Box.createVerticalStrut(GAP));
        this.defaultCheckBox = new JCheckBox(this.strings.nullValue);
        miniBox.add(this.defaultCheckBox);
        miniBox.add(Box.createVerticalStrut(GAP));
        box.add(Box.createHorizontalStrut(GAP));
    }

    // Add elements from the model
    for (int i = 0; i < this.parameterModel.getValueCount(); ++i)
    {
      FieldFormatter formatted = this.parameterModel.getValue(i);
      if (!formatted.isNullValue())
        this.valueEditor.setFormatted(formatted);
    }
    // Select the appropriate elements.
    if (this.parameterModel.getSelectedCount() == 1 && this.parameterModel.getSelectedValue(0).isNullValue())
    {
      if (this.defaultCheckBox != null)
        this.defaultCheckBox.setSelected(true);
    }
    else
    {
      for (int i = 0; i < this.parameterModel.getSelectedCount(); ++i)
        this.valueEditor.setFieldValue(this.parameterModel.getSelectedValue(i));
    }
    // Nothing selected yet: single-value editors get an initial value,
    // multivalue editors show an empty list.
    if (this.parameterModel.getSelectedCount() == 0 && this.parameterModel.getValueCount() > 0 && !this.parameterModel.isMultiValue())
    {
      // A localized parameter starts from a new empty value of its type. Otherwise the first value
      // is used when the parameter is mandatory or of type 0, 1, 2 or 4. For example, an optional
      // type 3 parameter starts empty, and a mandatory type 3 parameter starts with its first
      // value.
      if (this.parameterModel.isLocalized())
        // Start from a new value of the parameter's type
        this.valueEditor.setFieldValue(FieldFormatter.create(this.strings.coreStrings, this.parameterModel.getValueType()));
      else if (!this.parameterModel.isOptional() || (this.parameterModel.getValueType() == 0 || this.parameterModel.getValueType() == 1 || this.parameterModel.getValueType() == 2 || this.parameterModel.getValueType() == 4))
        // Use the first element
        this.valueEditor.setFieldValue(this.parameterModel.getValue(0));
    }

    // Runs after the initial values and selection are in place, so the check box listener added
    // here does not see the preselection made above.
    this.attachListeners();
  }

  private void attachListeners()
  {
    // A validity change only re-evaluates readiness. A committed value moves the dialog on, but
    // only while the whole panel is ready.
    this.valueEditor.setValues(new ParameterListener() {
        public void onValidityChanged(PromptPanel sourceP, boolean validP)
        { ParameterInfoPanel.this.checkReady(); }
        public void onValueCommitted(PromptPanel sourceP)
        {
          if (ParameterInfoPanel.this.isInfoPanelReady())
            ParameterInfoPanel.this.dialog.onNext();
        }
      });

    // Process the default value checkbox
    if (this.defaultCheckBox != null)
    {
      this.defaultCheckBox.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e)
          { ParameterInfoPanel.this.onDefaultToggled(); }
        });
    }
  }

  /**
   * A ticked check box disables the editor, because its values are ignored in commit. Focus then
   * moves to whichever control now applies, and readiness is checked again, since ticking alone
   * makes the panel ready.
   */
  void onDefaultToggled()
  {
    // Enable or disable the values
    ((Component)this.valueEditor).setEnabled(!this.defaultCheckBox.isSelected());
    this.setDefaultFocus();
    this.checkReady();
  }

  public String getDescription()
  {
    return this.description;
  }

  /**
   * With the check box ticked, focus goes to it; in every other case, including no check box, the
   * editor's apply is called.
   */
  public void setDefaultFocus()
  {
    if (this.defaultCheckBox != null && this.defaultCheckBox.isSelected())
      // Null panel active
      this.defaultCheckBox.requestFocus();
    else
      this.valueEditor.apply();
  }

  public boolean showHelpButton()
  {
    return this.strings.parameterHelp.length > 0;
  }

  public void showHelp()
  {
    (new HelpDialog(FrameUtil.getFrame(this), this.strings.help, this.strings.parameterHelp, this.strings.ok)).setVisible(true);
  }

  public boolean isInfoPanelReady()
  {
    // A ticked check box makes the panel ready whatever the editor holds.
    return (this.defaultCheckBox != null && this.defaultCheckBox.isSelected()) || this.valueEditor.isReady();
  }

  /**
   * Treats an empty bound as missing and picks the message from which bounds remain. For example,
   * a lower bound of "" and an upper bound of "10" on a non-string type give maxValueRangeLimit
   * with 10. For value type 4, the same choices use the string-length messages.
   */
  private String buildRangeText()
  {
    FieldFormatter rangeSpec = this.parameterModel.getRange();
    // Treat empty bounds as missing
    String lower = rangeSpec.getLowerText();
    if (lower.length() == 0)
      lower = null;
    String upper = rangeSpec.getUpperText();
    if (upper.length() == 0)
      upper = null;
    // For value type 4 the range limits the string length.
    if (this.parameterModel.getValueType() == 4)
    {
      if (lower == null)
        return MessageFormatter.format(this.strings.maxStringLengthLimit, new String[] {upper});
      else if (upper == null)
        return MessageFormatter.format(this.strings.minStringLengthLimit, new String[] {lower});
      else
        return MessageFormatter.format(this.strings.stringLengthLimit, new String[] {lower, upper});
    }
    else
    {
      if (lower == null)
        return MessageFormatter.format(this.strings.maxValueRangeLimit, new String[] {upper});
      else if (upper == null)
        return MessageFormatter.format(this.strings.minValueRangeLimit, new String[] {lower});
      else
        return MessageFormatter.format(this.strings.valueRangeLimit, new String[] {lower, upper});
    }
  }

  /**
   * Builds a sample input that fits the edit mask. Mask characters A, a, C, &, ? and L each become
   * a random letter from the current seed. 9 and 0 become a digit from the list, and # becomes a
   * digit or a sign. < and > switch the seed to lower-case or upper-case letters for the rest of
   * the mask and print nothing. A backslash makes the next character literal, and any other
   * character is copied as is. For example, a mask of \A00>L could give "A37K".
   */
  private String buildMaskSample()
  {
    StringBuffer buffer = new StringBuffer();

    String mask = this.parameterModel.getEditMask();
    String seed = "qwertyupadfghjkzxcvbnmQWERTYUPADFGHJKZXCVBNM";
    boolean literal = false;
    for (int i = 0, max = mask.length(); i < max; ++i)
    {
      char current = mask.charAt(i);
      // If the previous is the literal character mark, insert that character
      if (literal)
      {
        // Turn this mode off and insert the character
        literal = false;
        // The escaped character is copied even when it is itself a mask character, which is how
        // "\A" gives a plain A.
        buffer.append(current);
        continue;
      }
      switch(current)
      {
      case 'A':
      case 'a':
      case 'C':
      case '&':
      case '?':
      case 'L':
        buffer.append(this.pickRandomChar(seed));
        break;
      case '9':
      case '0':
        buffer.append(this.pickRandomChar("2346789"));
        break;
      case '#':
        buffer.append(this.pickRandomChar("-+2346789"));
        break;

      case '<':
        seed = "qwertyupadfghjkzxcvbnm";
        break;
      case '>':
        seed = "QWERTYUPADFGHJKZXCVBNM";
        break;

      case '\\':
        // Literal
        literal = true;
        break;

      default:
        buffer.append(current);
      }
    }

    return MessageFormatter.format(this.strings.example, new String[] {buffer.toString()});
  }

  private char pickRandomChar(String listP)
  {
    // Math.random is below 1, so the index stays between 0 and the list length minus 1.
    return listP.charAt((int)Math.floor(Math.random() * listP.length()));
  }

  /**
   * Only value types 3, 5 and 6 get a hint: a date, a date and time, or a time pattern. Every
   * other type gets null, and no hint line is shown.
   */
  private String getDateFormatHint()
  {
    String format = null;
    switch(this.parameterModel.getValueType())
    {
    case 3:
      format = "YYYY-MM-DD";
      break;

    case 5:
      format = "YYYY-MM-DD  HH:MM:SS";
      break;

    case 6:
      format = "HH:MM:SS";
      break;

    default:
      return null;
    }

    return format;
  }
}
