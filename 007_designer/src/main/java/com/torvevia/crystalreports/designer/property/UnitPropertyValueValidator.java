package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.uibase.UnitConverter;

/**
 * Validates a measurement edited in the user's unit. The unit cell editor hands over twips (an
 * Integer) when the text parsed, and the text itself when it did not; text is refused here. Twips
 * in the property's message are shown in the user's unit.
 */
public class UnitPropertyValueValidator extends PropertyValueValidator
{
    public UnitPropertyValueValidator(IPropertyValue val)
    {
        super(val);
    }

    public String isValid(Object value)
    {
        // null goes on to the base check. Any other non-Integer, such as text that did not parse,
        // is refused before the base sees it.
        if (value != null && !(value instanceof Integer))
        {
            return new ResourceMessage(CoreResources.core_error_invalid_value).getString();
        }
        return super.isValid(value);
    }

    protected String getString(ResourceMessage message)
    {
        // Every Integer argument is treated as twips and shown in the user's unit. Other arguments
        // pass through unchanged.
        Object[] arguments = message.getArguments();
        for (int i = 0; i < arguments.length; i++)
        {
            if (arguments[i] instanceof Integer)
            {
                arguments[i] = UnitConverter.getMeasurementString(
                    UnitConverter.convertFromTwips(((Integer) arguments[i]).intValue()));
            }
        }
        // The message is rebuilt from the original pattern with the converted arguments.
        return new ResourceMessage(message.getPattern(), arguments).getString();
    }
}
