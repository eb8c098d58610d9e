package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Calls IPropertyValue.isValid
 */
public class PropertyValueValidator implements ICellEditorValidator
{
    /**
     * Use the UI to detect invalid values, and return an NLS error message. If there is no error, returns null.
     */
    public String isValid(Object value)
    {
        String ret = null;
        try
        {
            // A null message means the value is valid; null is then returned, which the cell
            // editor takes as valid.
            ResourceMessage message = propertyValue.isValid(value);
            
            if (message != null)
            {
                ret = getString(message);
            }
        }
        catch (Throwable e)
        {
            // Report any failure raised during validation and show its message
            ErrorService.handleError(e);
            ret = e.getMessage();
        }
        
        // An empty message would read as an error with no text, so it is replaced by a generic
        // one.
        if (StringUtil.EMPTY_STRING.equals(ret))
        {
            // An empty message tells the user nothing; show a generic
            // error message instead.
            ret = UIBaseResources.editor_error_property_unknown;
        }
        return ret;
    }
    
    //
    // Public constructors
    //
    
    /**
     * Construct a new PropertyValueValidator to validate this PropertyValue 
     */
    public PropertyValueValidator(IPropertyValue val)
    {
        assert val != null;
        propertyValue = val;
    }
    
    
    //
    // Protected methods
    //
    
    /**
     * Returns a string out of a ResourceMessage.  Can be override by subclasses
     */
    protected String getString(ResourceMessage message)
    {
        // Subclasses can override how the message is turned into text.
        return message.getString();
    }
    
    //
    // private fields
    //
    
    private IPropertyValue propertyValue;
}
