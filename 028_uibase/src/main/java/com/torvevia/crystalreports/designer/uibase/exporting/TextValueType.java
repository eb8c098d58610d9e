package com.torvevia.crystalreports.designer.uibase.exporting;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.text.MessageFormat;

/**
 * An implementation class of TextField for the Exporting Option dialog.
 */
class TextValueType extends TextFieldExportingOption
{
	public TextValueType(IParentToExportingOption parentToExportingOptionDialog, PropertyBag pb)
	{
		super(parentToExportingOptionDialog, pb);
		assert pb.getStringValue("ValueType").equals("TEXT");	//$NON-NLS-1$
	}

	/**
	 * Return null if the full string passes the minimum and maximum length rules, otherwise
	 * return a suitable message describing what is wrong with the string.
	 */
	@Override
	protected String getErrorMessage(String text)
	{
		// Text must not be null; the cached value is only null if the widget was never
		// initialised.
		int length = text.length();
		String errorMessage = null;

		// first, check to see that it's not greater than the max length
		String maxLength = getMaximumValue();
		if(maxLength != null)
		{
			// Throws NumberFormatException if "MaximumValue" is not an integer.
			int maxLen = Integer.parseInt(getMaximumValue());
			if(length > maxLen)
			{
				// The message gets maxLen + 1, the first length that is too long. With a maximum
				// of 10, it reports 11.
				errorMessage = MessageFormat.format(UIBaseResources.editor_action_export_options_stringTooLong, maxLen + 1);
			}
		}

		// secondly, check to see that it's not shorter than the minimum length
		String minLength = getMinimumValue();
		if(minLength != null)
		{
			int minLen = Integer.parseInt(getMinimumValue());
			if(length < minLen)
			{
				errorMessage = MessageFormat.format(UIBaseResources.editor_action_export_options_stringTooShort, minLength);
			}
		}

		// thirdly, if both limits exist, report the whole allowed range instead
		if((errorMessage != null) && (maxLength != null) && (minLength != null))
		{
			errorMessage = MessageFormat.format(UIBaseResources.editor_action_export_options_stringLengthNotInRange, minLength, maxLength); 
		}		
		
		return errorMessage;
	}
}
