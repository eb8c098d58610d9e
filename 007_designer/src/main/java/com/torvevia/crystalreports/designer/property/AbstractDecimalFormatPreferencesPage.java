package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.formatting.NumberFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.text.DecimalFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract base class for all number / currency preferences pages.
 * 
 * 
 */
abstract class AbstractDecimalFormatPreferencesPage extends AbstractFormatPreferencesPage
{
    // ==================================================================
    //
    //      NAMED CONSTANTS
    //
    // ==================================================================
    
    /**
     * Value used to update the sample area.
     */
    private static final double SAMPLE_NUMBER = 1234560.789D;
    
    // ==================================================================
    //
    //      INSTANCE VARIABLES
    //
    // ==================================================================
	
    /**
     * Text area for displaying a positive value of SAMPLE_NUMBER.
     */
    private Text positiveSample;
    
    /**
     * Text area for displaying a negative value of SAMPLE_NUMBER.
     */
    private Text negativeSample;
    
    // ==================================================================
    //
    //      CONSTRUCTOR METHODS
    //
    // ==================================================================
    
	
    /**
     * Package protected constructor; the given properties must be
     * number format properties.
     * 
     */
	AbstractDecimalFormatPreferencesPage(SimpleFormattingProperties formattingProperties)
	{
        super(formattingProperties);
	    
        assert formattingProperties instanceof NumberFormatProperties;
    }    
	
    // ==================================================================
    //
    //      PRIVATE METHODS
    //
    // ==================================================================
    
    /**
     * Update the preference page with the given number format. 
     * 
     * @param numberFormat
     */
    private void updateSamples(DecimalFormat numberFormat)
    {
    	// With a fixed sample such as 1234560.789 the page shows grouping, decimals and rounding,
    	// e.g. "1,234,560.79" for two decimals under a grouping format.
    	positiveSample.setText(numberFormat.format(SAMPLE_NUMBER));
    	// The negated value shows how the chosen format renders negatives, such as a leading minus
    	// or brackets.
    	negativeSample.setText(numberFormat.format(-SAMPLE_NUMBER));
    }
    
    /*
     * @see com.torvevia.crystalreports.designer.property.AbstractFormatPreferencesPage#updatePage()
     */
    void updatePage()
    {
    	super.updatePage();
    	// The format is rebuilt from the current properties on every update, so each change in a
    	// field is reflected at once.
    	DecimalFormat numberFormat = ((NumberFormatProperties)getFormattingProperties()).createFormat();
    	updateSamples(numberFormat);
    }
	
	/**
	 * Provide a means to create the number specific widgets in
	 * subclasses.
	 * 
	 * @param mainArea The composite in which to add the widgets.
	 */
	abstract void createMainAreaContents(Composite mainArea);
    
    /*
     * Overridden to provide generic implementation that calls createMainAreaContents.
     */
	protected Control createContents(Composite parent)
	{
		// Create main page layout.
        
        parent.setLayout(new GridLayout(1, false));
        
        Composite mainArea = new Composite(parent, SWT.NONE);        
        mainArea.setLayout(new GridLayout());
        
        // Create the number / currency specific widgets in the main area.

        createMainAreaContents(mainArea);
        
        // Create sample text related widgets.
        
        Composite sampleArea = new Composite(parent, SWT.NONE);
        sampleArea.setLayout(new GridLayout());
        sampleArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        Group sampleGroup = new Group(sampleArea, SWT.NONE);
        sampleGroup.setText(UIBaseResources.editor_properties_numeric_format_sample);
        sampleGroup.setLayout(new GridLayout(2, false));
        sampleGroup.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true));
        
        Label label = new Label(sampleGroup, SWT.RIGHT);
        label.setText(UIBaseResources.editor_properties_numeric_format_positive);
        positiveSample = new Text(sampleGroup, SWT.RIGHT | SWT.SINGLE | SWT.READ_ONLY);
        positiveSample.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));

        label = new Label(sampleGroup, SWT.RIGHT);
        label.setText(UIBaseResources.editor_properties_numeric_format_negative);
        negativeSample = new Text(sampleGroup, SWT.RIGHT | SWT.SINGLE | SWT.READ_ONLY);
        negativeSample.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));

        // Label widths are equalised only after the subclass has created all its labels, so every
        // label is counted in the maximum.
        standardiseLabelWidths();
        // Filling widgets and samples before first display avoids an empty preview.
        updatePage();
        
        return null;
    }

    public void setVisible(boolean visible)
    {
        // Need to update the page when it gets displayed to ensure
        // the UI reflects the most recent option changes.

        if (visible) updatePage();
        super.setVisible(visible);
    }
}
