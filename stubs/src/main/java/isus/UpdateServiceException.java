// Stand-in for the update service agent library (isus, not served by any registry): a failed exchange with the update server.
package isus;

public class UpdateServiceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UpdateServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
