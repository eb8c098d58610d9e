package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

import org.eclipse.swt.graphics.Rectangle;

/**
 * A prompt picker that doesn't allow custom values (LOV is required), and disables all interface
 * custom elements.  Allows the use of a paging LOV
 */
public class SingleNonCustomPagingPromptPicker extends AbstractSinglePagingPromptPicker
{
	@Override
	public void configureWidget(LOVPromptWidget target)
	{
		super.configureWidget(target);
		//Disable the custom value button and LOV selection label
		target.setCustomValueButtonVisible(false);
		target.setSelectionLabelVisible(false);
		
		//Disable deselect all
		target.setDeselectAllEnabled(false);
		
		//Enable reselection of LOVs by default
		this.setShowLOVEvenIfNull(true);
		// Reselection is set on both the widget and this picker so that the two stay consistent.
		target.setAllowReselection(true);
		this.setAllowReselection(true);
		
		//Disable saving of values into the prompt as they are added
		enableSaveValuesIntoPromptOnChange(false);
	}
	
	/**
	 * Constructor.
	 */
	public SingleNonCustomPagingPromptPicker(IPrompt prompt, PromptGroup promptGroup)
	{
		super (prompt, promptGroup);
	}
	
	public void addCustomValueButtonClicked(Rectangle buttonLocation)
	{
		//Nothing since the button is non existent
	}
	
	@Override
	LOVValuePopulator createValuePopulator()
	{
		return new LOVValuePopulator(this)
		{
			@Override
			protected void populateWidgetWithValues (int offsetIntoLov)
			{
				//If no value is required and we are at offset equals 0, add a '<No values>' item				    
			    if (!SingleNonCustomPagingPromptPicker.this.getPrompt().getValueRequired() && (offsetIntoLov == 0))
			    {
			    	//Add the "no value" selection.  Clicking on this allows setting a null selection
			    	SingleNonCustomPagingPromptPicker.this.getWidget().addItem (IPickListPopup.NO_VALUE_LABEL, LOVItem.NO_VALUE, SingleNonCustomPagingPromptPicker.this.getPrompt().getValues().isEmpty());
			    }
			    
			    //On to the rest of the list
			    super.populateWidgetWithValues(offsetIntoLov);
			}
			
			@Override
			public LOVItem getLOVItem(IPromptValue value)
			{
				//This is the special "no value" value, in which case we return the no-value item
				if (value == LOVItem.NO_VALUE)
				{
					return LOVItem.NO_VALUE_ITEM;
				}
				return super.getLOVItem(value);
			}
		};
	}

	@Override
	public void forceCustomValueFallback()
	{
		//Not allowed
		return;
	}
}
