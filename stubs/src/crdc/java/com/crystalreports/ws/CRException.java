// Stand-in for the online sharing service client (com.crystalreports.ws, not served by any registry): a call the service refused.
package com.crystalreports.ws;

public class CRException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CRException(String message)
    {
        super(message);
    }
}
