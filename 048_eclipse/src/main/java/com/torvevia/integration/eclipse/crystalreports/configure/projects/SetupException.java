/*
 * Setup failure that records whether it was built with a cause. ConfigurationProjectHandler logs
 * failures where hasStackTrace is true and shows message-only ones to the user in an error dialog.
 */
package com.torvevia.integration.eclipse.crystalreports.configure.projects;

/**
 * Exceptions thrown in {@link IProjectConfigurator#setupProject(org.eclipse.core.resources.IProject, org.eclipse.core.runtime.IProgressMonitor)}.
 */
public class SetupException extends Exception
{
    private static final long serialVersionUID = -1138548831126293886L;
    private boolean hasStackTrace = false;

    public SetupException(String message, Throwable cause)
    {
        super(message, cause);
        hasStackTrace = true;
    }

    public SetupException(String message)
    {
        super(message);
        hasStackTrace = false;
    }

    public SetupException(Throwable cause)
    {
        super(cause);
        hasStackTrace = true;
    }

    public boolean hasStackTrace()
    {
        return hasStackTrace;
    }
}
