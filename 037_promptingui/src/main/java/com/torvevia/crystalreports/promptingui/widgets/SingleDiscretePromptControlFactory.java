package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueType;
import com.torvevia.reports.crprompting.CRPromptValue;
import com.dranetor.reports.common.value.CurrencyValue;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.TimeValue;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;

/**
 * PromptControlFactory for generating a discrete prompt picker.
 */
public class SingleDiscretePromptControlFactory 
	implements ISingleDiscreteControlFactory 
{
	private class NullToggleAction extends Action 
	{
		private final PromptPicker picker;
		
		public NullToggleAction(final PromptPicker picker) 
		{
			super(Messages.set_to_null);
			this.picker = picker;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.Action#run()
		 */
		@Override public void run() 
		{
			picker.setToNull();
		}
	}
	
	private class ClearValueAction extends Action
	{
		private final PromptPicker picker;
		
		public ClearValueAction(final PromptPicker picker)
		{
			super (Messages.clear_value);
			this.picker = picker;
		}
		
		@Override public void run()
		{
			picker.clearValue();
		}
	}
	
	private final PromptGroup promptGroup;
	private final IPrompt prompt;
	
	/**
	 * Constructor.
	 */
	public SingleDiscretePromptControlFactory (PromptGroup promptGroup,
											   IPrompt prompt)
	{
		this.promptGroup = promptGroup;
		this.prompt = prompt;
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.promptingui.widgets.IPromptControlFactory#create()
	 */
	public PromptControl create() 
	{
		return this.create(true);
	}
	
	public PromptPicker create(IPromptValue value) 
	{
		return this.create(value, true);
	}
	
	/**
	 * A pick list is used only when the caller asks for it and the group has an LOV for this
	 * prompt. Otherwise the typed pickers are built even if an LOV exists.
	 */
	public PromptPicker create(IPromptValue value, boolean usePickList) 
	{
		// Shortcut causing us to use a PickList generates a more interesting control.
		boolean hasLOV = (usePickList && this.promptGroup.hasLOV(this.prompt));
		
		// The construction of our picker is pretty complex.
		PromptPicker picker = this.createPicker(value, hasLOV);
		
		// Set the picker to be have a pick list button if the prompt has an LOV.
		if (hasLOV) 
		{
			picker.configureToShowPickList( this.promptGroup);
		} 
		
		return picker;
	}
	
	public PromptControl create(boolean usePickList)
	{
		// We use either the current value, default value, or null as our initial value.
		if (null != this.prompt.getValues() && this.prompt.getValues().size() > 0)
		{
			// The order of preference is the first current value, then the first default value,
			// then null.
			return this.create(this.prompt.getValues().get(0), usePickList);
		}
		else if (this.prompt.getDefaultValues() != null && this.prompt.getDefaultValues().size() > 0)
		{
			return this.create(this.prompt.getDefaultValues().get(0), usePickList);
		}
		else 
		{
			return this.create((IPromptValue)null, usePickList);
		}
	}
	
	/**
	 * The construction of our picker is pretty complex.  The various prompts 
	 * are made-up of various picker elements, which may or may not be present 
	 * depending on some prompt options. 
	 */
	private PromptPicker createPicker(IPromptValue value, boolean hasLOV) 
	{
		// Extract the formula value from our initial value.
		PromptPicker picker = null;
		// A non-null value must be a CRPromptValue, or the cast fails.
		FormulaValue promptValue = 
			(value == null ? null : ((CRPromptValue)value).getFormulaValue());
		
		// A LOV that doesn't allow custom values (or a boolean prompt) gets a
		// picker restricted to the LOV.
		if (hasLOV && (!this.prompt.getAllowCustomValue() || (this.prompt.getValueType() == PromptValueType.bool))) 
		{
			// Boolean prompts with an LOV always get the LOV-restricted picker, even if custom
			// values are allowed.
			picker = createDiscreteNoCustomValues (promptValue);
		} 
		else 
		{
			// Otherwise we create a picker according to the type. 
			picker = createDiscreteCustomValues(promptValue);
		}
		
		// Add the Clear Value action, if enabled and necessary
		if (!this.prompt.getValueRequired() && showClearValueActionInMenu(hasLOV))
		{
			// Both menu actions share one MenuManager. The existing manager is reused so that
			// Clear Value and Set to Null can sit together, Clear Value first.
			MenuManager mm = picker.getMenuManager();
			if (null == mm)
			{
				mm = new MenuManager();
			}
			mm.add(new ClearValueAction(picker));
			picker.setMenuManager(mm);
		}
		
		// Add set-to-null action, if enabled.
		if (this.prompt.getNullable())
		{
			MenuManager mm = picker.getMenuManager();
			if (null == mm)
			{
				mm = new MenuManager();
			}
			mm.add(new NullToggleAction(picker));
			picker.setMenuManager(mm);
			
			// Set to null if initial value is null
			if (null != value && value.isNull())
			{
				// The picker is forced to null only for nullable prompts, because only they get
				// the toggle.
				picker.setToNull();
			}
		}
		            
		return picker;
	}	
		
	private PromptPicker createDiscreteNoCustomValues(FormulaValue promptValue)
	{
		return new NoCustomValuePicker (this.prompt,promptValue);
	}
	
	private PromptPicker createDiscreteCustomValues(FormulaValue promptValue)
	{
        // If we're a string type, we handle differently than the other 
        // controls.
		PromptValueType type = prompt.getValueType();
		if (PromptValueType.string == type)
		{
			Integer minLen = null;
			Integer maxLen = null;
			String editMask = null;
			if (prompt.getMin() instanceof IPromptValue.IString)
			{
				IPromptValue.IString s = (IPromptValue.IString)prompt.getMin();
				String val = s.getStringValue();
				if (val.length() > 0)
				{
					// The min and max of a string prompt hold lengths as text. An empty text means
					// no limit, and a non-numeric text throws NumberFormatException.
					minLen = Integer.parseInt(val);
				}
			}
			
			if (prompt.getMax() instanceof IPromptValue.IString)
			{
				IPromptValue.IString s = (IPromptValue.IString)prompt.getMax();
				String val = s.getStringValue();
				if (val.length() > 0)
				{
					maxLen = Integer.parseInt(val);
				}
			}
			
			if (null != prompt.getEditMask())
			{
				editMask = prompt.getEditMask();
			}
			
			return new StringPicker(prompt, minLen, maxLen, editMask, (StringValue)FormulaValue.coerceToString(promptValue));
		}
		
		// Create the temp variables for min/max.
		FormulaValue minVal = null; FormulaValue maxVal = null;
		
		// Grab the min/max.
		if (prompt.getMin() instanceof CRPromptValue)
		{
			// A min or max that is not a CRPromptValue is ignored and stays null.
			minVal = ((CRPromptValue)prompt.getMin()).getFormulaValue();
		}
		if (prompt.getMax() instanceof CRPromptValue)
		{
			maxVal = ((CRPromptValue)prompt.getMax()).getFormulaValue();
		}
		
		// Next create the prompt according to the type.
		PromptPicker picker = null;
		if (PromptValueType.number == type)
		{			
			picker = new NumberPicker(
					prompt,(NumberValue) FormulaValue.coerceToNumber(minVal), 
                    (NumberValue) FormulaValue.coerceToNumber(maxVal),
                    (NumberValue) FormulaValue.coerceToNumber(promptValue));
		}
		else if (PromptValueType.currency == type)
		{
			// Currency
			picker = new CurrencyPicker(
					prompt, (CurrencyValue)FormulaValue.coerceToCurrency(minVal), 
                    (CurrencyValue)FormulaValue.coerceToCurrency(maxVal), 
                    (CurrencyValue)FormulaValue.coerceToCurrency(promptValue));
		}
		else if (PromptValueType.date == type)
		{
			// Date
			picker = new DatePicker(
					prompt, (DateValue)FormulaValue.coerceToDate(minVal), 
                   (DateValue) FormulaValue.coerceToDate(maxVal), 
                   (DateValue)FormulaValue.coerceToDate(promptValue));
		}
		else if (PromptValueType.time == type)
		{
			// Time 
			picker = new TimePicker(
					prompt, (TimeValue)FormulaValue.coerceToTime(minVal), 
                   (TimeValue)FormulaValue.coerceToTime(maxVal), 
                   (TimeValue)FormulaValue.coerceToTime(promptValue));
		}
		else if (PromptValueType.dateTime == type)
		{        
			// DateTime
			picker = new DateTimePicker(
					prompt, (DateTimeValue)FormulaValue.coerceToDateTime(minVal), 
                   (DateTimeValue)FormulaValue.coerceToDateTime(maxVal), 
                   (DateTimeValue)FormulaValue.coerceToDateTime(promptValue));
		}
		else if (PromptValueType.bool == type)
		{
			// Boolean
			picker = new BooleanValuePicker(this.prompt, promptValue);
			((BooleanValuePicker)picker).configureToShowPickList(this.promptGroup);
		}
		
		// Returns null for any value type not handled above.
		return picker;
	}
	
	/**
	 * Determines if the clear value action should be
	 * displayed in the picker menu
	 */
	private boolean showClearValueActionInMenu(boolean hasLOV)
	{
		//Not shown for LOV pickers
		if (hasLOV)
		{
			// The Clear Value action is offered only for non-LOV string and boolean pickers, and
			// for any type not listed below.
			return false;
		}
		
		PromptValueType type = prompt.getValueType();
		//Not shown for date-ish types
		if (type == PromptValueType.date || type == PromptValueType.time || type == PromptValueType.dateTime)
		{
			return false;
		}
		
		//Not shown for numeric types
		if (type == PromptValueType.number || type == PromptValueType.currency)
		{
			return false;
		}
		
		return true;
	}
}
