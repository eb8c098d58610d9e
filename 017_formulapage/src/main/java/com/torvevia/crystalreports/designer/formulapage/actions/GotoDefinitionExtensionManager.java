package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.IGotoDefinitionExtension;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

import java.util.List;

/**
 * This class manages 'goto definition' targets (see com.torvevia.crystalreports.designer.IGotoDefinitionExtension)
 * 
 *
 */

class GotoDefinitionExtensionManager
{
	
	// List of extensions implementing the IGotoDefinitionExtension interface. 
	// Cache the list to make sure we only load the extensions once.
	private static List<IGotoDefinitionExtension> extensions = null;

	// The id of the Goto Definition extension point.
	private static final String GOTO_DEFINITION_EXTENSION_ID = "com.torvevia.crystalreports.designer.editor.GoToDefinitionExtension";
	
	private IGotoDefinitionExtension currentExtension = null; 
	private IElement currentElement = null;
	private ICrystalReportsEditor currentEditor = null;
	
    /**
     * Get the GoToDefinitionExtension List
     * 
     * @return The list of IGotoDefinitionExtensions
     */
    private static List<IGotoDefinitionExtension> getExtensions()
    {
    	// Loaded once per class and shared by all instances; an empty result is kept too and never
    	// reloaded.
    	if (extensions == null)
    	{
    		extensions = ExtensionHelper.getClassExtensionInstances(
    				GOTO_DEFINITION_EXTENSION_ID, IGotoDefinitionExtension.class);
    	}
    	return extensions;
    }
	
	public void clear()
	{
		currentExtension = null;
		currentElement = null;
		currentEditor = null;
	}
	
	/**
	 * Prepares for 'goto definition' by choosing the first extension whose
	 * getGotoDefinitionTarget method returns, for the specified text,
	 * a target element.
	 * The chosen extension is then used in doGotoDefinition().
	 * @param editor				The editor to which applies the action.
	 * @param targetText     		The text for which a target element is looked up.
	 * @return True if a target element exists for the specified text. False otherwise. 
	 */
	public boolean prepareGotoDefinition(ICrystalReportsEditor editor, String targetText)
	{
		// Cleared first so a failed lookup never leaves the target of an earlier word behind.
		clear();
		// Assumes every ICrystalReportsEditor passed in is a CrystalReportsEditor; anything else
		// throws ClassCastException.
		ReportDocument doc = ((CrystalReportsEditor) editor).getCurrentDocument();
		if (doc != null)
		{
			// Extension order decides the winner: the first one returning a non-null element is
			// kept and the rest are not asked.
			for (IGotoDefinitionExtension ext : getExtensions())
			{
				IElement elt = ext.getGotoDefinitionTarget(doc, targetText);
				if (elt != null)
				{
					currentElement = elt;
					currentExtension = ext;
					currentEditor = editor;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Do the 'goto definition' operation by invoking the prepared extension.
	 */
	public void doGotoDefinition()
	{
		// Only checked with assertions on; without them a missing prepare ends in a
		// NullPointerException.
		assert currentExtension != null;
		currentExtension.gotoTarget(currentEditor, currentElement);
	}

	
}
