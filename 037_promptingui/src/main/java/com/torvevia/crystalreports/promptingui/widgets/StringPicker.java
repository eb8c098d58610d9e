package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.dranetor.reports.common.MaskBase;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.value.StringValue;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Text;

/**
 * Prompt Picker for a string.
 */
public final class StringPicker 
	extends TextBasedPicker<StringValue> 
{    
    private Integer minLength;
    private Integer maxLength;
    private String editMask;
    
    /**
     * Constructor.
     * 
     * @param prompt prompt being edited
     * @param minLength minimum length of input; null if not present
     * @param maxLength maximum length of input; null if not present
     * @param editMask mask to apply for input; null if not present
     * @param initialValue initial value for control to edit
     */
    public StringPicker(final IPrompt prompt, 
        				final Integer minLength, 
        				final Integer maxLength,
        				final String editMask,
        				final StringValue initialValue) 
    {
        super(prompt, initialValue);
        // minLength and maxLength are null when there is no limit. maxLength is also applied as
        // the text box's length limit.
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.editMask = editMask;
        this.initialize();
    }
    
    private void initialize() 
    {
        if ( null != this.getPrompt())
        {
        	this.setEmptyTextMessage(this.getPrompt().getValueRequired() ? 
        			Messages.enter_text : Messages.enter_text_optional);
        }
        
        this.setValueChecker(this.checker);
    }
    
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.promptingui.widgets.TextBasedPicker#commitValue(boolean, boolean)
	 */
	@Override public void commitValue(final boolean enterPressed, final boolean forceNotification) 
	{
		if (getTextBox() != null)
		{
			String text = getTextBox().getText();
			
			// Format the string according to the EditMask restrictions
			String maskedText = MaskBase.getValidString(this.editMask, text);

			// A null result from the mask leaves the text as typed. In either case the value is
			// still committed.
			if (maskedText != null)
			{
				getTextBox().setText(maskedText);
			}
		}
		
		super.commitValue(enterPressed, forceNotification);
	}

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.promptingui.widgets.PromptPickerBase#configureTextBox(org.eclipse.swt.widgets.Text)
     */
    @Override
    protected void configureTextBox(final Text text) 
    {
        if (null != this.maxLength) 
        {
            text.setTextLimit(this.maxLength);
        }
    }

    /*
     * Checks the string for violations.
     */
    private PromptValueChecker<StringValue> checker = 
    	    new PromptValueChecker<StringValue>() 
    {
        @Override
        PromptValueProblem check(final StringValue value) 
        {
        	// Set to null is OK.
        	if (isSetToNull()) 
        	{
        		return null;
        	}
        	
        	// Null check
        	if (null == value) 
        	{
        		// Null value
        		if (!getPrompt().getValueRequired())
                {
                    // Optional
                    return null;
                }
        		else if (getPrompt().getAllowRangeValue())
        		{
        			// Empty string is ok
        			return null;
        		}
        		else
        		{
        			return PromptValueProblem.createFrom(StringPicker.this.getEmptyTextMessage());
        		}
        	}
        	
        	// Check minimum length
            if (null != StringPicker.this.minLength && 
            	value.getLength() < StringPicker.this.minLength) 
            {
                if (null != StringPicker.this.maxLength) 
                {
                    return PromptValueProblem.createFrom
                    	(NLS.bind(Messages.text_between, StringPicker.this.minLength, StringPicker.this.maxLength ));
                }
                
                return PromptValueProblem.createFrom
                	(NLS.bind(Messages.text_longer, StringPicker.this.minLength));
            }
            
            // Edit mask
            if (null != StringPicker.this.editMask &&
            	!MaskBase.isValidString(StringPicker.this.editMask, value.getString()))
            {
            	return PromptValueProblem.createFrom(NLS.bind(Messages.text_editmask, StringPicker.this.editMask));
            }
            
            // No problem?
            return null;
        }
    };
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.promptingui.widgets.TextBasedPicker#getInputBoxValue()
	 */
	@Override protected StringValue getInputBoxValue() 
	{
        // Grab the textbox.
		Text textBox = getTextBox();
		if (null == textBox) { return null; }
		
		// Grab the value.
        String text = textBox.getText();
        
        // Do we return a null?
        if (!getEmptyStringAllowed() && 
        	(text == null || text.length() == 0))
        {
        	// When empty strings are not allowed, empty text becomes null so that the required
        	// check applies.
        	return null;
        }
        
        return StringValue.fromString(text);
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.promptingui.widgets.TextBasedPicker#setInputBoxValue(com.dranetor.reports.common.value.StringValue)
	 */
	@Override protected void setInputBoxValue(StringValue value) 
	{
        if (null != value) 
        {
            getTextBox().setText(value.getString());
        } else {
            // A null value shows as empty text, so it cannot be told apart from an empty string in
            // the box.
            getTextBox().setText(StringUtil.EMPTY_STRING);
        }
	}
}
