package com.torvevia.crystalreports.designer.uibase.dialogs;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A simple data structure for passing progress details from the creation of the progress indicator to the processor.
 */
public final class ProgressDetails
{
	private final String title;
	private final String mainTaskName;
	private final String reportDisplayName;
	/**
	 * Set after construction and changeable, unlike the three text fields; null until setProgress
	 * is called.
	 */
	private IProgressMonitor progress;

	/**
	 * Create a new set of details for the indicator
	 *
	 * @param title
	 * @param mainTaskName
	 * @param reportDisplayName
	 */
	public ProgressDetails(String title, String mainTaskName, String reportDisplayName)
	{
		this.title = title;
		this.mainTaskName = mainTaskName;
		this.reportDisplayName = reportDisplayName;
	}

    /**
     * get the title for the progress dialog
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * get the main task name
     * @return the main task name
     */
    public String getMainTaskName()
    {
        return mainTaskName;
    }

    /**
     * get the report name part of the display name
     * @return the report name
     */
    public String getReportDisplayName()
    {
        return reportDisplayName;
    }

    /**
     * get the progress monitor associated with this progress details
     * @return the monitor
     */
    public IProgressMonitor getProgress()
    {
        return progress;
    }

    /**
     * Associate a progress monitor with these details
     * @param progress
     */
    public void setProgress(IProgressMonitor progress)
	{
        this.progress = progress;
    }
}
