/*
 * Numeric parameter editor built on MaskedTextField. The constructor reads the optional range
 * bounds as doubles, and getValue returns the raw text only when it parses as a number within
 * those bounds.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.core.FieldFormatter;

class NumberPromptPanel
  extends MaskedTextField
  implements ParameterEditor
{
  private boolean hasMinimum2;
  private boolean hasMaximum2;
  private double minimum;
  private double maximum;
  
  public NumberPromptPanel(FieldFormatter range, boolean allowEmpty)
  {
    super(false, null, null, allowEmpty);
    // The field stays constrained only if at least one bound is non-empty and parses. A bound that
    // fails to parse is ignored, so min "abc" with max "" leaves the field unconstrained.
    this.constrained = (range != null);
    if (this.constrained)
    {
      String min = range.getMinValue();
      if (min.length() > 0) {
        try
        {
          this.minimum = Double.valueOf(min).doubleValue();
          this.hasMinimum2 = true;
        }
        catch (NumberFormatException e) {}
      }
      String max = range.getMaxValue();
      if (max.length() > 0) {
        try
        {
          this.maximum = Double.valueOf(max).doubleValue();
          this.hasMaximum2 = true;
        }
        catch (NumberFormatException e) {}
      }
      if ((!this.hasMinimum2) && (!this.hasMaximum2)) {
        this.constrained = false;
      }
    }
  }
  
  private boolean isNumberValid(String numberText)
  {
    double number = 0.0D;
    try
    {
      // Double.valueOf also accepts forms such as "1e3", and such text is returned unchanged by
      // getValue.
      number = Double.valueOf(numberText).doubleValue();
    }
    catch (NumberFormatException nfe)
    {
      return false;
    }
    if (!this.constrained) {
      return true;
    }
    if ((this.hasMinimum2) && (number < this.minimum)) {
      return false;
    }
    if ((this.hasMaximum2) && (number > this.maximum)) {
      return false;
    }
    return true;
  }
  
  public String getValue()
  {
    String intValue = this.textField.getText();
    // Empty text returns "" only when empty input is allowed. Otherwise it fails parsing and
    // yields null.
    if ((this.allowEmpty) && (intValue.length() == 0)) {
      return "";
    }
    if (isNumberValid(intValue)) {
      return intValue;
    }
    return null;
  }
}
