// Stand-in for the report engine SDK (not served by any registry): a listener of the undo manager failed.
package com.dranetor.undomanager;

public class UndoManagerListenerException extends RuntimeException
{
	public UndoManagerListenerException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
