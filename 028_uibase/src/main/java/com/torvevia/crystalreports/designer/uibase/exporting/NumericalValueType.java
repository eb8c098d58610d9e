package com.torvevia.crystalreports.designer.uibase.exporting;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.text.MessageFormat;

/**
 * ExportingOption class used to find user input that represents a numerical type
 */
class NumericalValueType extends TextFieldExportingOption
{

  public NumericalValueType (final IParentToExportingOption dialog, final PropertyBag pb)
  {
    super(dialog, pb);
    assert pb.getStringValue ("ValueType").equals ("INTEGER") ||
           pb.getStringValue ("ValueType").equals ("DECIMAL");
  }

  @Override
  protected String getErrorMessage(final String text)
  {
    //The string that will be returned if an error is found
    String errorMessage = null;

    // Does the control contain a valid number?
    double value;
    try
    {
      // errorMessage is set before each parse so the catch block returns the message for whichever
      // parse failed: invalid value for Double, not-integer for Integer.
      errorMessage = UIBaseResources.editor_action_export_options_invalidValue;
      value = Double.parseDouble (text);

      errorMessage = UIBaseResources.editor_action_export_options_numberNotInteger;
      if (this.pb.getStringValue ("ValueType").equals ("INTEGER"))
      {
        // For INTEGER, "2.5" passes parseDouble but fails parseInt, giving the not-integer
        // message.
        value = Integer.parseInt (text);
      }
    }
    catch (final NumberFormatException e)
    {
      return errorMessage;
    }

    //No error yet
    errorMessage = null;

    //Check if the input number is too large
    final String maxValue = getMaximumValue();
    if(maxValue != null)
    {
      final double maxVal = Double.parseDouble (getMaximumValue());
      if (value > maxVal)
      {
        errorMessage = MessageFormat.format(UIBaseResources.editor_action_export_options_numberTooBig, maxValue);
      }
    }
    //Check if the input number is too small
    final String minValue = getMinimumValue();
    if(minValue != null)
    {
      final double minVal = Double.parseDouble (getMinimumValue());
      if (value < minVal)
      {
        errorMessage = MessageFormat.format(UIBaseResources.editor_action_export_options_numberTooSmall, minValue);
      }
    }
    //Check if the input number is outside the given range
    if(errorMessage != null && maxValue != null && minValue != null)
    {
      errorMessage = MessageFormat.format(UIBaseResources.editor_action_export_options_numberNotInRange, minValue, maxValue);
    }

    return errorMessage;
  }
}
