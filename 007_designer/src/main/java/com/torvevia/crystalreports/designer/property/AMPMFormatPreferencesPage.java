/*
 * Builds the AM/PM tab of the time format preferences by filling the main area that the base
 * class's createContents creates above the date samples. Each createWidget call adds a label and
 * an input control, registered against a property identifier. Editing any of these controls writes
 * the value into the shared formatting properties, and the page then refreshes all its widgets and
 * the samples.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.formatting.DateFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * The AM/PM tab of the time format preferences.
 * 
 * 
 */
class AMPMFormatPreferencesPage extends AbstractDateFormatPreferencesPage 
{
    // ==================================================================
    //
    //      CONSTRUCTOR METHODS
    //
    // ==================================================================
    
    /**
     * Package protected constructor; the given properties must be
     * date format properties.
     * 
     */
	AMPMFormatPreferencesPage(SimpleFormattingProperties formattingProperties)
	{
	    super(formattingProperties);
	    assert formattingProperties instanceof DateFormatProperties;
	}
    
	// ==================================================================
	//
	//      INTERFACE METHODS
	//
	// ==================================================================	
    
	public String getTitle()
	{
		return UIBaseResources.editor_properties_time_format_ampm;
	}
    
    // ==================================================================
    //
    //      PROTECTED METHODS
    //
    // ==================================================================
	
	/*
	 * @see com.torvevia.crystalreports.designer.property.AbstractDateFormatPreferencesPage#createMainAreaContents(org.eclipse.swt.widgets.Composite)
	 */
	void createMainAreaContents(Composite contentsArea)
	{
        // Attach the help tag.

		IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
		// The help tag is attached only when a help system is available, so the page still builds
		// without one.
		if (helpSystem != null)
		{
			// The parent is the whole page composite passed to createContents, so the help context
			// also covers the sample group below the main area.
			helpSystem.setHelp(contentsArea.getParent(),
					"com.torvevia.crystalreports.designer.uibase.time_am_pm_properties_page");
		}
        
        // Create main area.
        
        contentsArea.setLayout(new GridLayout(2, false));
        // The call order sets the row order in the two-column grid: the label goes in the left
        // column and the control in the right, while a checkbox spans both columns.
        createWidget(contentsArea, PropertyIdentifier.timeBase);
        createWidget(contentsArea, PropertyIdentifier.amPmFormat);
        createWidget(contentsArea, PropertyIdentifier.amString);
        createWidget(contentsArea, PropertyIdentifier.pmString);
        // The empty composite uses the page's spacer data, which spans both columns with a height
        // hint of 10 and a width hint of 400, leaving a gap below the AM/PM fields.
        new Composite(contentsArea, SWT.NONE).setLayoutData(getSpacerData());
    }

}
