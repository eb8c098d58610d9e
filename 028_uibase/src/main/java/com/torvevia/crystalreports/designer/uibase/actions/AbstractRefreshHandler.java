/*
 * Picks the RefreshOptions a refresh command uses: the option named by the event's options
 * parameter, or else the active editor's default.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.formatted.RefreshOptions;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IEditorPart;

public abstract class AbstractRefreshHandler extends CrystalReportsEditorSpecificHandler
{

	public static final String REFRESH_COMMAND_ID = "com.torvevia.crystalreports.commands.preview.refresh";
	public static final String REFRESH_OPTIONS_KEY = "com.torvevia.crystalreports.commands.refresh.options";
	
	/**
	 * Compares the parameter with each option's toString exactly; a null event, a missing
	 * parameter or an unmatched value all fall back to the default.
	 */
	protected RefreshOptions getRefreshOptions(ExecutionEvent event)
	{
		Object optionString = null;
		if (event!=null)
		{
			optionString = event.getParameter(REFRESH_OPTIONS_KEY);
		}
		if(optionString != null)
		{
			for(RefreshOptions option : RefreshOptions.values())
			{
				if(option.toString().equals(optionString))
				{
					return option;
				}
			}
		}
		return getDefaultRefreshOptions();
	}

	/**
	 * The cast requires the active editor to be a CrystalReportsEditor.
	 */
	private RefreshOptions getDefaultRefreshOptions()
	{
		IEditorPart editor = Utilities.getActiveEditor();
		assert editor != null;
		return ((CrystalReportsEditor)editor).getDefaultRefreshBehaviour();
	}
}
