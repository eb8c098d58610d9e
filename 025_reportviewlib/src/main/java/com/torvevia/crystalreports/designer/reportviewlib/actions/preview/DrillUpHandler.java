package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.designer.uibase.actions.FormattedModelAwareHandler;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * A handler for the drill up command
 * 
 */
public class DrillUpHandler extends FormattedModelAwareHandler 
{
	// Constructors
	public DrillUpHandler() 
	{
		super(null);
	}

	public DrillUpHandler(IWorkbenchWindow window) 
	{
		super(window);
	}

	/**
	 * Only drill events change the drill depth that drives the enabled state.
	 */
	private IFormattedEventListener pageUpdateListener;

	/** Made on first use: attachToModeller already runs from the super constructor (the ActionState
	 * registration), before field initializers would. */
	private IFormattedEventListener getPageUpdateListener()
	{
		if (pageUpdateListener == null)
			pageUpdateListener = new IFormattedEventListener() 
	{
		public void handleEvent(FormattedEvent e) 
		{
			if (e.isType(FormattedEvent.FormattedEventType.DRILL_GROUP, FormattedEvent.FormattedEventType.DRILL_REPORT)) 
			{	
				update();
			}
		}
	};
		return pageUpdateListener;
	}

	

	@Override
	protected void detachFromModeller(FormattedDocumentModeller modeller) 
	{
		modeller.removeFormattedEventListener(getPageUpdateListener());
	}

	@Override
	protected void attachToModeller(FormattedDocumentModeller modeller) 
	{
		modeller.addFormattedEventListener(getPageUpdateListener());
	}
	
	@Override
    public void run(ExecutionEvent event)
    {
        //get the drillPath
        IXGroupPath currentPath = getModeller().getCurrentXDrillPath();
        // A depth of 0 is the top, so there is nothing above it and run does nothing.
        if (currentPath == null)
            return;
        //drill up if possible
        if (currentPath.getDepth() > 0)
            getModeller().drillTo(currentPath.getParent());
    }
	
	/**
	 * The enabled state is judged from the group drill path, while run uses the cross drill path.
	 */
	@Override
	protected void internalUpdate() 
	{
	    //get the drillPath
	    GroupPath currentPath = getModeller().getCurrentDrillPath();
	    
	    //check if it's  a normal drill down
	    if (currentPath != null && currentPath.getGroupLevel() > 0)
	    {
	        setEnabled(true);
	    }
	    else
	    {
	        //can't drill more
	        setEnabled(false);
	    }
	}
}
