package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueList;

import org.eclipse.swt.graphics.Rectangle;

/**
 * A prompt picker that allows additional custom values to be added to the LOV, or allows
 * custom values to be defined if an LOV does not exist.
 */
public class SingleCustomPagingPromptPicker extends AbstractSinglePagingPromptPicker implements ILovSupportsCustomValues
{
	/**
	 * Holds only custom values. getTotalCount adds its size to the LOV count, so custom rows are
	 * counted ahead of LOV rows.
	 */
	private IPromptValue.IPromptValueList customValues = new PromptValueList();
	private AddCustomValuePopup customWindow;
	
	@Override
	public int getTotalCount()
	{
		//Append the custom values to the total LOV value count
		return customValues.size() + getLOVTotalCount();
	}
	
	@Override
	public int getLOVTotalCount()
	{
		//If fallen back to custom values, the LOV contributes no rows
		if (this.getPopulator().isFallenBackToCustomValues())
		{
			// After the fallback, only customValues contribute rows, so the total equals
			// customValues.size().
			return 0;
		}
		
		return super.getLOVTotalCount();
	}
	
	@Override
	public void configureWidget(LOVPromptWidget target)
	{
		super.configureWidget(target);
		target.setSelectionLabelVisible(true);
	}
	
	/**
	 * Constructor.
	 */
	public SingleCustomPagingPromptPicker(IPrompt prompt, PromptGroup promptGroup)
	{
		// The populator must exist before this call, so it is set up by the superclass
		// constructor.
		super (prompt, promptGroup);
				
		//Populate the custom values from the prompt
		getPopulator().buildCustomValuesList();
	}
	
	public void insertCustomValue(IPromptValue newValue)
	{
		getPopulator().insertCustomValue(newValue);		
	}

	public void addCustomValueButtonClicked(Rectangle buttonLocation) 
	{
		//For the first time, construct the window
		if (null == customWindow)
		{
			// The popup is created once, then reused and repositioned on later clicks.
			customWindow = new AddCustomValuePopup(this);
		}
		customWindow.setTargetRect(buttonLocation);
		customWindow.show(false);
	}
	
	public IPromptValue.IPromptValueList getCustomValues()
	{
		return customValues;
	}
	
	public boolean isItemInCustomValuesList(IPromptValue newValue)
	{
		// Membership uses indexOf, so it depends on the equals of the prompt value.
		return (customValues.indexOf(newValue) != -1);
	}
	
	@Override
	public void selectItemByPromptValue(IPromptValue data, boolean searchEntireLov)
	{
		if (data == null)
		{
			//NULL object not allowed
			return;
		}

		//Add the item to the selected list
		addItemToSelectedList(data, true);
		//Show the item in the LOV
		getPopulator().showPromptItem (data, searchEntireLov);
	}
	
	/**
	 * Cleans up the selection list.  This may involve removing a value not found in the current
	 * LOV or a custom list
	 */
	@Override
	public void cleanUpSelectionListAfterLOVChange()
	{
		IPromptValue value = this.getSelectedValue();
		//Check for nulls
		if (value != null && value.isNull())
		{
			// An explicit null value is always kept, whether or not it appears in a list.
			return;
		}
		
		//If the value is not in the custom list, and not found in the LOV, remove it, otherwise, leave it
		if (value != null && 
				!this.isItemInCustomValuesList(value) && 
				!getPromptGroup().valueExistsInLOV(getPrompt(), value))
		{
			// The value is dropped only when it is in neither the custom list nor the LOV of the
			// prompt group.
			this.setSelectedValue(null);
		}
		
		// This runs on every path except the null-value return, even when the selection did not
		// change.
		promptValuesChanged(getSelectedValues());
	}

	@Override
	public void forceCustomValueFallback()
	{
		getPopulator().fallbackToCustomValues();
	}
	
	
}
