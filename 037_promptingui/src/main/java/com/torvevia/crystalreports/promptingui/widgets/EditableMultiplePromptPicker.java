package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

/**
 * A default prompt value picker that allows multiple values,
 * and allows the user to add their own values to the LOV.
 */
public class EditableMultiplePromptPicker	extends AbstractMultiplePromptPicker
											implements ILovSupportsCustomValues
{
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Data Members	
	///////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * List containing all custom values entered into this prompt
	 */
	private IPromptValue.IPromptValueList customValues = new PromptValueList();
	
	private LOVValuePopulator populator = new LOVValuePopulator(this);

	private LOVPromptFindControl findWindow;
	
	private AddCustomValuePopup customWindow;


	///////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////////////////////////////////	
	public EditableMultiplePromptPicker( IPrompt prompt, PromptGroup promptGroup )
	{
		super( prompt,promptGroup );
		// Custom values are gathered once, at construction, before any page is populated.
		populator.buildCustomValuesList();
	}


	///////////////////////////////////////////////////////////////////////////////////////////////
	// Implement the ILOVSupportsCustomValues interface
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Populate the LOV for a given page in the list
	 * @param offsetIntoLov The offset into the LOV of the page to populate
	 */
	@Override
	void populateValuesForPrompt( int offsetIntoLov )
	{
		// The populator fills the page before the superclass processes it.
		populator.populateValuesInPage( offsetIntoLov );
		super.populateValuesForPrompt( offsetIntoLov );
	}

	/**
	 * Opens the custom prompt value add window
	 */
	public void addCustomValueButtonClicked( Rectangle buttonRect )
	{
		if (null == customWindow)
		{
			customWindow = new AddCustomValuePopup( this );
		}
		customWindow.setTargetRect( buttonRect );
		customWindow.show(false);
	}


	/**
	 * This method will add the given prompt value to this prompts
	 * selected value list.  The "checkForDuplicates" will be
	 * used to dictate whether duplicate values should be allowed or not.
	 * 
	 * @param value					The value to be added to the selected list.
	 * @param checkForDuplicates	Whether or not to check for duplicates.
	 */
	public void addItemToSelectedList( IPromptValue value, boolean checkForDuplicates )
	{
		// Add this value and notify listeners
		ArrayList<IPromptValue> tempValues = new ArrayList<IPromptValue>();
		tempValues.add( value );
		addItemsToSelectedList( tempValues, checkForDuplicates );
	}


	/**
	 * This method will add the given values to the selected values list.
	 * The "checkForDuplicates" will be used to dictate whether duplicate values
	 * should be allowed or not.
	 * 
	 * @param values				The values to be added to the selected list.
	 * @param checkForDuplicates	Whether or not to check for duplicate.
	 */
	public void addItemsToSelectedList( Collection<IPromptValue> values, boolean checkForDuplicates )
	{
		setBusyCursor();
		try
		{
			boolean hasChanged = false;
			// Iterate over all the values we need to add
			for ( IPromptValue prompt : values )
			{
				// Without the check, the same value can appear in the selection more than once.
				if ( checkForDuplicates )
				{
					if ( isItemInSelectedValuesList(prompt) )
					{
						continue;
					}
				}
				hasChanged = true;
				getSelectedValues().add(prompt);
			}
			// Listeners are only notified when at least one value was really added.
			if (hasChanged)
			{
				promptValuesChanged(getSelectedValues());
				notifySelectionChanged( true, false);
			}
		}
		finally
		{	
			setNormalCursor();
		}
	}


	/**
	 * Opens the find window
	 */
	public void findButtonClicked(Rectangle buttonRect)
	{
		if (findWindow == null)
		{
			findWindow = new LOVPromptFindControl( getWidget().getShell(), this);
		}
		
		findWindow.setTargetRect(buttonRect);
		findWindow.show(false);
	}
	
	/**
	 * Get the total number of values for this prompt.  The LOV
	 * may not actually contain all these values if the total 
	 * exceeds the LOV maximum.  This number also includes the
	 * custom values that were entered for this prompt.
	 *  
	 * @return The total number of values for the prompt.
	 */
	public int getTotalCount()
	{
		// For example, 1000 LOV values plus 3 custom values give 1003. After a custom-value
		// fallback the LOV part counts as 0.
		return getLOVTotalCount() + customValues.size();
	}

	public void onDeselectAll()
	{
		setBusyCursor();
		getSelectedValues().clear();
		promptValuesChanged(getSelectedValues());
		notifySelectionChanged( false, true);
		setNormalCursor();
	}

	public void onSelectAll()
	{
		setBusyCursor();
		// Reloads the full LOV, so the selection holds every LOV item followed by every custom
		// value, whatever was selected before.
		List<LOVItem> lovItems = getPromptGroup().getLOV(getPrompt());
		setLOVTotalCount(lovItems.size());
		getSelectedValues().clear();
		for ( int j = 0; j < lovItems.size(); j++ )
		{
			getSelectedValues().add( lovItems.get( j ).getValue() );
		}
		for (IPromptValue value : customValues)
		{
			getSelectedValues().add(value);
		}
		promptValuesChanged(getSelectedValues());
		notifySelectionChanged( true, false);
		setNormalCursor();

	}
	
	/**
	 * This method will remove the given value from the selected item list.
	 * 
	 * @param value	The item to remove.
	 */
	public void removeItemFromSelectedList( IPromptValue value )
	{
		setBusyCursor();
		// Only the first equal entry is removed. Listeners are notified even when nothing matched.
		int itemCount = getSelectedValues().size();
		for ( int i = 0; i < itemCount; i++ )
		{
			IPromptValue currValue = getSelectedValues().get( i );
			if ( currValue.equals( value ))
			{
				getSelectedValues().remove(i);
				break;
			}
		}
		promptValuesChanged(getSelectedValues());
		notifySelectionChanged( false, true);
		setNormalCursor();
	}


	/**
	 * This method is called to register a new custom prompt value.
	 * 
	 * @param newValue	The value to register as new custom value.
	 */
	public void insertCustomValue( IPromptValue newValue )
	{
		populator.insertCustomValue( newValue );
	}

	/**
	 * Select the given prompt value in the prompt list.  This method
	 * will add the given item to the selected values list and attempt
	 * to show it.
	 * 
	 * @param data	The prompt value to insert and show.
	 */
	public void selectItemByPromptValue( IPromptValue data, boolean searchEntireLov )
	{
		if ( data == null )
		{
			return;
		}

		// Update the selected values list to include this value.
		addItemToSelectedList( data, true );
		populator.showPromptItem(data, searchEntireLov);
	}

	/**
	 * Get the custom values registered for this prompt.
	 * 
	 * @return	List of custom values.
	 */
	public IPromptValue.IPromptValueList getCustomValues()
	{
		return customValues;
	}

	/**
	 * Returns whether or not the given value is a custom added value.
	 * 
	 * @param newValue	The value to check for.
	 * @return			True if this is a custom value, false if not.
	 */
	public boolean isItemInCustomValuesList( IPromptValue newValue )
	{
		return customValues.indexOf( newValue ) != -1;
	}


	@Override
	public void cleanUpSelectionListAfterLOVChange()
    {
	    PromptValueList newSelectionList = new PromptValueList();
		for( IPromptValue currPromptValue : getSelectedValues() )
		{
			if ( currPromptValue.isNull() )
			{
				// A null value anywhere in the selection aborts the cleanup; the selection is left
				// as it was and no change is reported.
				return;
			}
			// A value is kept if it is a custom value or still in the LOV.
			if ( isItemInCustomValuesList( currPromptValue ) || getPromptGroup().valueExistsInLOV(  getPrompt(), currPromptValue ) )
			{
				newSelectionList.add( currPromptValue );
			}
		}
		setSelectedValues( newSelectionList );
		promptValuesChanged( getSelectedValues() );
		// The find window was built against the old LOV and is created again on the next click.
		findWindow = null;
    }
	
	
	public void singleSelectItem(IPromptValue value)
	{
		// intentionally does nothing
	}


	@Override
    public void forceCustomValueFallback()
	{
		populator.fallbackToCustomValues();
    }


	@Override
	public int getLOVTotalCount()
	{
		// After fallback the LOV is not counted, so the totals include only custom values.
		if (populator.isFallenBackToCustomValues())
		{
			return 0;
		}
		else
		{
			return super.getLOVTotalCount();
		}
	}
	
	
}
