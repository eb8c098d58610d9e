package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.formatting.DateFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.text.DateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract base class for the date and time format preference pages.
 * 
 * 
 */
abstract class AbstractDateFormatPreferencesPage extends AbstractFormatPreferencesPage
{
    // ==================================================================
    //
    //      INSTANCE VARIABLES
    //
    // ==================================================================
	
    /**
     * Text area for displaying a sample spelling.
     */
    private Text genericSample;
    
    /**
     * Text area for displaying an up-to-date spelling.
     */
    private Text currentDateSample;
    
    /**
     * Static task that updates the date preview of the page it is currently associated to.
     */
    private static UpdateSamplesTask updateSamplesTask = null;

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
	AbstractDateFormatPreferencesPage(SimpleFormattingProperties formattingProperties)
	{
        super(formattingProperties);
	    
        assert formattingProperties instanceof DateFormatProperties;
    }    
	
    // ==================================================================
    //
    //      PRIVATE METHODS
    //
    // ==================================================================

	/**
	 * Update both samples on the page.
	 */
	void updateSamples()
	{
		DateFormat dateFormat = ((DateFormatProperties)getFormattingProperties()).createFormat();
		// The current-time sample shows the clock at each call, so it changes every tick, while
		// the generic sample stays fixed.
		currentDateSample.setText(dateFormat.format(new Date()));
		genericSample.setText(dateFormat.format(DateFormatProperties.sampleDate));
	}
	
	/*
	 * @see com.torvevia.crystalreports.designer.property.AbstractFormatPreferencesPage#updatePage()
	 */
	void updatePage()
	{
		super.updatePage();
		updateSamples();
	}
	
	/**
	 * Provide a means to create the date / time specific widgets in
	 * subclasses.
	 * 
	 * @param dateGroup The composite in which to add the widgets.
	 */
	abstract void createMainAreaContents(Composite dateGroup);
	
    /*
     * Overridden to provide generic implementation that calls createMainAreaContents.
     */
	protected Control createContents(Composite parent)
	{
        // Create main page layout.
        
        parent.setLayout(new GridLayout(1, false));      
        
        // Create the date / time specific widgets in the main area.
        
        Composite mainArea = new Composite(parent, SWT.NONE);
        mainArea.setLayout(new GridLayout());

		createMainAreaContents(mainArea);
		
		// Create sample date related widgets.

        Composite sampleArea = new Composite(parent, SWT.NONE);        
        sampleArea.setLayout(new GridLayout());
        sampleArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));        

        Group sampleGroup = new Group(sampleArea, SWT.NONE);
        sampleGroup.setText(UIBaseResources.editor_properties_date_format_sample);
        sampleGroup.setLayout(new GridLayout(2, false));
        sampleGroup.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true));        
        
        Label label = new Label(sampleGroup, SWT.LEFT);
        label.setText(UIBaseResources.editor_properties_date_format_sample_generic);
        genericSample = new Text(sampleGroup, SWT.RIGHT | SWT.SINGLE | SWT.READ_ONLY);
        genericSample.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
        genericSample.addFocusListener(sampleFocusListener);
        
        label = new Label(sampleGroup, SWT.LEFT);
        label.setText(UIBaseResources.editor_properties_date_format_sample_current_time);
        currentDateSample = new Text(sampleGroup, SWT.RIGHT | SWT.SINGLE | SWT.READ_ONLY);
        currentDateSample.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
        currentDateSample.addFocusListener(sampleFocusListener);

        standardiseLabelWidths();
        updatePage();
        
        // The page returns null as its control; the widgets are built directly into the given
        // parent.
        return null;
    }

    /**
     * Stops the regular sample updates while a sample field has the focus,
     * and restarts them when it loses the focus.
     *
     */
    private SampleFocusListener sampleFocusListener = new SampleFocusListener();
    private class SampleFocusListener implements FocusListener
    {
		public void focusGained(FocusEvent e)
		{
			// While a sample field has focus the text is not overwritten every second, so the user
			// can select and copy it.
			removeUpdateSamplesTimer();
		}
		
		public void focusLost(FocusEvent e)
		{
			addUpdateSamplesTimer();
		}
    }
	
    public void setVisible(boolean visible)
    {
        // Need to update the page when it gets displayed to ensure
        // the UI reflects the most recent option changes.
        if (visible)
        {
            updatePage();
            // The timer starts only once the page is shown, and samples are refreshed first so the
            // first view is current.
            addUpdateSamplesTimer();
        }
        super.setVisible(visible);
    }
    
    public void dispose()
    {
		// The task is stopped before the fields are dropped, so no later tick updates a disposed
		// page.
		removeUpdateSamplesTimer();
    	if (genericSample != null)
    	{
    		genericSample.removeFocusListener(sampleFocusListener);
    		genericSample = null;
    	}
    	if (currentDateSample != null)
    	{
    		currentDateSample.removeFocusListener(sampleFocusListener);
    		currentDateSample = null;
    	}
    	super.dispose();
    }
    
    private void addUpdateSamplesTimer()
    {
        if (updateSamplesTask == null)
        {
            updateSamplesTask = new UpdateSamplesTask();
        }
        // There is only one task for all date pages; associating it moves the live preview to this
        // page and starts the timer the first time.
        updateSamplesTask.associatePage(this);
    }

    private void removeUpdateSamplesTimer()
    {
    	// Only the page that owns the shared task may cancel it, so a page losing focus cannot
    	// stop the updates of another page.
    	if ((updateSamplesTask != null) && (updateSamplesTask.page == this))
    	{
    		updateSamplesTask.cancel();
    		// A cancelled TimerTask cannot be scheduled again, so the field is cleared and the
    		// next add creates a new task.
    		updateSamplesTask = null;
    	}
    }
    
    /**
     * Task to update the preference page in order to see the time progress.
     */
    private static class UpdateSamplesTask extends TimerTask
    {
    	/**
    	 * Timer.
    	 */
    	private static Timer timer = null;
    	/**
    	 * Page that is currently associated to this task.
    	 */
    	private AbstractDateFormatPreferencesPage page = null;
    	
    	private static final int START_TIME = 0;
    	private static final int UPDATE_TIME = 1000;
    	
    	/**
    	 * Associate a new page to the task.
    	 * 
    	 * @param newPage
    	 */
    	public void associatePage(AbstractDateFormatPreferencesPage newPage)
    	{
    		synchronized (this) {
				assert newPage != null;
				// Re-associating the same page is a no-op, so repeated focus loss or showing the
				// page does not schedule the task twice.
				if (page != newPage)
				{
					page = newPage;
					if (timer == null)
					{
						// If we have no timer, we start it.
						timer = new Timer();
						// The first run happens at once, then once a second, at a fixed rate so
						// the current-time sample keeps pace with the clock.
						timer.scheduleAtFixedRate(this, START_TIME, UPDATE_TIME);
					}
				}				
			}
    	}
    	
    	/*
    	 * @see java.util.TimerTask#cancel()
    	 */
    	public boolean cancel()
    	{
    		synchronized (this) {
    			// Clearing the static timer lets the next associatePage start a fresh Timer for a
    			// new task.
    			timer = null;
				return super.cancel();
			}
    	}
    	
		/*
		 * @see java.util.TimerTask#run()
		 */
		public void run()
		{
			// Need to go in the UI thread, TimerTask runs in a different thread.
			synchronized (this) {
				// Timer threads may not touch SWT widgets; the update is posted to the display
				// thread without blocking the timer.
				final AbstractDateFormatPreferencesPage target = page;
				target.getControl().getDisplay().asyncExec(new Runnable() {
					public void run()
					{
						if ((target.currentDateSample != null) && (target.genericSample != null)
								&& !target.currentDateSample.isDisposed())
						{
							target.updateSamples();
						}
					}
				});
			}
		}
    };
}
