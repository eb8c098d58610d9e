// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): a failed call; the cause names the server's error kind.
package com.torvevia.dsws;

public class DSWSException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String causeException;

    public DSWSException(String message, String causeException)
    {
        super(message);
        this.causeException = causeException;
    }

    /** @return the server's message for the failure. */
    public String getCauseMessage()
    {
        return getMessage();
    }

    /** @return the class name of the server-side error. */
    public String getCauseException()
    {
        return causeException;
    }
}
