// Stand-in for the report engine SDK (not served by any registry): the engine's unchecked exception.
package com.dranetor.reports.common;

public class CrystalRuntimeException extends RuntimeException
{
	private final String rootCauseIdentifier;

	public CrystalRuntimeException(String rootCauseIdentifier, Object[] arguments, Throwable cause)
	{
		super(rootCauseIdentifier + (arguments == null ? "" : java.util.Arrays.toString(arguments)), cause);
		this.rootCauseIdentifier = rootCauseIdentifier;
	}

	public String getRootCauseIdentifier()
	{
		return rootCauseIdentifier;
	}

	/** The first exception of the type in the cause chain (this one included), or null. */
	public <T extends Throwable> T findCause(Class<T> type)
	{
		for (Throwable t = this; t != null; t = t.getCause() == t ? null : t.getCause())
			if (type.isInstance(t))
				return type.cast(t);
		return null;
	}
}
