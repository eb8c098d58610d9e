// Stand-in for the report engine SDK (not served by any registry): the engine's checked exception.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKException extends ReportSDKExceptionBase
{
	private final int errorCode;

	public ReportSDKException(int errorCode, String message)
	{
		this(errorCode, message, null);
	}

	public ReportSDKException(int errorCode, String message, Throwable cause)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	/** The first exception of the given type in this exception's cause chain (itself included). */
	public <T extends Throwable> T findCause(Class<T> type)
	{
		for (Throwable t = this; t != null; t = t.getCause())
		{
			if (type.isInstance(t))
				return type.cast(t);
			if (t.getCause() == t)
				break;
		}
		return null;
	}

	/** Whether an exception of the given type is in this exception's cause chain (itself included). */
	public boolean isCausedByA(Class<? extends Throwable> type)
	{
		return findCause(type) != null;
	}

	public static void throwReportSDKException(int errorCode, String message) throws ReportSDKException
	{
		throw new ReportSDKException(errorCode, message);
	}

	public static void throwReportSDKException(int errorCode, String message, Throwable cause) throws ReportSDKException
	{
		throw new ReportSDKException(errorCode, message, cause);
	}

	public static void throwReportSDKException(String message, ReportSDKException cause) throws ReportSDKException
	{
		throw new ReportSDKException(cause == null ? 0 : cause.errorCode, message, cause);
	}

	private String rootCauseIdentifier;

	public ReportSDKException(String rootCauseIdentifier, int errorCode, String message)
	{
		this(errorCode, message, null);
		this.rootCauseIdentifier = rootCauseIdentifier;
	}

	public ReportSDKException(String rootCauseIdentifier, int errorCode, String message, Throwable cause)
	{
		this(errorCode, message, cause);
		this.rootCauseIdentifier = rootCauseIdentifier;
	}

	public int errorCode()
	{
		return errorCode;
	}

	public String getRootCauseIdentifier()
	{
		return rootCauseIdentifier;
	}

	/** The error code as an SDK error value. */
	public SDKError getSDKError()
	{
		return () -> errorCode;
	}

	/** An SDK error value; its number is the engine's error code. */
	public interface SDKError
	{
		int value();
	}
}
