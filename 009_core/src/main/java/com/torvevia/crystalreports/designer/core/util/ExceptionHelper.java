package com.torvevia.crystalreports.designer.core.util;

/**
 * The ExceptionHelper is used to assist processing exceptions.
 * 
 */
public class ExceptionHelper
{
    /**
     * look to see if the type of exception was in the throwable's stack
     * 
     * @param exception
     *            The throwable to inspect
     * @param findException
     *            The exception to find
     * 
     * @return true if the exception was found
     */
    public static boolean isExceptionThrown(Throwable exception, Class findException)
    {
        Throwable curException = exception;
        while (curException != null)
        {
            // The class must match exactly; subclasses of findException are not counted. The walk
            // follows getCause until it is null.
            if (curException.getClass() == findException)
                return true;
            curException = curException.getCause();
        }
        return false;
    }
}
