package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.rcputilities.swt.PopupListManager;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.reports.crprompting.PromptingUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * Displays a pick list popup when the {@link IPickListPopup#popupPickList} method is called.
 */
final class SimplePickListPopup implements IPickListPopup 
{
	private List<LOVItem> lov;
	private List<String> strings;
	private IPrompt prompt;
	
	/**
	 * Constructor.
	 * @param lov the list of values to display in the pick list.
	 * @param prompt the prompt the pick list belongs to.
	 * @param valueIsOptional if true value is optional.
	 */
	SimplePickListPopup(List<LOVItem> lov, IPrompt prompt, 
			boolean valueIsOptional)
	{
		this.lov = lov;
		this.prompt = prompt;
		intialize(valueIsOptional);
	}

	private void intialize(boolean valueIsOptional) 
	{
		// The display list is rebuilt only here, so it mirrors lov as it was at construction;
		// later changes to lov are not reflected.
		this.strings = new ArrayList<String>();
		if (valueIsOptional)
		{
			// When present, the no-value entry is always at index 0, which shifts every LOV index
			// up by one in strings.
			this.strings.add(NO_VALUE_LABEL);
		}

		for (LOVItem value : this.lov) 
		{
			this.strings.add(PromptingFacade.getDisplayStringFromLOVItem(value, PromptingUtils.isHideLOVValue(prompt)));
		}
	}
	
	/**
	 * Only the first current value is used. The match is by equals against each item's value, and
	 * null is returned when there is no value or no match.
	 */
	private String getDefaultItem()
	{
		IPromptValue currentValue = null;
		if (prompt.getValues().size() > 0) {
			currentValue = prompt.getValues().get(0);
		}
		
		if (null != currentValue)
		{
			for (LOVItem value : this.lov) 
			{
				if (null != currentValue && value.getValue().equals(currentValue))
				{
					return PromptingFacade.getDisplayStringFromLOVItem(value, PromptingUtils.isHideLOVValue(prompt));
				}
			}
		}
		
		return null;
	}

	public LOVItem popupPickList(Shell shell, Rectangle targetRect) 
	{
		PopupListManager popupManager = 
			new PopupListManager(this.strings);
		
		// A negative pos means nothing was picked. Otherwise pos indexes strings, not lov.
		int pos = popupManager.popup(getDefaultItem(), shell, targetRect);
		if (pos >= 0)
		{
			// The <No value> entry maps to the special no-value item.
			if (this.strings.get(pos) == NO_VALUE_LABEL)
			{
				return LOVItem.NO_VALUE_ITEM;
			}
			
			// If the first item is the <No value> entry, subtract 1 since one item was added.
			if (this.strings.get(0) == NO_VALUE_LABEL)
			{
			    // Example: with the no-value entry present, strings index 3 is lov index 2.
			    pos--;
			}
			
			return lov.get(pos);
		}
		
		return null;
	}
}
