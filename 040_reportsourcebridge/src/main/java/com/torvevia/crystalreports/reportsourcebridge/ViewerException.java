/*
 * Error raised with the fixed code 54 and a message; raise() throws one directly.
 */
package com.torvevia.crystalreports.reportsourcebridge;

public class ViewerException
	extends ErrorResponseException
{
    ViewerException(String msg)
    {
        super(54, msg);
    }

    public static void raise(String msg) throws ViewerException
    {
        throw new ViewerException(msg);
    }
}
