package com.torvevia.integration.rad.crviewer.preferences.internal;

import com.torvevia.integration.capabilities.logging.LogManager;

import org.eclipse.ui.PlatformUI;

/**
 * Launch help based on given context.
 */
public class DisplayHelpContextAction
  implements Runnable
{             
  /** The "help context" ID of this content. */
  public static final String HELP_CONTEXT_ID  = "com.torvevia.integration.eclipse.crviewer.preferences.docroot";
                  
  /* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() 
  {
	  // This log line is written before help is opened, so it appears even if the help system call
	  // fails.
	  LogManager.getInstance().message(100, "com.torvevia.integration.eclipse.crviewer.preferences", "Launching Help->" + HELP_CONTEXT_ID);
	  
    // Launch help, given the context ID of this content.
    PlatformUI.getWorkbench().getHelpSystem().displayHelp(HELP_CONTEXT_ID);
	}  	  
} // End public class DisplayHelpContextAction implements Runnable
