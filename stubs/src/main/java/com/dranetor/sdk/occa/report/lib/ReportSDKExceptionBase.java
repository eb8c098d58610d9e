// Stand-in for the report engine SDK (not served by any registry): the base of the engine's exceptions, which carry an error code.
package com.dranetor.sdk.occa.report.lib;

public abstract class ReportSDKExceptionBase extends Exception
{
	protected ReportSDKExceptionBase(String message, Throwable cause)
	{
		super(message, cause);
	}

	public abstract int errorCode();
}
