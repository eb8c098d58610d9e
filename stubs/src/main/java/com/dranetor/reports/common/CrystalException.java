// Stand-in for the report engine SDK (not served by any registry): the engine's checked exception, with the identifier of its root cause.
package com.dranetor.reports.common;

public class CrystalException extends Exception
{
	private final String rootCauseIdentifier;

	public CrystalException(String rootCauseIdentifier, String message, Throwable cause)
	{
		super(message == null ? rootCauseIdentifier : message, cause);
		this.rootCauseIdentifier = rootCauseIdentifier;
	}

	public String getRootCauseIdentifier()
	{
		return rootCauseIdentifier;
	}
}
