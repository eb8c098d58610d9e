package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.viewer.crdc.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;

/**
 * A {@link IRunnableWithProgress} executing the extraction of the data
 * for this report and returning the Report Data Set as an XML file.
 * 
 */
public class ExtractReportDataRunnable implements IRunnableWithProgress
{
    /**
     * Constructor
     * 
     * @param launcher The class doing the work of creating the report data set XML
     * @param i_name The name of the job, used in progress messages
     * 
     */
    ExtractReportDataRunnable(PolestarDataSetHelper launcher, String i_name)
    {   
        this.launcher = launcher;
        this.name = i_name;
        cancelled = false;
    }

    /**
     * Indicates whether the job was cancelled
     */
    public boolean isCancelled()
    {
        return cancelled;
    }
    
    private PolestarDataSetHelper launcher = null;
    private String name = null;
    private boolean cancelled = false;
    private boolean success = false;

    // how often to check progress in milli-seconds
    private static final int POLLING_TIME = 100;
    
    /**
     * Executes the extraction in a separate Thread while periodically checking if the user
     * cancelled the operation. If the user does, monitoring stops without waiting for the extractor thread.
     */
	public void run(IProgressMonitor i_monitor)
	{
		// The work amount is UNKNOWN because the extractor gives no progress of its own; the
		// monitor only shows activity.
		i_monitor.beginTask(NLS.bind(Messages.extracting_data, name), IProgressMonitor.UNKNOWN);
		
        // call the launcher in a separate thread
        ExtractorThread t = new ExtractorThread();
        // The extraction runs off the calling thread so this loop can keep polling the monitor for
        // cancellation every POLLING_TIME ms.
        t.start();
        
		// periodically check for the launch status
		while (t.isAlive())
		{
		    try {
                // An interrupt only shortens this wait; the loop still exits only when the thread
                // ends or the user cancels.
                Thread.sleep(POLLING_TIME);
            } catch (InterruptedException e) {} //ignore     
		    
	        i_monitor.worked(1);    // increment progress to let the monitor process the graphic events
			if (i_monitor.isCanceled())
			{
			    // On cancel the extractor thread is left running and its result is dropped, so
			    // success stays false.
			    cancelled = true;
				break;
			}
		}

		if (!cancelled)
		{
            i_monitor.done();
            // Read only once the thread has ended, so the value is the result of createDataSetXML.
            success = t.getSuccess();
		}
	}

	/**
	 * Did it go well?
	 * @return true if it did, false if an error occured
	 */
	public boolean getSuccess()
	{
	    return success;
	}

	/**
	 * Thread that does the actual extraction work in order to be able to monitor progress
	 */
	class ExtractorThread extends Thread
	{
	    private boolean success = false;
	    
	    @Override
	    public void run()
	    {
	        // Runs on the extractor thread; the outer run reads this only after isAlive turns
	        // false.
	        success = launcher.createDataSetXML();       
	    }
	    
        /**
         * Did it go well?
         * @return true if it did, false if an error occured
         */
	    public boolean getSuccess()
	    {
	        return success;
	    }
	}
}
